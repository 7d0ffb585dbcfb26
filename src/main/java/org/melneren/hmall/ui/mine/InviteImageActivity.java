/*
 * Shows a swipeable set of invite posters passed in through getIntentContent, one InviteFragemnt
 * per list entry, with a row of dots marking the current page and id tracking the shown poster.
 * The share buttons snapshot the rl_card view into a bitmap and either send it to WeChat chat or
 * moments through the share SDK, or save it as a PNG in the camera folder. A successful share
 * reports operate_type 1 and a successful save reports operate_type 2 through operateShareImg,
 * using the current poster id. The reply to that report, tag 1187, is ignored by the empty
 * onResponse.
 */
package org.melneren.hmall.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.entity.InviteRuleBean;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.main.adapter.HomePageAdapter;
import org.melneren.hmall.ui.mine.fragment.InviteFragemnt;
import org.melneren.hmall.ui.utils.AndroidQUtils;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.widget.CancelDialog;

public class InviteImageActivity extends OldBaseActivity implements HttpCallBack, View.OnClickListener {
    ViewPager viewPager;
    TextView titleTv;
    LinearLayout viewGroup;
    RelativeLayout rl_card;

    private View ll_title_left;
    private View invite_friend;
    private View invite_vole;
    private View invite_load;
    private View invite_cancel;
    private HomePageAdapter adapter;
    /**
     * One indicator dot per poster; a dot's index equals the ViewPager page it marks.
     */
    private ImageView[] imageViews;
    /**
     * Starts empty and is replaced in initData by the list from the intent extra.
     */
    private List<InviteRuleBean.ImageList> typeList = new ArrayList<>();
    /**
     * 1 shares to a WeChat chat, 2 to moments and 3 saves the picture, matching the cases in
     * getPhoto.
     */
    private int type;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Id of the poster on screen; set to the first entry in initData, updated on each page change
     * and sent with operateShareImg.
     */
    private String id;

    /**
     * The absolute camera folder path is computed once when the activity object is created.
     */
    final private String CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

