/*
 * Fetches a url with OkHttpUtil's client and writes the body to a file under the external storage
 * root, reporting progress, success or failure to a listener. The request is queued, so download
 * returns at once, and the folder and file are created and written in onResponse. The file name
 * comes from getNameFromUrl, so two urls ending in the same name write to the same file.
 */
package org.melneren.hmall.ui.utils.OkhttpUtil;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder of the external storage, keeping the name the url ends with.
 */
public class DownloadUtil {
    private static DownloadUtil instance;

    public static DownloadUtil get() {
        // The single instance is made on first use.
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * Saves url to external storage/saveDir/<last path segment of url>. The listener is called on
     * the download thread, not the main thread.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpUtil.getInstance().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // An HTTP error status or a missing body counts as failure, and nothing is
                // written.
                if (!response.isSuccessful() || body == null) {
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                File file = new File(dir, getNameFromUrl(url));
                // contentLength is -1 when the length is unknown. Then no progress is reported,
                // only success or failure.
                long total = body.contentLength();
                long sum = 0;
                byte[] buf = new byte[8192];
                int len;
                try (InputStream is = body.byteStream()) {
                    // The folder is made together with its parents. A folder that already exists
                    // is used as it is.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    try (OutputStream fos = new FileOutputStream(file)) {
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percent done: 4096 of 16384 bytes gives 25. sum * 100 is
                                // computed in long, so large files do not overflow.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    // A partly written file is removed after any read, write or folder error.
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    private static String getNameFromUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            // The last path segment is used as the name. A url ending in "/" gives an empty
            // segment and falls through to the substring below.
            String last = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        // This is also used when parsing fails, such as for a url that is not http or https. The
        // text after the last '/' becomes the name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * @param progress 0 to 100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
