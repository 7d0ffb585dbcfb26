/*
 * A checked flag drives both the bold typeface, which `setChecked` switches at once, and the
 * underline bar, which `onDraw` adds after the normal text. The call to `invalidate` makes the
 * next frame show the change.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tab label that can be checked: a checked label is bold and has a red bar under its text.
 */
public class RedLineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private boolean checked;

    public RedLineTextView(Context context) {
        this(context, null);
    }

    public RedLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#F25A38"));
        // The bar is 3dp turned into pixels by the screen density, for example 9px at density 3.
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            float textWidth = getPaint().measureText(getText().toString());
            // The bar is as wide as the text measured as one line with the view's paint, so bold
            // text makes it wider. It is centred across the view and sits on the bottom edge.
            float left = (getWidth() - textWidth) / 2;
            canvas.drawRect(left, getHeight() - lineHeight, left + textWidth, getHeight(), linePaint);
        }
    }
}
