/*
 * Shows a photo through PhotoView with a crop rectangle on top that the user can move and resize,
 * and cuts that region out of the drawable as a bitmap. onDraw creates the crop rect from the
 * image's display rect on the first draw and paints the dimmed surround, the border and two
 * handles. dispatchTouchEvent takes over gestures that start on a handle and hands all others to
 * PhotoView. onMatrixChanged pulls the rect back inside the image after a zoom or pan. cutPhoto
 * maps the rect from view coordinates to intrinsic drawable coordinates and renders that region.
 */
package priv.tb.magi.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class PhotoCutView extends PhotoView
        implements PhotoViewAttacher.OnMatrixChangedListener {

    /**
     * 拖动右下角控制点，调整裁切区大小。
     */
    private static final byte CAPTURE_TYPE_OUTER = 0;
    /**
     * 拖动左上角控制点，移动裁切区。
     */
    private static final byte CAPTURE_TYPE_INNER = 1;

    private Paint paint;
    /**
     * -1 means no handle is held. It is set on ACTION_DOWN over a handle and reset on ACTION_UP or
     * ACTION_CANCEL.
     */
    private byte captureType = -1;
    /**
     * Updated after every move, so each move event applies only the delta since the previous
     * event.
     */
    private float lastX, lastY;
    /**
     * Handle radius in pixels. It also serves as the touch slop and the minimum crop width and
     * height: 10dp, so 20 px at density 2.
     */
    private float radius;

    /**
     * Null until the first onDraw that has a display rect. Until then the touch and matrix
     * handlers leave it alone.
     */
    private RectF cutField;

    public PhotoCutView(Context context) {
        super(context);
        init();
    }

    public PhotoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        radius = 10 * density;
        mAttacher = new PhotoViewAttacher(this, radius, radius);
        // Lets the crop rect be clamped after every zoom or pan.
        mAttacher.setOnMatrixChangeListener(this);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // At density 2 this gives a 4.5 px stroke.
        paint.setStrokeWidth(density * 2 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = mAttacher.getDisplayRect();
        if (rectF == null)    return;

        // 先用显示区作为裁剪区域。
        int width = getWidth();
        int height = getHeight();
        // The crop rect starts as the whole visible image and is kept from then on.
        if (cutField == null) {
            cutField = new RectF(rectF);
        }

        // 绘制外面的区域。
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, cutField.left, height, paint);
        canvas.drawRect(cutField.left, cutField.bottom, width, height, paint);
        canvas.drawRect(cutField.right, 0, width, cutField.bottom, paint);
        canvas.drawRect(cutField.left, 0, cutField.right, cutField.top, paint);

        // 绘制裁切区边框。
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cutField, paint);

        // 绘制裁切区控制点。
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cutField.left, cutField.top, radius, paint);
        canvas.drawCircle(cutField.right, cutField.bottom, radius, paint);

        // 绘制裁切区控制点方向。
        paint.setColor(Color.GRAY);
        canvas.drawLine(cutField.left - radius, cutField.top,
                cutField.left + radius, cutField.top, paint);
        canvas.drawLine(cutField.left, cutField.top - radius,
                cutField.left, cutField.top + radius, paint);

        // radius/√2 on each axis gives a 45° stroke of length 2·radius. With radius 20 that is
        // about 14.14 px per axis.
        float angle45 = (float) (radius / Math.sqrt(2));
        canvas.drawLine(cutField.right - angle45, cutField.bottom - angle45,
                cutField.right + angle45, cutField.bottom + angle45, paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Before the crop rect exists, every touch goes to PhotoView.
        if (cutField == null || event == null) {
            return super.dispatchTouchEvent(event);
        }

        boolean intercet = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();

            // The resize test accepts x anywhere from left-radius to right+radius, so the whole
            // bottom-edge band grabs resize. Because it is checked first, it wins when a small
            // rect makes the two handle zones overlap.
            if (lastX <= cutField.right + radius && lastX >= cutField.left - radius
                    && lastY <= cutField.bottom + radius && lastY >= cutField.bottom - radius) {
                captureType = CAPTURE_TYPE_OUTER;
                intercet = true;
            } else if (lastX <= cutField.left + radius && lastX >= cutField.left - radius
                    && lastY <= cutField.top + radius && lastY >= cutField.top - radius) {
                captureType = CAPTURE_TYPE_INNER;
                intercet = true;
            }
        } else if (captureType == -1) {
            return super.dispatchTouchEvent(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // update view
            float dx = event.getX() - lastX;
            float dy = event.getY() - lastY;

            RectF rectF = mAttacher.getDisplayRect();
            boolean redraw = false;
            if (captureType == CAPTURE_TYPE_OUTER) {
                float nx = cutField.right + dx;
                // Right is capped at the image's right edge and at the view width minus radius,
                // and kept at least radius past left. With left 100 and radius 20, a drag to 110
                // ends at 120.
                nx = Math.min(Math.min(nx, rectF.right), getWidth() - radius);
                nx = Math.max(nx, cutField.left + radius);
                if (cutField.right != nx) {
                    // 右边在当前矩形的右侧，且在当前区域的右边。
                    cutField.right = nx;
                    redraw = true;
                }

                float ny = cutField.bottom + dy;
                ny = Math.min(Math.min(ny, rectF.bottom), getHeight() - radius);
                ny = Math.max(ny, cutField.top + radius);
                if (cutField.bottom != ny) {
                    cutField.bottom = ny;
                    redraw = true;
                }
            } else {
                // The delta is clipped so the whole rect stays within the image and at least
                // radius from the view edges. With right 480, image right 500, width 600 and
                // radius 20, dx 50 becomes min(50, 500−480) = 20.
                if (dx > 0) {
                    dx = Math.min(dx, Math.min(rectF.right, getWidth() - radius) - cutField.right);
                } else {
                    dx = Math.max(dx, Math.max(rectF.left, radius) - cutField.left);
                }

                if (dy > 0) {
                    dy = Math.min(dy, Math.min(rectF.bottom, getHeight() - radius) - cutField.bottom);
                } else {
                    dy = Math.max(dy, Math.max(rectF.top, radius) - cutField.top);
                }
                if (dx != 0 || dy != 0) {
                    cutField.offset(dx, dy);
                    redraw = true;
                }
            }

            if (redraw) {
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            intercet = true;
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            captureType = -1;
            intercet = true;
        } else {
            // Other actions, such as extra pointers, are swallowed while a handle is held.
            intercet = true;
        }

        if (intercet) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onMatrixChanged(RectF rectF) {
        if (cutField == null)    return;

        // While the scale is below the minimum, the crop rect is not adjusted.
        if (mAttacher.getScale() < mAttacher.getMinScale()) {
            return;
        }

        boolean changed = false;
        // Each edge is clamped independently. This only ever shrinks the rect, never enlarges it.
        if (cutField.left < rectF.left) {
            cutField.left = rectF.left;
            changed = true;
        }
        if (cutField.top < rectF.top) {
            cutField.top = rectF.top;
            changed = true;
        }
        if (cutField.right > rectF.right) {
            cutField.right = rectF.right;
            changed = true;
        }
        if (cutField.bottom > rectF.bottom) {
            cutField.bottom = rectF.bottom;
            changed = true;
        }

        if (changed) {
            invalidate();
        }
    }

    public Bitmap cutPhoto() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }

        RectF rectF;
        // Below scale 1, the intrinsic bounds are mapped through the base matrix alone, instead of
        // using the current display rect.
        if (mAttacher.getScale() < 1) {
            rectF = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mAttacher.mBaseMatrix.mapRect(rectF);
        } else {
            rectF = mAttacher.getDisplayRect();
        }
        RectF bitmapRectF;
        if (rectF != null) {
            // Maps view coordinates to intrinsic drawable pixels: shift so the image origin is 0,
            // then scale by intrinsic size over displayed size. Take an image shown at left 50 and
            // width 500, with intrinsic width 1000: crop left 150 maps to (150−50)·2 = 200.
            Matrix matrix = new Matrix();
            matrix.setTranslate(0 - rectF.left, 0 - rectF.top);
            matrix.postScale(drawable.getIntrinsicWidth() / rectF.width(), drawable.getIntrinsicHeight() / rectF.height());
            bitmapRectF = new RectF(cutField);
            matrix.mapRect(bitmapRectF);
        } else {
            bitmapRectF = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        // Width and height are truncated to int pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) bitmapRectF.width(), (int) bitmapRectF.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the crop origin before drawing puts the crop region at the bitmap's top-left
        // corner, so only that region lands in the bitmap.
        canvas.translate(0 - bitmapRectF.left, 0 - bitmapRectF.top);
        drawable.draw(canvas);
        return bitmap;
    }

}
