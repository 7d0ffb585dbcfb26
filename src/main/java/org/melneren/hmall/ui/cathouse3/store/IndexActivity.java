/*
 * Shows a shop's home page: a header with logo, name, area, fan and follow counts, risk notice and
 * medal strip, above three tab pages that all get the shop id from the launching intent. initView
 * builds the views, tabs and click handlers and fetches the shop's description for sharing. Each
 * onResume fetches the header counts and hands them to bindData, which refills the header and
 * rewires the share, follow and medal handlers. Follow and unfollow switch the button at once,
 * post to the server, undo the switch on failure, then refetch the counts. A separate call flow
 * opens contact, coupon, unlock or membership dialogs through moneyCall, and an EventBus event
 * closes those dialogs.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.base.EventBusConstant;
import org.melneren.hmall.beans.event.RefreshCatHouse;
import org.melneren.hmall.entity.CallData2;
import org.melneren.hmall.entity.NewShopIndexEntity;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.ResourceVipActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.CompanyAuthActivity;
import org.melneren.hmall.ui.resource.ResourceMainFragment;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView ivBack, ivShare;
    /**
     * Follow button. Its tag holds a Boolean follow state, true when following, which the click
     * handler reads to choose between follow and unfollow.
     */
    RTextView mFollow;
    private TextView mName, mArea, mWarning, mFans, mFollows;
    private RTextView mOld;
    private RImageView ivLogo;
    private LinearLayout medalContainer;
    private RecyclerView recyclerView;
    private MedalAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Shop id read from the intent extra in initView. It defaults to 0 when the extra is absent.
     * Every request, share link and analytics event below uses it.
     */
    int shopId;
    /**
     * Shop description from the shop_index response, used as the share text. It stays empty until
     * that request succeeds, so a share tapped earlier sends an empty description.
     */
    String desc = "";

    /**
     * Reports a page-view analytics event with the shop id each time the activity becomes visible,
     * so returning from another screen counts again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalysisTask.create("店铺信息", 1).addEventValue(String.valueOf(shopId)).report();
    }

    @Override
    protected void initView() {
        // Registration is needed for onEventMainThread to receive dialog-dismiss events. onDestroy
        // unregisters it, and the two calls must stay paired.
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.storeTabLayout);
        viewPager = (ViewPager) findViewById(R.id.storeViewPager);
        ivBack = (ImageView) findViewById(R.id.storeBack);
        ivShare = (ImageView) findViewById(R.id.storeShare);
        mFollow = (RTextView) findViewById(R.id.storeFollow);
        mName = (TextView) findViewById(R.id.storeName);
        mOld = (RTextView) findViewById(R.id.storeOld);
        mArea = (TextView) findViewById(R.id.storeArea);
        mWarning = (TextView) findViewById(R.id.storeWarning);
        mFans = (TextView) findViewById(R.id.storeFans);
        mFollows = (TextView) findViewById(R.id.storeFollows);
        ivLogo = (RImageView) findViewById(R.id.storeLogo);
        recyclerView = (RecyclerView) findViewById(R.id.storeMedalList);
        medalContainer = (LinearLayout) findViewById(R.id.storeMedalContainer);
        // Tapping the medal container opens the medal list for this shop. The listener reads the
        // shopId field at click time, so setting it later in this method is still seen.
        medalContainer.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(IndexActivity.this, MedalActivity.class)
                            .putExtra("shopId", shopId));
                }
            });
        ivBack.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        // Read before the fragments are built because each fragment takes the id in its
        // constructor. A missing extra gives 0, and every page then loads shop 0.
        shopId = getIntent().getIntExtra("shopId", 0);
        // The order of this list must match the titles array below, since the tab layout pairs
        // them by index: introduction, resources, resource cases.
        fragments.add(new InfoFragment(shopId));
        fragments.add(new ResourceFragment(shopId));
        fragments.add(new ResourceMainFragment(shopId));
        String[] titles = {"企业介绍", "资源", "资源案例"};
        tabLayout.setViewPager(viewPager, titles, this, fragments);
        tabLayout.setOnTabSelectListener(
            new OnTabSelectListener() {
                @Override
                public void onTabReselect(int position) {}

                @Override
                public void onTabSelect(int position) {
                    // Maps the tab index to an analytics event name. With three tabs, 0, 1 and 2
                    // get the first three names, and only an index of 3 or more would reach the
                    // last one.
                    AnalysisTask.create("店铺主页tab", 2)
                            .addEventName(
                                    position == 0
                                            ? "店铺信息"
                                            : (position == 1
                                                    ? "全部资源"
                                                    : (position == 2 ? "店铺动态" : "店铺案例")))
                            .report();
                }
            });
        // Requests the first page of the shop index only to read basicInfo.description for
        // sharing. The header fields themselves come from the count request in onResume.
        HttpUtil.get(
                MyApplication.BASE_URL + "shop/shop/shop_index?type=4&page=1&size=10&shop_id=" + shopId,
                this,
                new OnResponseListener<NewShopIndexEntity>() {
                    @Override
                    public void onSuccess(
                            @androidx.annotation.Nullable String desc,
                            @androidx.annotation.Nullable NewShopIndexEntity data) {
                        // A null body or a missing basicInfo leaves desc at its previous value,
                        // which is empty unless an earlier response set it.
                        if (data == null || data.basicInfo == null) return;
                        IndexActivity.this.desc = data.basicInfo.description;
                    }

                    @Override
                    public void onFailure(int code, String msg, @androidx.annotation.Nullable String data) {
                        AlertUtil.singleToast(msg);
                    }

                    @Override
                    public void anyhow() {}
                });
    }

    /**
     * Fills the header from one count response and rewires the share, follow and medal handlers.
     * It runs on every onResume and after every follow change, so the listeners and the medal
     * adapter are replaced each time instead of piling up.
     */
    final void bindData(NewShopInfoEntity entity) {
        GlideUtil.show(this, entity.logo, ivLogo, GlideUtil.headImgOption2());
        mName.setText(entity.name);
        mArea.setText(entity.areaName);
        // Concatenating with an empty string makes the argument a String whatever the field's
        // type, so the CharSequence overload of setText is used.
        mFans.setText("" + (entity.fansNum));
        mFollows.setText("" + (entity.focusNum));
        mOld.setText(entity.createYear + "年老店");
        // The notice is hidden when riskTips is null or empty and shown with its text otherwise.
        // Setting GONE here also hides it again if a later refresh drops the tip.
        if (entity.riskTips == null || Utils.isEmpty(entity.riskTips)) {
            mWarning.setVisibility(View.GONE);
        } else {
            mWarning.setText(entity.riskTips);
            mWarning.setVisibility(View.VISIBLE);
        }
        // The share handler captures this entity, so it shares the name and logo from the most
        // recent bind. It reads desc and shopId from the fields when tapped.
        ivShare.setOnClickListener(
            view -> {
                AnalysisTask.create("店铺信息", 2).addEventName("分享").addEventValue(String.valueOf(shopId)).report();
                // With no logo URL, the default drawable is compressed into the thumbnail bytes.
                // Otherwise Glide downloads the logo first and the share happens in its callback.
                if (TextUtils.isEmpty(entity.logo)) {
                    Bitmap defaultBitmap =
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_pic_default);
                    byte[] bytes = BitmapUtils.compressToBytes(defaultBitmap);
                    LogUtil.d("bytes size: " + bytes.length);
                    // Shares a link built from the shop id, with the shop name as the title and
                    // the fetched description as the body, to the WEIXIN target.
                    Utils.shareWx(
                            this,
                            SHARE_MEDIA.WEIXIN,
                            entity.name,
                            desc,
                            bytes,
                            "https://m.storefront.example/businessDetails?id=" + shopId);
                } else
                    Glide.with(this)
                            .asBitmap()
                            .load(entity.logo)
                            .into(
                                new SimpleTarget<Bitmap>() {
                                    // Runs only once the logo bitmap has loaded. If loading fails,
                                    // this method is not called and no share is sent.
                                    @Override
                                    public void onResourceReady(
                                            @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        byte[] bytes = BitmapUtils.compressToBytes(resource);
                                        LogUtil.d("bytes size: " + bytes.length);
                                        Utils.shareWx(
                                                IndexActivity.this,
                                                SHARE_MEDIA.WEIXIN,
                                                entity.name,
                                                desc,
                                                bytes,
                                                "https://m.storefront.example/businessDetails?id=" + shopId);
                                    }
                                });
            });
        // isFocus equal to 1 means the user already follows the shop, and any other value means
        // not followed. Each branch sets the text, the colours and the Boolean tag together so
        // they stay in step.
        if (entity.isFocus == 1) {
            mFollow.setText("已关注");
            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
            mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
            mFollow.setTag(true);
        } else {
            mFollow.setText("关注");
            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
            mFollow.getHelper().setTextColorNormal(Color.parseColor("#F03572"));
            mFollow.setTag(false);
        }
        // Follow toggle. A signed-out user is sent to login and nothing else happens. Otherwise
        // the tag decides whether this tap follows (tag false) or unfollows (tag true, after
        // confirmation).
        mFollow.setOnClickListener(
            view -> {
                if (!isLogin()) {
                    gotoLogin();
                    return;
                }
                // The tag is always set to a Boolean by the branches above, so equals(false)
                // matches the autoboxed Boolean.FALSE.
                if (mFollow.getTag().equals(false)) {
                    AnalysisTask.create("店铺信息", 2).addEventName("收藏").addEventValue(String.valueOf(shopId)).report();
                    // The button is disabled until the request's anyhow callback, so a second tap
                    // can't send a duplicate follow while the first is in flight.
                    mFollow.setEnabled(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("shop_id", shopId);
                    // Shows the followed state before the request returns. onError and onFailure
                    // undo these same four changes if the request fails.
                    mFollow.setText("已关注");
                    mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                    mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                    mFollow.setTag(true);
                    HttpUtil.postJson(
                            "shop/like",
                            this,
                            params,
                            new OnResponseListener<Object>() {
                                // Network-level error: restores the not-followed text, colours and
                                // tag so the next tap tries to follow again.
                                @Override
                                public void onError() {
                                    mFollow.setText("关注");
                                    mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                                    mFollow.getHelper().setTextColorNormal(Color.parseColor("#F03572"));
                                    mFollow.setTag(false);
                                }

                                // Runs after the request whatever its outcome. It tells other
                                // screens to refresh, re-enables the button and refetches the
                                // counts so the fan number and follow state come from the server.
                                @Override
                                public void anyhow() {
                                    EventBus.getDefault().post(new RefreshCatHouse());
                                    mFollow.setEnabled(true);
                                    // This URL adds a leading slash after BASE_URL, unlike the
                                    // shop_index request above. The response goes to bindData,
                                    // which rebinds every header field and handler.
                                    HttpUtil.get(
                                            MyApplication.BASE_URL + "/shop/shop/shop_index_count?shop_id=" + shopId,
                                            IndexActivity.this,
                                            new OnResponseListener<NewShopInfoEntity>() {
                                                @Override
                                                public void onSuccess(
                                                        @androidx.annotation.Nullable String desc,
                                                        @androidx.annotation.Nullable NewShopInfoEntity data) {
                                                    bindData(data);
                                                }

                                                @Override
                                                public void onFailure(
                                                        int code, String msg, @androidx.annotation.Nullable String data) {
                                                    AlertUtil.singleToast(msg);
                                                }

                                                @Override
                                                public void anyhow() {}
                                            });
                                }

                                @Override
                                public void onSuccess(String desc, @androidx.annotation.Nullable Object data) {}

                                // Server-side failure: the follow was not recorded, so the
                                // optimistic change is undone the same way as in onError.
                                @Override
                                public void onFailure(
                                        int code, String msg, @androidx.annotation.Nullable String data) {
                                    mFollow.setText("关注");
                                    mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                                    mFollow.getHelper().setTextColorNormal(Color.parseColor("#F03572"));
                                    mFollow.setTag(false);
                                }
                            });
                } else {
                    // The unfollow analytics event is reported when tapped, before the confirm
                    // dialog, so it also counts taps where the user then declines.
                    AnalysisTask.create("店铺信息", 2).addEventName("取消收藏").addEventValue(String.valueOf(shopId)).report();
                    // Nothing changes until the user confirms. The confirm lambda then mirrors the
                    // follow path: disable, switch the UI at once, then send the request.
                    AlertUtil.dialog2(
                            this,
                            "确认取消关注吗？",
                            v2 -> {
                                mFollow.setEnabled(false);
                                Map<String, Object> params = new HashMap<>();
                                params.put("shop_id", shopId);
                                mFollow.setText("关注");
                                mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                                mFollow.getHelper().setTextColorNormal(Color.parseColor("#F03572"));
                                mFollow.setTag(false);
                                // Same endpoint as the follow request, sent as a DELETE with the
                                // same shop_id body.
                                HttpUtil.deleteJson(
                                        "shop/like",
                                        this,
                                        params,
                                        new OnResponseListener<Object>() {
                                            // Undoes the optimistic unfollow by putting the
                                            // followed text, colours and tag back.
                                            @Override
                                            public void onError() {
                                                mFollow.setText("已关注");
                                                mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                                                mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                                                mFollow.setTag(true);
                                            }

                                            // Same as the follow path: notify other screens,
                                            // re-enable the button, and refetch the counts so
                                            // bindData redraws from server data.
                                            @Override
                                            public void anyhow() {
                                                EventBus.getDefault().post(new RefreshCatHouse());
                                                mFollow.setEnabled(true);
                                                HttpUtil.get(
                                                        MyApplication.BASE_URL + "/shop/shop/shop_index_count?shop_id="
                                                                + shopId,
                                                        IndexActivity.this,
                                                        new OnResponseListener<NewShopInfoEntity>() {
                                                            @Override
                                                            public void onSuccess(
                                                                    @androidx.annotation.Nullable String desc,
                                                                    @androidx.annotation.Nullable NewShopInfoEntity data) {
                                                                bindData(data);
                                                            }

                                                            @Override
                                                            public void onFailure(
                                                                    int code,
                                                                    String msg,
                                                                    @androidx.annotation.Nullable String data) {
                                                                AlertUtil.singleToast(msg);
                                                            }

                                                            @Override
                                                            public void anyhow() {}
                                                        });
                                            }

                                            @Override
                                            public void onSuccess(String desc, @androidx.annotation.Nullable Object t) {}

                                            @Override
                                            public void onFailure(
                                                    int code, String msg, @androidx.annotation.Nullable String data) {
                                                mFollow.setText("已关注");
                                                mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                                                mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                                                mFollow.setTag(true);
                                            }
                                        });
                            });
                }
            });
        // Horizontal list of the shop's yzLabel medals. A new adapter is built on each bind, so
        // the list always shows the latest response.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new MedalAdapter(this, entity.yzLabel);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Tapping any medal opens the same medal screen as the container, for this shop.
        adapter.setOnItemClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(IndexActivity.this, MedalActivity.class)
                            .putExtra("shopId", shopId));
                }
            });
    }

    /**
     * Kept as fields so onEventMainThread can close whichever variant is open when a pay-result
     * event arrives. Each alertVIP call replaces the field it uses.
     */
    private AlertDialog dialogA;
    private AlertDialog dialogB;

    /**
     * 拨打操作
     */
    private void dealWithCall(CallData2 data) {
        // is_unlock equal to 1 means the contact is already unlocked, so the phone number is shown
        // at once. Otherwise a free call coupon is offered if the user has any, and the membership
        // dialog is shown if not.
        if (data.getIs_unlock() == 1) {
            alertContact(data.getPhone(), data.getTips_str());
        } else { // 考虑是否使用免费拨打券
            if (data.getCoupon_num() > 0) {
                // Choosing yes calls moneyCall with use_coupon 1 and position 2, the coupon case.
                // Choosing no falls through to the membership dialog.
                AlertUtil.dialog2(
                        IndexActivity.this,
                        "您有" + data.getCoupon_num() + "张免费拨打券，是否使用?",
                        "是",
                        "否",
                        view -> moneyCall(shopId, 1, 2, 2),
                        view -> alertVIP(data),
                        false);
            } else {
                alertVIP(data);
            }
        }
    }

    /**
     * Shows the phone number and optional tips. Confirming dials the number and then opens a
     * call-feedback prompt for this shop.
     */
    private void alertContact(String phone, @Nullable String tips) {
        AlertUtil.contactWay(
                IndexActivity.this,
                phone,
                tips,
                view -> {
                    Utils.callPhone(IndexActivity.this, phone);
                    AlertUtil.callFeedback(IndexActivity.this, 2, shopId);
                });
    }

    /**
     * Shows one of two membership dialog layouts, picked at random for each call, with the same
     * actions: close, buy membership, pay once in coins to unlock, or go to company
     * authentication.
     */
    private void alertVIP(CallData2 data) {
        // Math.random() is in [0,1), so i is 0 to 99. Half of those values are even, which gives
        // each variant an even chance. For example 0.374 gives 37, which is odd, so variant B is
        // shown.
        int i = (int) (Math.random() * 100); // 产生平均概率
        if (i % 2 == 0) {
            AnalysisTask.create("资源拨打弹窗A", 1).report();
            View v = LayoutInflater.from(IndexActivity.this).inflate(R.layout.alert_resource_vip_new1, null);
            ImageView iv_close = v.findViewById(R.id.iv_close);
            TextView tv_left = v.findViewById(R.id.tv_left);
            TextView tv_right = v.findViewById(R.id.tv_right);
            TextView tv_jump_auth = v.findViewById(R.id.tv_jump_auth);
            TextView tv_jump_unlock = v.findViewById(R.id.tv_jump_unlock);
            TextView tv_jump_buy = v.findViewById(R.id.tv_jump_buy);
            // Puts the unlock price in coins in front of the fixed text saying a single payment
            // unlocks this resource for 24 hours.
            tv_left.setText(data.getUnlock_price() + "猫币单次支付仅解锁该资源，24小时内有效");
            tv_right.setText(data.getRemind_str());
            // Not cancelable, so back or an outside tap won't close it. Only the close button, the
            // unlock button or the pay-result event dismisses it.
            dialogA = new AlertDialog.Builder(IndexActivity.this, R.style.MyAlertDialog).setView(v).setCancelable(false).create();
            iv_close.setOnClickListener(
                    view2 -> {
                        dialogA.dismiss();
                    });
            // Opening the membership screen leaves the dialog open behind it. A successful payment
            // can later close it through onEventMainThread.
            tv_jump_buy.setOnClickListener(
                    view2 -> {
                        startActivity(new Intent(IndexActivity.this, ResourceVipActivity.class));
                        AnalysisTask.create("资源拨打弹窗A", 2)
                                .addEventName("开通资源vip")
                                .addEventValue(String.valueOf(shopId))
                                .report();
                    });
            // Closes the dialog first, then pays in coins with no coupon. Position 0 tags the
            // analytics event as coming from variant A.
            tv_jump_unlock.setOnClickListener(
                    view2 -> {
                        dialogA.dismiss();
                        moneyCall(shopId, 0, 2, 0);
                    });
            tv_jump_auth.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, CompanyAuthActivity.class));
                            AnalysisTask.create("资源拨打弹窗A", 2)
                                    .addEventName("去认证")
                                    .addEventValue(String.valueOf(shopId))
                                    .report();
                        }
                    });
            dialogA.getWindow().setGravity(Gravity.CENTER);
            dialogA.show();
        } else {
            // Variant B works like A but logs its events under the B name and reports the
            // membership event before starting the activity.
            AnalysisTask.create("资源拨打弹窗B", 1).report();
            View v = LayoutInflater.from(IndexActivity.this).inflate(R.layout.alert_resource_vip_new2, null);
            ImageView iv_close = v.findViewById(R.id.iv_close);
            // The B layout uses other ids for its two text views, so the same variable names point
            // at different views.
            TextView tv_left = v.findViewById(R.id.tv6);
            TextView tv_right = v.findViewById(R.id.tv9);
            TextView tv_jump_auth = v.findViewById(R.id.tv_jump_auth);
            TextView tv_jump_unlock = v.findViewById(R.id.tv_jump_unlock);
            TextView tv_jump_buy = v.findViewById(R.id.tv_jump_buy);
            tv_left.setText(data.getUnlock_price() + "猫币单次支付仅解锁该资源，24小时内有效");
            tv_right.setText(data.getRemind_str());
            dialogB = new AlertDialog.Builder(IndexActivity.this, R.style.MyAlertDialog).setView(v).setCancelable(false).create();
            iv_close.setOnClickListener(
                    view2 -> {
                        dialogB.dismiss();
                    });
            tv_jump_buy.setOnClickListener(
                    view2 -> {
                        AnalysisTask.create("资源拨打弹窗B", 2)
                                .addEventName("开通资源vip")
                                .addEventValue(String.valueOf(shopId))
                                .report();
                        startActivity(new Intent(IndexActivity.this, ResourceVipActivity.class));
                    });
            tv_jump_unlock.setOnClickListener(
                    view2 -> {
                        dialogB.dismiss();
                        // Position 1 tags the coin-call analytics event as coming from variant B.
                        moneyCall(shopId, 0, 2, 1);
                    });
            tv_jump_auth.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, CompanyAuthActivity.class));
                            AnalysisTask.create("资源拨打弹窗B", 2)
                                    .addEventName("去认证")
                                    .addEventValue(String.valueOf(shopId))
                                    .report();
                        }
                    });
            dialogB.getWindow().setGravity(Gravity.CENTER);
            dialogB.show();
        }
    }

    /**
     * Closes either membership dialog only for the dismiss task id with the tag PayResultActivity.
     * Events with other ids or tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusConstant event) {
        if (event.taskId == EventBusConstant.SOURCE_CALL_DIALOG_DISMISS
                && TextUtils.equals(event.tag, "PayResultActivity")) {
            // Each dialog is checked for null because a variant that was never shown has no
            // dialog, and for isShowing so only an open dialog is dismissed.
            if (dialogA != null && dialogA.isShowing()) dialogA.dismiss();
            if (dialogB != null && dialogB.isShowing()) dialogB.dismiss();
        }
    }

    /**
     * Requests the contact for a resource, paying with coins or a coupon. rid is the resource id,
     * and every caller passes shopId. use_coupon is 1 for the coupon path and 0 otherwise. type is
     * 2 at every call site. position only picks which analytics event to log: 0 for variant A, 1
     * for variant B, 2 for the coupon prompt.
     */
    private void moneyCall(int rid, int use_coupon, int type, int position) {
        if (position == 0) {
            AnalysisTask.create("资源拨打弹窗A", 2)
                    .addEventName("猫币拨打")
                    .addEventValue(String.valueOf(shopId))
                    .report();
        } else if (position == 1) {
            AnalysisTask.create("资源拨打弹窗B", 2)
                    .addEventName("猫币拨打")
                    .addEventValue(String.valueOf(shopId))
                    .report();
        } else if (position == 2) {
            AnalysisTask.create("店铺主页tab", 2)
                    .addEventName("使用资源拨打券")
                    .addEventValue(String.valueOf(shopId))
                    .report();
        }
        // All parameters go into the query string with fixed device and platform values. For
        // example, a coupon call for shop 15 sends rid=15, use_coupon=1 and type=2.
        HttpUtil.get(
                MyApplication.BASE_URL
                        + "resource/ResourceCall/moneycall?device=1&platform=2&rid="
                        + rid
                        + "&use_coupon="
                        + use_coupon
                        + "&type="
                        + type,
                this,
                new OnResponseListener<CallData2>() {
                    @Override
                    public void onSuccess(String desc, @Nullable CallData2 data) {
                        // A successful call returns the now-unlocked phone number and tips, which
                        // are shown in the same contact dialog as an already-unlocked resource.
                        alertContact(data.getPhone(), data.getTips_str());
                    }

                    @Override
                    public void onFailure(int code, String msg, @Nullable String data) {
                        // Code 8 means too few coins, so a recharge prompt is offered. Any other
                        // failure just shows the server message.
                        if (code == 8) {
                            AlertUtil.dialog2(
                                    IndexActivity.this,
                                    "账户猫币不足",
                                    "充值猫币",
                                    "取消",
                                    view -> {
                                        Intent intent = new Intent(IndexActivity.this, CatCoinRechargeActivity.class);
                                        startActivity(intent);
                                    },
                                    null,
                                    false);
                        } else {
                            toast(msg);
                        }
                    }

                    @Override
                    public void anyhow() {}
                });
    }

    /**
     * Fetches the header counts on every resume, not only on first open, so fan numbers and follow
     * state are refreshed after returning from login or another screen, and bindData rebinds
     * everything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HttpUtil.get(
                MyApplication.BASE_URL + "/shop/shop/shop_index_count?shop_id=" + shopId,
                this,
                new OnResponseListener<NewShopInfoEntity>() {
                    @Override
                    public void onSuccess(
                            @androidx.annotation.Nullable String desc,
                            @androidx.annotation.Nullable NewShopInfoEntity data) {
                        bindData(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, @androidx.annotation.Nullable String data) {
                        AlertUtil.singleToast(msg);
                    }

                    @Override
                    public void anyhow() {}
                });
    }

    /**
     * Unregisters from EventBus to match the register call in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Layout that initView's findViewById calls look up the views in.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_index;
    }

    /**
     * Returns true to ask the base activity for dark status-bar icons.
     */
    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
