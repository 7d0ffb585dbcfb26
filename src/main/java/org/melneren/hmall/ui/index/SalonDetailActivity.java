/*
 * Shows the detail page for one salon. initView binds the views, reads the salon id from the
 * launching intent and requests the salon's detail. Only a non-null SalonDetail from that request
 * reaches bindData, which fills the texts, image and HTML body and attaches the follow, share and
 * enroll click handlers. The follow button switches its label and icon before the server call and
 * switches them back if the call errors or fails; the label text itself serves as the follow
 * state. Follow changes post a RefreshSalon event on the default EventBus, and the analytics
 * events carry the salon id.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshSalon;
import org.melneren.hmall.entity.SalonDetail;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.ui.view.SalonHeadView;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

/**
 * 沙龙详情
 */
public class SalonDetailActivity extends BaseActivity {

    /**
     * Salon id read from the intent extra "id". It is 0 when the extra is absent, and the detail
     * request is still sent with id=0. It is also the value of every analytics event in this
     * class.
     */
    private int id;

    TextView tvAttention;
    private TextView tvShare;
    private TextView tvOk;
    private ImageView ivMain;
    private ImageView ivShade;
    private SalonHeadView headImgView;
    private TextView tvPersonNum;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvPlaces;
    private TextView tvTime;
    private TextView tvAddress;
    private WebView webView;

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view each time the activity starts, carrying whatever id holds at that
        // moment.
        AnalysisTask.create("沙龙详情", 1)
                .addEventValue(String.valueOf(id))
                .report();
    }

    /**
     * Every view field is assigned here, and bindData uses them all, so this must run first;
     * initView calls it before anything else.
     */
    private void assignViews() {
        tvAttention = (TextView) findViewById(R.id.tvAttention);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvOk = (TextView) findViewById(R.id.tvOk);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivShade = (ImageView) findViewById(R.id.ivShade);
        headImgView = (SalonHeadView) findViewById(R.id.headImgView);
        tvPersonNum = (TextView) findViewById(R.id.tvPersonNum);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPlaces = (TextView) findViewById(R.id.tvPlaces);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("沙龙详情");
        id = getIntent().getIntExtra("id", 0);
        // The request is asynchronous, so the views show their layout defaults until onSuccess
        // calls bindData.
        getData();
    }

    /**
     * Called only from the detail request's success path with a non-null detail. Besides filling
     * the views, it installs all three click listeners, so until a load succeeds this class gives
     * those buttons no handlers.
     */
    private void bindData(SalonDetail detail) {
        GlideUtil.show(this, detail.getImage(), ivMain, GlideUtil.options().fitCenter());
        tvName.setText(detail.getTitle());
        // current time in seconds, compared with the salon's end time below
        long time = System.currentTimeMillis() / 1000;
        tvPrice.setText(detail.getPrice());
        tvPlaces.setText("剩余名额：" + detail.getStock());
        // A salon that starts and ends on the same day shows the end as time only ("full start -
        // hh:mm"); otherwise both ends are full date-times.
        if (Utils.isSameDay(detail.getStart_time(), detail.getEnd_time())) {
            tvTime.setText(Utils.yyyyMMddhhmm2(detail.getStart_time()) + "-" + Utils.hhmm(detail.getEnd_time()));
        } else {
            tvTime.setText(Utils.yyyyMMddhhmm2(detail.getStart_time()) + "-" + Utils.yyyyMMddhhmm2(detail.getEnd_time()));
        }
        tvAddress.setText(detail.getArea());
        // Wraps the server's HTML body in a page with a device-width viewport. The CSS caps images
        // at 100% width and turns off touch callout and text selection.
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"format-detection\" content=\"telephone=no\" /><meta http-equiv=\"x-dns-prefetch-control\" content=\"on\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\" /><meta name=\"apple-mobile-web-app-capable\" content=\"yes\" /><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" /><style>img {max-width: 100%; height: auto; width: auto; width: auto;}body {-webkit-touch-callout:none ;-webkit-user-select:none ;}</style></head><body>"
                + detail.getContent() + "</body></html>";
        // Loads from a string with an empty base URL, declaring UTF-8 to match the meta charset
        // above.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
        // Only is_collect == 1 shows the followed label and icon; any other value, 0 included,
        // shows the follow state.
        if (detail.getIs_collect() == 1){
            tvAttention.setText("已关注");
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu1,0,0);
        }else {
            tvAttention.setText("关注");
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu,0,0);
        }
        tvAttention.setOnClickListener(view -> {
            if (!isLogin()){
                gotoLogin();
            }else {
                // The current label decides the action, not detail.getIs_collect(), so the toggle
                // stays correct after earlier clicks have changed the label.
                if (tvAttention.getText().equals("关注")){
                    // The button stays disabled until anyhow() re-enables it, which blocks a
                    // second request while one is in flight.
                    tvAttention.setEnabled(false);
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", detail.getId());
                    // Optimistic update: the label and icon switch to followed before the POST,
                    // and onError and onFailure switch them back.
                    tvAttention.setText("已关注");
                    AnalysisTask.create("沙龙详情", 2)
                            .addEventName("关注")
                            .addEventValue(String.valueOf(id))
                            .report();
                    tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu1,0,0);
                    HttpUtil.postJson("salon/collection", this, map, new OnResponseListener<Object>() {
                        @Override
                        public void onError() {
                            tvAttention.setText("关注");
                            tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu,0,0);
                        }

                        @Override
                        public void anyhow() {
                          // This is the only place that undoes the setEnabled(false) above.
                          EventBus.getDefault().post(new RefreshSalon());
                          tvAttention.setEnabled(true);
                        }

                        // Nothing to do on success, because the label already shows the new state.
                        @Override
                        public void onSuccess(String msg, Object object) {
                        }

                        @Override
                        public void onFailure(int errCode, String msg, String object) {
                            tvAttention.setText("关注");
                            tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu,0,0);
                        }
                    });
                }else {
                    // Unfollowing needs confirmation. The DELETE request and the early switch to
                    // the unfollowed label happen only inside the dialog's confirm callback.
                    AlertUtil.dialog2(this,"确认取消关注吗？",view1 -> {
                        tvAttention.setEnabled(false);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id",detail.getId());
                        AnalysisTask.create("沙龙详情", 2)
                                .addEventName("取消关注")
                                .addEventValue(String.valueOf(id))
                                .report();
                        tvAttention.setText("关注");
                        tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu,0,0);
                        // Mirrors the follow path, using DELETE on the same endpoint. Errors and
                        // failures restore the followed label and icon.
                        HttpUtil.deleteJson("salon/collection", this, map, new OnResponseListener<Object>() {
                            @Override
                            public void onError() {
                                tvAttention.setText("已关注");
                                tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu1,0,0);
                            }

                            @Override
                            public void anyhow() {
                                EventBus.getDefault().post(new RefreshSalon());
                                tvAttention.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(String msg, Object object) {
                            }

                            @Override
                            public void onFailure(int errCode, String msg, String object) {
                                tvAttention.setText("已关注");
                                tvAttention.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.guanzhu1,0,0);
                            }
                        });

                    });
                }
            }
        });
        tvShare.setOnClickListener(view -> {
            AnalysisTask.create("沙龙详情", 2)
                    .addEventName("分享")
                    .addEventValue(String.valueOf(id))
                    .report();
            // Loads the cover image as a Bitmap on every click. The share dialog opens only once
            // the bitmap is ready, so if the image fails to load, no dialog appears.
            Glide.with(this)
                    .asBitmap()
                    .load(detail.getImage())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The compressed bytes become the thumbnail for both share choices.
                            byte[] bytes = BitmapUtils.compressToBytes(resource);
                            LogUtil.d("bytes size: " + bytes.length);
                            // The first callback shares with SHARE_MEDIA.WEIXIN and the second
                            // with WEIXIN_CIRCLE. Both send the title, a fixed description, the
                            // thumbnail bytes and a link built from the salon's id.
                            AlertUtil.shareWx(
                                    SalonDetailActivity.this,
                                    view -> {
                                        Utils.shareWx(
                                                SalonDetailActivity.this,
                                                SHARE_MEDIA.WEIXIN,
                                                detail.getTitle(),
                                                "点击查看沙龙活动详情>",
                                                bytes,
                                                "http://file.salon-share.example/salon/salonDetails?salon_id=" + detail.getId());
                                    },
                                    view -> {
                                        Utils.shareWx(
                                                SalonDetailActivity.this,
                                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                                detail.getTitle(),
                                                "点击查看沙龙活动详情>",
                                                bytes,
                                                "http://file.salon-share.example/salon/salonDetails?salon_id=" + detail.getId());
                                    });
                        }
                    });
        });
        // The end time is compared in seconds, like time. For example, an end of 1,700,000,000
        // with now at 1,700,000,100 counts as past, so the button is disabled and gets no
        // listener. Equal values still count as open.
        if (detail.getEnd_time() < time) {
            tvOk.setEnabled(false);
            tvOk.setText("沙龙已结束");
        } else {
            tvOk.setOnClickListener((v) -> {
                AnalysisTask.create("沙龙", 2)
                        .addEventName("报名")
                        .addEventValue(String.valueOf(id))
                        .report();
                // The enroll event is reported before the login check, so taps by logged-out users
                // are counted too.
                if (!isLogin()) {
                    gotoLogin();
                    return;
                }
                // Sends the salon's id from detail rather than from the intent, plus its title,
                // with request code 1001.
                startActivityForResult(new Intent(this, SalonEnrollActivity.class)
                        .putExtra("id", detail.getId())
                        .putExtra("salonName", detail.getTitle()), 1001);
            });
        }
    }

    private void getData() {
        // The id is appended directly to the query string of the detail endpoint.
        HttpUtil.get("salon/detail?id=" + id, this, new OnResponseListener<SalonDetail>() {
            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int errCode, String msg, String object) {
                // A failure only shows the server message; the page stays unbound and has no
                // retry.
                toast(msg);
            }

            @Override
            public void onSuccess(String msg, SalonDetail object) {
                // A successful response with no body is treated as a missing salon, and nothing is
                // bound.
                if (object == null) {
                    toast("沙龙不存在");
                    return;
                }
                bindData(object);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to super, so the 1001 result from enrollment gets no handling in this
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id that assignViews looks up.
        return R.layout.activity_salon_detail;
    }

    @Override
    protected boolean statusBarDarkFont() {
        // Asks BaseActivity for dark status-bar text on this page.
        return true;
    }
}
