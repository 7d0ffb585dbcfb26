package priv.tb.magi.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的ImageView，缩放与拖动由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {

    /**
     * Subclasses may replace it with an attacher of their own; the view always talks to the
     * current one.
     */
    protected PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before the attacher exists, since the image matrix only takes effect in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
        // Zero padding: the photo fits the whole view.
        mAttacher = new PhotoViewAttacher(this, 0, 0);
    }

    /**
     * Zooming draws through the image matrix, so the view stays in MATRIX mode and the photo is
     * always fitted in the center; other scale types are not kept.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        // Goes to whatever attacher is current, so call it again after replacing mAttacher.
        mAttacher.setOnPhotoTapListener(listener);
    }

    // The ImageView constructor may set an image before the attacher exists.
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            // A new image resets any zoom and pan.
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The attacher exists by now, since layout comes after construction; a new size refits and
        // drops the zoom.
        mAttacher.update();
    }
}
