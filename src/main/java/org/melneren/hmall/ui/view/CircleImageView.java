package org.melneren.hmall.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round avatar image: a RoundedImageView that is always drawn as an oval, so a square view shows
 * a circle.
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        // Delegates so that both constructors end in setOval(true).
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
