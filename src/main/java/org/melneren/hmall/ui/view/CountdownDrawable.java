package org.melneren.hmall.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Round countdown: a filled disc with the seconds left in its middle, inside a ring whose arc
 * shrinks as the time runs out. "progress" (1 full ring to 0) and "showNumber" are animated by
 * the splash screen.
 */
public class CountdownDrawable extends Drawable {
    private final int size;
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress = 1;
    private int showNumber;

    /**
     * @param size       width and height in px
     * @param innerColor the disc behind the number
     * @param outerColor the ring's track
     * @param ringColor  the ring's remaining arc
     * @param showNumber the number shown first
     * @param textColor  the number
     */
    public CountdownDrawable(int size, int innerColor, int outerColor, int ringColor, int showNumber, int textColor) {
        this.size = size;
        this.showNumber = showNumber;
        // The ring's stroke is a twelfth of the size, so 120 px gives a 10 px ring.
        float ringWidth = size / 12f;
        innerPaint.setColor(innerColor);
        outerPaint.setColor(outerColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The number is half the size tall.
        textPaint.setTextSize(size / 2f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // A stroke is centred on its path, so the radius is pulled in by half the stroke to keep
        // the ring inside the bounds. 120 px bounds with a 10 px ring give radius 55.
        float half = ringPaint.getStrokeWidth() / 2;
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - half;
        // The disc shares the track's radius, so its fill reaches the middle of the ring.
        canvas.drawCircle(cx, cy, radius, innerPaint);
        canvas.drawCircle(cx, cy, radius, outerPaint);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at twelve o'clock (-90°) and sweeps clockwise. Progress 0.25 draws a quarter ring
        // and 0 draws none.
        canvas.drawArc(arcRect, -90, 360 * progress, false, ringPaint);
        // This baseline puts the glyphs' vertical middle at cy. ascent is negative, so the text
        // moves down by half its height.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(showNumber), cx, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        innerPaint.setAlpha(alpha);
        outerPaint.setAlpha(alpha);
        ringPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        innerPaint.setColorFilter(colorFilter);
        outerPaint.setColorFilter(colorFilter);
        ringPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle and the anti-aliased edges are see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
