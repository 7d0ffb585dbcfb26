/*
 * Hosts a web page whose address comes from the link extra, using the WebView setup and loading
 * that WebActivity provides. The back control and the back key step through the page history
 * before closing. Long-pressing an image offers a menu item that requests storage permission. When
 * the permission is granted, the image is downloaded on a background task and written to the DCIM
 * folder. The title bar shows the caller's title extra or, failing that, the page's own title.
 */
package org.melneren.hmall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.WebActivity;

public class WebViewActivity extends WebActivity {
    /**
     * Intent extra key holding the URL to open.
     */
    public static final String EXTRA_URL = "link";

    TextView tvTitle;
    WebView webView;
    private String title;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // The views must be found before setupWebView receives webView.
        assignViews();
        setupWebView(webView);
        System.out.println("测试一下："+getIntent().getStringExtra(EXTRA_URL));
        loadURL(getIntent().getStringExtra(EXTRA_URL));

        // Registering the web view lets a long press on it build the menu in onCreateContextMenu.
        registerForContextMenu(webView);
        WebView.setWebContentsDebuggingEnabled(false);
    }

    private void assignViews() {
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
    }


    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through mWebView's page history and closes the screen only when no earlier
        // page is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit test reports what was under the long press; only images and linked images get
        // the save item.
        WebView.HitTestResult result = mWebView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener listener = item -> {
                // Storage permission is requested when the item is tapped, not when the menu
                // opens.
                XXPermissions.with(WebViewActivity.this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                String url = result.getExtra();
                                // Only strings that URLUtil accepts as URLs start a download; any
                                // other extra shows the failure toast instead.
                                if (URLUtil.isValidUrl(url)) {
                                    new ImageDownloadTask().execute(url);
                                    Toast.makeText(WebViewActivity.this, "下载成功", Toast.LENGTH_LONG).show();
                                } else {
                                    //保存失败
                                    Toast.makeText(WebViewActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                toast("需要读写存储的权限");
                            }
                        });
                // Returning false lets the menu's normal item handling continue.
                return false;
            };
            menu.add(0, 1, 0, "点击保存").setOnMenuItemClickListener(listener);
        }
    }

    @Override
    protected void onReceiveTitle(String title) {
        // The title extra takes precedence over the page title. Example: with no extra, a page
        // titled "News" shows "News"; with a title extra, that extra is shown on every page load.
        this.title = getIntent().getStringExtra("title");
        // 未传入标题时使用网页标题
        if (TextUtils.isEmpty(this.title)) {
            this.title = title;
        }
        tvTitle.setText(this.title);
    }


    /**
     * 保存相片到本地
     */
    public void saveBitmap(Bitmap myBitmap) {
        // A null bitmap, which the download task returns when fetching or decoding fails, ends
        // here without any message.
        if (myBitmap == null) {
            return;
        }
        String fileName = new Date().getTime() + ".jpg";
        // The name is the current epoch time in milliseconds followed by .jpg; an existing file
        // with that name is deleted before writing.
        File f = new File("/sdcard/DCIM/", fileName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            toast("已保存到相册");
            // The scan broadcast asks the media scanner to index the new file so gallery apps can
            // list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //下载图片
    class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        //下载完成后保存到相册
        @Override
        protected void onPostExecute(Bitmap b) {
            // Runs on the main thread once the background download has returned.
            saveBitmap(b);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream input = null;
            Bitmap bitmap = null;
            try {
                // Runs off the main thread. An IOException is logged and null is returned; null
                // also comes back when the stream cannot be decoded.
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                input = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }
            }

            return bitmap;
        }

    }
}
