/*
 * Draws a one-pixel outline in a given colour as the text view's background; the XML constructors
 * use the view's current text colour, so the border matches the text.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BorderTextView extends AppCompatTextView {
    public BorderTextView(Context context, int color) {
        super(context);
        init(color);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getCurrentTextColor());
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getCurrentTextColor());
    }

    /**
     * The stroke width of 1 is in raw pixels, not dp, so the border looks thinner on dense
     * screens.
     */
    private void init(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(1, color);
        setBackgroundDrawable(shape);
    }
}
