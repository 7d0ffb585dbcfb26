package org.melneren.hmall.ui.view;

import android.content.Context;

/**
 * Banner page indicator of flat bars, the selected one wider. It is the banner library's own
 * RectangleIndicator; the banners set its widths, colours and gap.
 */
public class RectangleIndicator extends com.youth.banner.indicator.RectangleIndicator {

    /**
     * Only this constructor exists, so the indicator cannot be inflated from XML, which needs
     * (Context, AttributeSet).
     */
    public RectangleIndicator(Context context) {
        super(context);
    }
}
