/*
 * Stand-in for RWidgetHelper's RImageView (com.ruffian.library.widget), which no registry serves:
 * own code written from the app's calls. An ImageView clipped to rounded corners (corner_radius)
 * or a circle (is_circle), with an optional border (border_width_normal, border_color_normal):
 * the attributes of the RImageView styleable in res/values/attrs.xml.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.melneren.hmall.R;

public class RImageView extends AppCompatImageView {

    private final float cornerRadius;
    private final boolean circle;
    private final int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RImageView);
        cornerRadius = a.getDimension(R.styleable.RImageView_corner_radius, 0f);
        circle = a.getBoolean(R.styleable.RImageView_is_circle, false);
        borderWidth = a.getDimensionPixelSize(R.styleable.RImageView_border_width_normal, 0);
        borderPaint.setColor(a.getColor(R.styleable.RImageView_border_color_normal, Color.TRANSPARENT));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle && cornerRadius <= 0 && borderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clip.reset();
        if (circle) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f,
                    Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            canvas.drawPath(clip, borderPaint);
        }
    }
}
