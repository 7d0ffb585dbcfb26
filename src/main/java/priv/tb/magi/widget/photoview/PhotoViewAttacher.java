/*
 * Drives the zoom and pan of an ImageView by rewriting its image matrix. The drawn matrix is
 * mBaseMatrix, which fits the drawable in the padded bounds, followed by suppMatrix, which
 * collects pinches and drags. update recomputes the base and clears suppMatrix. Every change ends
 * in apply, which nudges suppMatrix so the photo stays centred or covers the bounds, then pushes
 * the product to the view.
 */
package priv.tb.magi.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 为ImageView(MATRIX模式)提供双指缩放、拖动和点击回调。
 * <p>
 * 图片先按基础矩阵居中适配到去掉内边距的区域，再叠加用户的缩放与拖动。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnMatrixChangedListener {
        /**
         * @param rect 图片当前在view中的显示区域
         */
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /**
         * @param x 点击处在图片宽度上的比例(0~1)
         * @param y 点击处在图片高度上的比例(0~1)
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * These limits apply to suppMatrix alone, so 1 means the base fit and 3 means three times it.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    /**
     * A pinch may shrink the photo this far below the minimum; it springs back when the fingers
     * lift.
     */
    private static final float OVER_SCALE = 0.75f;

    private final ImageView imageView;
    private final float paddingX;
    private final float paddingY;

    /**
     * Fits the drawable in the padded area; the user's zoom and pan are applied on top of it.
     */
    final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds the user's scale and translation in view pixels, applied after the base fit.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;

    /**
     * @param paddingX 图片左右两边保留的距离
     * @param paddingY 图片上下两边保留的距离
     */
    public PhotoViewAttacher(ImageView imageView, float paddingX, float paddingY) {
        this.imageView = imageView;
        this.paddingX = paddingX;
        this.paddingY = paddingY;

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Clamps the factor so the scale lands exactly on a limit; for example, at
                        // scale 2.5 a factor of 1.5 would give 3.75, so it becomes 3/2.5 = 1.2.
                        if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        } else if (scale * factor < MIN_SCALE * OVER_SCALE) {
                            // The lower limit here is 0.75, which lets a pinch overshoot; at scale
                            // 1 a factor of 0.5 becomes 0.75.
                            factor = MIN_SCALE * OVER_SCALE / scale;
                        }
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown lets GestureDetector go on to report scrolls
                        // and taps for this gesture.
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // While a pinch is in progress, finger movement belongs to the scale, so
                        // scrolls are ignored.
                        if (scaleDetector.isInProgress()) {
                            return false;
                        }
                        // dx and dy run from the new touch point back to the previous one, so
                        // negating them moves the photo with the finger.
                        suppMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Taps outside the photo, such as on the padding, are not reported; a tap
                        // at x 150 on a photo spanning 100 to 300 gives 0.25.
                        if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        PhotoViewAttacher.this.imageView.performLongClick();
                    }
                });

        imageView.setOnTouchListener(this);
        // Fits any drawable already set; with no view size yet, both matrices stay at identity.
        update();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * 当前的用户缩放倍数，1为适配显示
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    /**
     * @return 图片当前在view中的显示区域(新对象)，没有图片时为null
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(mBaseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片或view大小变化后重新适配，并清除用户的缩放与拖动
     */
    void update() {
        Drawable d = imageView.getDrawable();
        mBaseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, no intrinsic size or no layout yet, the base stays identity until a
        // later update.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            // CENTER scales uniformly to fit and centres; a 200x100 image in 400x400 bounds scales
            // by 2 to 400x200 and sits 100 below the top edge.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    getBounds(), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private RectF getBounds() {
        // Padding is taken from both sides, so a view 500 wide with paddingX 20 gives bounds from
        // 20 to 480.
        return new RectF(paddingX, paddingY, imageView.getWidth() - paddingX, imageView.getHeight() - paddingY);
    }

    /**
     * Keeps the photo centred while it is smaller than the bounds, and its edges out of the
     * bounds when it is larger, then shows the result.
     */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            RectF bounds = getBounds();
            float dx = 0, dy = 0;
            // Each axis is handled on its own; a photo no wider than the bounds is centred, so
            // bounds 0-400 and a photo at 50-250 give dx 50.
            if (rect.width() <= bounds.width()) {
                dx = bounds.centerX() - rect.centerX();
            } else if (rect.left > bounds.left) {
                dx = bounds.left - rect.left;
            } else if (rect.right < bounds.right) {
                dx = bounds.right - rect.right;
            }
            if (rect.height() <= bounds.height()) {
                dy = bounds.centerY() - rect.centerY();
            } else if (rect.top > bounds.top) {
                dy = bounds.top - rect.top;
            } else if (rect.bottom < bounds.bottom) {
                dy = bounds.bottom - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }

        drawMatrix.set(mBaseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        // The listener is skipped without a drawable and gets a rect recomputed after the
        // correction.
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A zoomed photo keeps the drag for panning instead of letting a parent pager take it.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
        }
        // The scale detector sees each event first, so isInProgress is current when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // When fingers lift or the gesture is cancelled below scale 1, the photo springs back to
        // exactly 1 about the view's centre; at 0.8 the factor is 1.25.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            float back = MIN_SCALE / getScale();
            suppMatrix.postScale(back, back, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
            apply();
        }
        return true;
    }
}
