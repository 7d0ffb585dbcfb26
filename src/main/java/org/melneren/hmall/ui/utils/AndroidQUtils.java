package org.melneren.hmall.ui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

/**
 * From Android Q on, apps may not write into DCIM by file path; pictures go through MediaStore.
 */
public class AndroidQUtils {

    /**
     * Saves the bitmap as a PNG named fileName into the gallery folder that fileDir names (an
     * absolute path such as ".../DCIM/Camera/"), then tells the user.
     *
     * @throws IOException when MediaStore refuses the entry or the write fails
     */
    public static void saveSignImage(Context context, String fileDir, String fileName, Bitmap bitmap) throws IOException {
        // MediaStore wants the folder relative to the external storage root, e.g. "DCIM/Camera/".
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // With a root of "/storage/emulated/0/", "/storage/emulated/0/DCIM/Camera/" gives
        // "DCIM/Camera/". A fileDir outside the root falls back to DCIM.
        String relativePath = fileDir.startsWith(root) ? fileDir.substring(root.length()) : Environment.DIRECTORY_DCIM;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q (API 29) on, so this method needs Q or later.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore insert failed: " + fileName);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reached only when the stream has closed without an exception.
        Toast.makeText(context, "成功保存至相册(" + relativePath + fileName + ")", Toast.LENGTH_SHORT).show();
    }
}
