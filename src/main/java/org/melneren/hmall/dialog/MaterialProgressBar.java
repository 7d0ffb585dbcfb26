package org.melneren.hmall.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel of the loading dialog: an indeterminate ProgressBar.
 */
public class MaterialProgressBar extends ProgressBar {

    /**
     * There is only the XML-inflation constructor, so this view is created from layouts.
     */
    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super, so layout attributes cannot leave it determinate.
        setIndeterminate(true);
    }
}
