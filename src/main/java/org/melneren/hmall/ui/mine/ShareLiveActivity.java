/*
 * Shows a shareable card for one live session and lets the user share it or save it as an image.
 * initView requests storage access, reads live_id (0 when the extra is missing) and fetches the
 * card data. Only a non-null response sets entity and calls initUI, which fills the text, logo,
 * status and QR code and attaches the button listeners. Because of that, the three buttons do
 * nothing until the data arrives. A single click handler captures flMain as a bitmap with the
 * close button and bottom bar hidden. It then either shares compressed bytes through Utils.shareWx
 * or writes the image under DCIM/Camera.
 */
package org.melneren.hmall.ui.mine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.ShareLiveEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.AndroidQUtils;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.ui.utils.QRCodeUtil;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ShareLiveActivity extends BaseActivity {

    private ImageView ivLogo, ivQRcode, ivClose;
    private TextView tvStatus, tvName, tvName2, tvSave, tvWx, tvPyq;

    private LinearLayout llBottom;
    private FrameLayout flMain;

    /**
     * Set only by a successful, non-null response; initUI and the click handler read it without a
     * null check.
     */
    private ShareLiveEntity entity;

    /**
     * Computed from the external storage root when the activity object is built, and used for both
     * the Android Q path and the direct file path.
     */
    private final String CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_live;
    }

    @Override
    protected void initView() {
        ivLogo = findViewById(R.id.ivLogo);
        tvStatus = findViewById(R.id.tvStatus);
        tvName = findViewById(R.id.tvName);
        tvName2 = findViewById(R.id.tvName2);
        tvSave = findViewById(R.id.tvSave);
        tvWx = findViewById(R.id.tvWx);
        tvPyq = findViewById(R.id.tvPyq);
        llBottom = findViewById(R.id.llBottom);
        ivQRcode = findViewById(R.id.ivQRcode);
        ivClose = findViewById(R.id.ivClose);
        flMain = findViewById(R.id.flMain);
        // The result callback is empty, so the screen continues whether or not access is granted;
        // saving checks WRITE_EXTERNAL_STORAGE separately when it is clicked.
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request((permissions, all) -> {});

        int live_id = getIntent().getIntExtra("live_id", 0);
        ivClose.setOnClickListener(v -> finish());

        // This request prefixes MyApplication.BASE_URL itself and passes live_id as a query
        // parameter.
        HttpUtil.get(MyApplication.BASE_URL + "live/live/getwechatqrcode?live_id=" + live_id, this,
                new OnResponseListener<ShareLiveEntity>() {
            @Override
            public void onSuccess(String message, ShareLiveEntity data) {
                // A null payload leaves the card unfilled and the share and save buttons without
                // listeners.
                if (data != null) {
                    entity = data;
                    initUI();
                }
            }

            @Override
            public void onFailure(int code, String message, String result) {
                toast(message);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    private void initUI() {
        tvName.setText(entity.getTitle());
        tvName2.setText(entity.getShop().getName());
        GlideUtil.show(this, entity.getShop().getLogo(), ivLogo);
        // Status codes 1 to 4 each map to a label; any other value leaves tvStatus with whatever
        // text the layout gave it.
        switch (entity.getStatus()) {
            case 1:
                tvStatus.setText("•未开始");
                break;
            case 2:
                tvStatus.setText("•直播中");
                break;
            case 3:
                tvStatus.setText("•直播结束");
                break;
            case 4:
                tvStatus.setText("•回看");
                break;
        }

        // Posted to the view's queue so that it runs after layout, when getWidth and getHeight
        // return measured sizes instead of 0; the QR bitmap encodes entity's URL and uses the
        // share_live_logo resource as its logo.
        ivQRcode.post(() -> {
            Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.share_live_logo),
                    entity.getUrl(),
                    ivQRcode.getWidth(), ivQRcode.getHeight());
            ivQRcode.setImageBitmap(qrCode);
        });

        // The close button and bottom bar are made invisible before capture so they are not in the
        // image; INVISIBLE keeps their space, so the card layout does not shift in the capture.
        View.OnClickListener onClickListener = v -> {
            ivClose.setVisibility(View.INVISIBLE);
            llBottom.setVisibility(View.INVISIBLE);
            flMain.setDrawingCacheEnabled(true);
            flMain.buildDrawingCache();
            // Can return null, for example when the view has not been drawn; that case stops with
            // an error toast.
            Bitmap screenBmp = flMain.getDrawingCache();
            if (screenBmp == null) {
                toast("分享出错");
                return;
            }
            // Any clicked view other than tvSave shares: tvWx maps to WEIXIN and tvPyq to
            // WEIXIN_CIRCLE, and both send the compressed bitmap bytes with the title, description
            // and URL.
            if (v != tvSave) {
                byte[] data = BitmapUtils.compressToBytes(screenBmp);
                LogUtil.d("bytes size: " + data.length);
                Utils.shareWx(this, v == tvWx ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE,
                        entity.getTitle(), entity.getDesc(), data, entity.getUrl());
            } else {
                //应用没开启写入权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    AlertUtil.singleToast("需要读写SD卡权限");
                } else {
                    //生成图片
                    try {
                        // From Android 10 (Q) onward the image is handed to
                        // AndroidQUtils.saveSignImage; on older versions it is written straight to
                        // a file named with the current time in milliseconds followed by
                        // "view_screen.png", as a PNG at quality 100.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AndroidQUtils.saveSignImage(this, CAMERA_DIR + "/",
                                    System.currentTimeMillis() + "view_screen.png", screenBmp);
                        } else {
                            String filePath = CAMERA_DIR + "/" + System.currentTimeMillis() + "view_screen.png";
                            File file = new File(filePath);
                            FileOutputStream out = new FileOutputStream(file);//输出流写入文件
                            screenBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            toast("成功保存至相册(" + filePath + ")");
                        }
                    } catch (Exception e) {
                        toast("保存出错");
                        LogUtil.d(e.getMessage());
                    }
                }
            }

            // Disabling the drawing cache discards the captured bitmap, so the next click builds a
            // fresh capture with the current content.
            flMain.setDrawingCacheEnabled(false);
            ivClose.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
        };
        tvWx.setOnClickListener(onClickListener);
        tvPyq.setOnClickListener(onClickListener);
        tvSave.setOnClickListener(onClickListener);
    }

}
