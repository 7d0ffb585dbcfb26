package org.melneren.hmall.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * WeChat refuses a share whose thumbnail is larger than this.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * JPEG bytes of the bitmap small enough for a WeChat share thumbnail: the quality is lowered
     * first, then the picture is halved until it fits. The given bitmap is left as it is.
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        Bitmap bmp = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps down 100, 90, … 10 and stops at 10 even if still too large.
            while (out.size() > MAX_THUMB_BYTES && quality > 10) {
                quality -= 10;
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // Also stops at a width or height of 1, since halving again would give 0; the bytes
            // returned may then exceed the limit.
            if (out.size() <= MAX_THUMB_BYTES || bmp.getWidth() <= 1 || bmp.getHeight() <= 1) {
                if (bmp != bitmap) {
                    bmp.recycle();
                }
                return out.toByteArray();
            }
            // Integer halving, e.g. 800x600 becomes 400x300.
            Bitmap smaller = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            // Only the copies made here are recycled; the caller's bitmap never is.
            if (bmp != bitmap) {
                bmp.recycle();
            }
            bmp = smaller;
        }
    }

    /**
     * Draws a laid-out view (measured and laid out by the caller) on a white background.
     */
    public Bitmap viewSaveToImage(View view) {
        // A view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
