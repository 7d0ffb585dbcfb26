/*
 * Opens the camera when the preview surface is created, shows the preview rotated by 90 degrees
 * and asks for one frame at a time. Each frame goes to ZXing, restricted to QR codes, and the next
 * frame is requested only after a miss. A picture picked from the album is loaded as a
 * down-sampled bitmap, turned into RGB luminance and sent through the same decode. The camera
 * field is null whenever no camera is held, and releaseCamera stops and releases it on surface
 * teardown, on an open failure and when a code is found.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;

/**
 * 扫一扫: reads a QR code and hands its text back as "SCAN_RESULT" with RESULT_OK; the home page
 * and the coupon screens pass it on to Utils.scanCode. Camera preview frames are decoded one at a
 * time until one holds a code; a picture from the album can be read instead.
 */
public class MyCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code for the album picker.
     */
    private static final int REQUEST_ALBUM = 1001;
    /**
     * Null whenever no camera is open; onPreviewFrame checks it to drop frames that arrive after
     * release.
     */
    private Camera camera;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_capture;
    }

    @Override
    protected void initView() {
        initTop("扫一扫");
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.tvAlbum).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists that mode among its supported
            // modes.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This only rotates the displayed preview for portrait; the frame bytes given to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so decodes never overlap;
            // onPreviewFrame asks for the next frame after a miss.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure in the open sequence releases what was already opened, and the album
            // stays available.
            releaseCamera();
            toast("无法打开相机，可从相册选择二维码图片");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Each frame is decoded where it lies (the preview's NV21 luminance plane); a frame without a
     * code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || this.camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame (0, 0, width, height), and false leaves it unmirrored.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (text != null) {
            finishWithResult(text);
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns without a message.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        String text = bitmap == null ? null : decode(bitmap);
        if (text != null) {
            finishWithResult(text);
        } else {
            toast("未识别到二维码");
        }
    }

    private void finishWithResult(String text) {
        // The camera is released before finishing, so no further frames arrive.
        releaseCamera();
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stop and release, so no frame reaches onPreviewFrame
            // with a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Reads the picked picture, scaled down so that its longer side stays under about 1600 px.
     */
    @Nullable
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size, without decoding its pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // The sample doubles until the longer side divided by it is at most 1600: for a 4000
            // by 3000 picture, 4000/1 and 4000/2 = 2000 are too large and 4000/4 = 1000 fits, so
            // the sample is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
                sample *= 2;
            }
            // Fresh options, so the second pass decodes pixels instead of only reading the size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any read failure returns null, which the caller reports as no code found.
            return null;
        }
    }

    @Nullable
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, for example 750000 ints for a 1000 by 750 bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * The QR text, or null when the picture holds none.
     */
    @Nullable
    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, and their text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers both a picture with no code and a code that cannot be read,
            // and both give null.
            return null;
        }
    }
}
