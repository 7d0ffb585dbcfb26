/*
 * Stand-in for RWidgetHelper's RTextViewHelper (com.ruffian.library.widget), which no registry
 * serves: own code written from the app's calls. Keeps an RTextView's normal-state look: text
 * colour, background colour, border width and colour, corner radius, and its top or left icon.
 * The background is built only once one of these has been given (in XML or through a setter), so
 * a plain android:background stays as it is.
 */
package com.ruffian.library.widget.helper;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import org.melneren.hmall.R;

public class RTextViewHelper {

    private final TextView view;
    private boolean ownBackground;
    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private float cornerRadius;

    public RTextViewHelper(TextView view, AttributeSet attrs) {
        this.view = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RTextView);
        if (a.hasValue(R.styleable.RTextView_text_color_normal)) {
            view.setTextColor(a.getColor(R.styleable.RTextView_text_color_normal, Color.BLACK));
        }
        ownBackground = a.hasValue(R.styleable.RTextView_background_normal)
                || a.hasValue(R.styleable.RTextView_border_width_normal)
                || a.hasValue(R.styleable.RTextView_border_color_normal)
                || a.hasValue(R.styleable.RTextView_corner_radius);
        backgroundColor = a.getColor(R.styleable.RTextView_background_normal, Color.TRANSPARENT);
        borderColor = a.getColor(R.styleable.RTextView_border_color_normal, Color.TRANSPARENT);
        borderWidth = a.getDimensionPixelSize(R.styleable.RTextView_border_width_normal, 0);
        cornerRadius = a.getDimension(R.styleable.RTextView_corner_radius, 0f);
        a.recycle();
        if (ownBackground) {
            applyBackground();
        }
    }

    private void applyBackground() {
        ownBackground = true;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(borderWidth, borderColor);
        view.setBackground(drawable);
    }

    public RTextViewHelper setTextColorNormal(int color) {
        view.setTextColor(color);
        return this;
    }

    public RTextViewHelper setBackgroundColorNormal(int color) {
        backgroundColor = color;
        applyBackground();
        return this;
    }

    public RTextViewHelper setBorderColorNormal(int color) {
        borderColor = color;
        applyBackground();
        return this;
    }

    /** In px. */
    public RTextViewHelper setBorderWidthNormal(int width) {
        borderWidth = width;
        applyBackground();
        return this;
    }

    /** In px. */
    public RTextViewHelper setCornerRadius(float radius) {
        cornerRadius = radius;
        applyBackground();
        return this;
    }

    /** The icon above the text; null removes it. */
    public RTextViewHelper setIconNormalTop(Drawable icon) {
        Drawable[] d = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], icon, d[2], d[3]);
        return this;
    }

    /** The icon left of the text; null removes it. */
    public RTextViewHelper setIconNormalLeft(Drawable icon) {
        Drawable[] d = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(icon, d[1], d[2], d[3]);
        return this;
    }

    public RTextViewHelper setEnabled(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }
}