    @Override
    protected int getLayoutId() {
        return R.layout.invite_image_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        //定义ImageView数组
        imageViews = new ImageView[typeList.size()];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Margins of 5 pixels each side space the dots apart.
            margin.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(margin);
            imageViews[i] = imageView;
            // The first dot starts selected because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.selected);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.unselect);
            }
            viewGroup.addView(imageViews[i]);
        }
    }

    @Override
    protected void initData() {
        assignViews();
        titleTv.setText("邀请好友");
        // The extra is cast to ArrayList, and index 0 is read below, so the caller must pass a
        // non-empty ArrayList.
        typeList = (ArrayList<InviteRuleBean.ImageList>) getIntent().getSerializableExtra("adapterList");
        for (int i = 0; i < typeList.size(); i++) {
            Bundle bundle = new Bundle();
            // Each poster entry is handed to its fragment as a Parcelable under the key "item".
            bundle.putParcelable("item", typeList.get(i));
            Fragment frag = new InviteFragemnt();
            frag.setArguments(bundle);
            fragments.add(frag);
        }
        id = typeList.get(0).getId();
        // On a first call the adapter is created; on a later call the new fragment list replaces
        // the old one in the same adapter.
        if (adapter == null) {
            adapter = new HomePageAdapter(fragments, getSupportFragmentManager());
            // A limit equal to the poster count keeps every poster fragment alive, e.g. 4 posters
            // give a limit of 4.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(adapter);
        } else {
            viewPager.setOffscreenPageLimit(fragments.size());
            adapter.setList(fragments);
            adapter.notifyDataSetChanged();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For every dot the selected page's dot is set and id refreshed, then all other
                // dots are cleared; e.g. page 2 of 3 leaves dot 2 selected and dots 0 and 1
                // unselected.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.selected);
                    id = typeList.get(position).getId();
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.unselect);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void assignViews() {
        viewPager = (ViewPager) findViewById(R.id.invite_banner);
        titleTv = (TextView) findViewById(R.id.title_tv);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        ll_title_left = findViewById(R.id.ll_title_left);
        invite_friend = findViewById(R.id.invite_friend);
        invite_vole = findViewById(R.id.invite_vole);
        invite_load = findViewById(R.id.invite_load);
        invite_cancel = findViewById(R.id.invite_cancel);
    }

    public static Intent getIntentContent(Context context, List<InviteRuleBean.ImageList> list) {
        Intent intent = new Intent(context, InviteImageActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList; the receiving side reads it back
        // under "adapterList".
        bundle.putSerializable("adapterList", (Serializable) list);
        intent.putExtras(bundle);
        return intent;
    }

    private void getPhoto(int type) {
        // The drawing cache gives a bitmap of rl_card as it is currently drawn, so the saved or
        // shared image is the poster card on screen.
        rl_card.setDrawingCacheEnabled(true);
        rl_card.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(rl_card.getDrawingCache());
        switch (type) {
            // Cases 1 and 2 differ only in the target platform; both report through
            // umShareListener, which calls operateShareImg(1) on success.
            case 1: {
                UMImage image = new UMImage(this, bitmap);
                image.setTitle("黑猫会");
                ShareAction shareAction = new ShareAction(this);
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                shareAction.setCallback(umShareListener);
                shareAction.withMedia(image);
                shareAction.share();
                break;
            }
            case 2: {
                UMImage image = new UMImage(this, bitmap);
                image.setTitle("黑猫会");
                ShareAction shareAction = new ShareAction(this);
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.setCallback(umShareListener);
                shareAction.withMedia(image);
                shareAction.share();
                break;
            }
            case 3:
                // The save branch requires a bitmap; an exception in either branch skips the
                // toast, the report and the dialog.
                if (bitmap != null) {
                    try {
                        // From Android Q on, the image is saved through AndroidQUtils instead of a
                        // direct file path (which shows its own toast). That branch also reports
                        // the save and shows the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AndroidQUtils.saveSignImage(this, CAMERA_DIR + "/", System.currentTimeMillis() + "view_screen.png", bitmap);
                            operateShareImg(2);
                            getCancel();
                        } else {
                            // The file name is the current time in milliseconds plus
                            // "view_screen.png", e.g. 12345view_screen.png, so repeated saves do
                            // not overwrite each other.
                            String photoPath = CAMERA_DIR + "/" + System.currentTimeMillis() + "view_screen.png";
                            File file = new File(photoPath);
                            FileOutputStream fos = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            toast("成功保存至相册(" + photoPath + ")");
                            // operate_type 2 marks a save, as opposed to 1 for a completed share.
                            operateShareImg(2);
                            getCancel();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    private void getCancel() {
        // Both dialog buttons only dismiss it; it is shown after a successful save in either
        // branch.
        final CancelDialog dialog = new CancelDialog(this, R.mipmap.prompt, "生成完成", "邀请图片已保存至您的系统相册", "", "知道了", false);
        dialog.show();
        dialog.setClickListener(new CancelDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doAccept() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends type "2", the current poster id and the operate type as strings; the reply comes back
     * with tag 1187.
     */
    private void operateShareImg(int operate_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("id", id);
        params.put("operate_type", operate_type + "");
        OkHttpUtil.getInstance().post(params, Agent.SERVICE_URL + "/index.php?s=APIV1/Index/operateShareImg", 1187, this);
    }

    @Override
    protected void removedByShop() {

    }

    @Override
    protected void setListener() {
        ll_title_left.setOnClickListener(this);
        invite_friend.setOnClickListener(this);
        invite_vole.setOnClickListener(this);
        invite_load.setOnClickListener(this);
        invite_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.invite_friend:
                type = 1;
                getPhoto(type);
                break;
            case R.id.invite_vole:
                type = 2;
                getPhoto(type);
                break;
            case R.id.invite_load:
                type = 3;
                getPhoto(type);
                break;
            case R.id.invite_cancel:
                finish();
                break;

        }
    }

    @Override
    protected void logOff() {

    }

    /**
     * Only onResult reports to the server; error and cancel just show a toast, so a failed share
     * is never counted.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            toast(getString(R.string.share_success));
            operateShareImg(1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toast(getString(R.string.share_failure));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toast(getString(R.string.share_cancelled));
        }
    };

    @Override
    public void onResponse(int status, String info) {

    }
}
