/*
 * Shows one resource, first from the launch extras and then from the server's answer, and handles
 * the collect and call actions on it. initView reads the extras, wires both buttons and starts
 * getData. setData stores the answer in detail, and both click handlers return until it is there.
 * collect and checkCall set isRequesting and clear it in anyhow, and both click handlers return
 * while it is set. A call goes from checkCall to dealWithCall, then either straight to
 * alertContact or through alertVIP or the coupon dialog to moneyCall, whose success also ends in
 * alertContact.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CallData2;
import org.melneren.hmall.entity.Location;
import org.melneren.hmall.entity.ResourceDetail;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.adapter.ResourceDetailAdapter;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 资源详情: one resource as every user sees it, opened with its id ("rid"). The home list also
 * passes the cover, name and slogan ("coverUrl", "name", "aword"), shown at once while the detail
 * loads. It shows the resource (shop/resource), its pictures and platform description, opens the
 * shop, collects the resource (resource/collect) and calls the supplier: resource/call (type 1, a
 * resource) says whether the number is unlocked; a locked number is unlocked with a free call
 * coupon or cat coins (resource/ResourceCall/moneycall), or the user opens resource VIP.
 */
public class ResourceDetailActivity extends BaseActivity {

    private ImageView imageView, ivFace;
    private TextView tvName, tvAword, tvPrice, tvServiceType, tvArea, tvTags, tvDetails, tvShop, tvCollect, tvCall;
    private RecyclerView recyclerView;
    /**
     * 0 when the launch intent has no "rid" extra. It goes into every request URL and every
     * analytics event on this screen.
     */
    private int rid;
    /**
     * Null until shop/resource answers with data. The click handlers return while it is null, and
     * collect and updateCollect read and change its is_collect.
     */
    private ResourceDetail detail;
    /**
     * Stops a second tap from sending another collect or call request while one is running.
     */
    private boolean isRequesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_detail;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every onStart, so coming back to this screen from another one is counted
        // again.
        AnalysisTask.create("资源详情页", 1).addEventValue(String.valueOf(rid)).report();
    }

    private void assignViews() {
        imageView = findViewById(R.id.imageView);
        ivFace = findViewById(R.id.ivFace);
        tvName = findViewById(R.id.tvName);
        tvAword = findViewById(R.id.tvAword);
        tvPrice = findViewById(R.id.tvPrice);
        tvServiceType = findViewById(R.id.tvServiceType);
        tvArea = findViewById(R.id.tvArea);
        tvTags = findViewById(R.id.tvTags);
        tvDetails = findViewById(R.id.tvDetails);
        tvShop = findViewById(R.id.tvShop);
        tvCollect = findViewById(R.id.tvCollect);
        tvCall = findViewById(R.id.tvCall);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        initTop("资源详情");
        assignViews();
        rid = getIntent().getIntExtra("rid", 0);
        // setData later overwrites these three with the server's values. A missing extra leaves
        // them empty until then.
        GlideUtil.show(this, getIntent().getStringExtra("coverUrl"), imageView, GlideUtil.options());
        tvName.setText(getIntent().getStringExtra("name"));
        tvAword.setText(getIntent().getStringExtra("aword"));
        // With nested scrolling off, the list does not claim scroll gestures for itself inside a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tvCollect.setOnClickListener(v -> {
            // Login is checked before detail, so a logged-out user is sent to login even while the
            // detail is still loading.
            if (!isLogin()) {
                gotoLogin();
                return;
            }
            // A tap before the detail arrives, or while a collect or call check is pending, does
            // nothing.
            if (detail == null || isRequesting) return;
            collect();
        });
        tvCall.setOnClickListener(v -> {
            if (!isLogin()) {
                gotoLogin();
                return;
            }
            if (detail == null || isRequesting) return;
            // The event is sent before the permission prompt, so it counts the tap even when the
            // user then denies the permission.
            AnalysisTask.create("资源详情页", 2).addEventName("拨打电话").addEventValue(String.valueOf(rid)).report();
            // checkCall runs only when CALL_PHONE is granted. A denial only shows a toast, and the
            // server is not asked.
            XXPermissions.with(this).permission(Permission.CALL_PHONE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    checkCall();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    toast("需要拨打电话的权限");
                }
            });
        });
        // The request starts after the handlers are wired. Until it answers, detail stays null and
        // both buttons ignore taps.
        getData();
    }

    private void getData() {
        HttpUtil.get("shop/resource?id=" + rid, this, new OnResponseListener<ResourceDetail>() {
            @Override
            public void onSuccess(String msg, @Nullable ResourceDetail data) {
                // A success without data leaves the values from the extras on screen and detail
                // null.
                if (data == null) return;
                setData(data);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    private void setData(ResourceDetail data) {
        // detail is set first because updateCollect, called below, reads it.
        detail = data;
        data.initPrice2();
        GlideUtil.show(this, data.getCover_url(), imageView, GlideUtil.options());
        tvName.setText(data.getName());
        tvAword.setText(data.getAword());
        // is_bargain 1 appends the negotiable note, so a show price of "100" is displayed as
        // "100（可议价）".
        tvPrice.setText(data.getIs_bargain() == 1 ? data.getShow_price() + "（可议价）" : data.getShow_price());
        tvServiceType.setText(data.getService_type_name());
        // Served regions are joined, for example "北京 上海".
        StringBuilder area = new StringBuilder();
        // A null location list, null entries and empty region names are skipped, so no stray
        // spaces appear. With none left, the area text is empty.
        if (data.getLocation() != null) {
            for (Location location : data.getLocation()) {
                if (location == null || TextUtils.isEmpty(location.getRegion_name())) continue;
                if (area.length() > 0) area.append(" ");
                area.append(location.getRegion_name());
            }
        }
        tvArea.setText(area.toString());
        // Commas in the tag string become spaces, so "a,b" shows as "a b". A null or empty string
        // shows nothing.
        tvTags.setText(TextUtils.isEmpty(data.getTags()) ? "" : data.getTags().replace(",", " "));
        tvDetails.setText(data.getDetails());
        // Without a user, the shop name and face keep the layout's defaults, but the shop click
        // below is still set.
        if (data.getUser() != null) {
            tvShop.setText(data.getUser().getNickname());
            GlideUtil.show(this, data.getUser().getFace(), ivFace, GlideUtil.headImgOptions());
        }
        // The listener captures data, so the shop it opens belongs to the latest setData.
        View.OnClickListener openShop = v -> startActivity(new Intent(this, IndexActivity.class).putExtra("shopId", data.getShop_id()));
        tvShop.setOnClickListener(openShop);
        ivFace.setOnClickListener(openShop);
        updateCollect();
        // A new adapter is built from the whole detail on each setData.
        recyclerView.setAdapter(new ResourceDetailAdapter(this, data));
    }

    private void updateCollect() {
        // Only is_collect 1 counts as collected. Any other value shows the collect label.
        tvCollect.setText(detail.getIs_collect() == 1 ? "已收藏" : "收藏");
    }

    /**
     * POST collects and DELETE removes the collection, both with the resource id. The state flips
     * only after the server agrees.
     */
    private void collect() {
        // Captured before the request, so onSuccess sets the opposite of what was sent, whatever
        // the server's answer holds.
        boolean collected = detail.getIs_collect() == 1;
        Map<String, Object> params = new HashMap<>();
        params.put("rid", rid);
        OnResponseListener<Object> listener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, @Nullable Object data) {
                detail.setIs_collect(collected ? 0 : 1);
                updateCollect();
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                // Cleared after success and failure alike, so the button works again either way.
                isRequesting = false;
            }
        };
        isRequesting = true;
        // The event name follows the action taken: 取消收藏 when already collected, 收藏 otherwise.
        AnalysisTask.create("资源详情页", 2).addEventName(collected ? "取消收藏" : "收藏").addEventValue(String.valueOf(rid)).report();
        if (collected) {
            HttpUtil.deleteJson("resource/collect", this, params, listener);
        } else {
            HttpUtil.postJson("resource/collect", this, params, listener);
        }
    }

    private void checkCall() {
        // Set here rather than in the click handler, so it is held only once permission is granted
        // and this check runs.
        isRequesting = true;
        // type=1 asks about a resource call, and rid names the resource.
        HttpUtil.get("resource/call?type=1&rid=" + rid, this, new OnResponseListener<CallData2>() {
            @Override
            public void onSuccess(String msg, @Nullable CallData2 data) {
                // A success without data shows nothing and offers no next step.
                if (data != null) dealWithCall(data);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                isRequesting = false;
            }
        });
    }

    /**
     * An unlocked number is shown at once. Otherwise a free call coupon is offered first, then
     * unlocking with cat coins or opening resource VIP.
     */
    private void dealWithCall(CallData2 data) {
        // is_unlock 1 means the number may be shown. The phone and tips come straight from this
        // answer, and no payment is asked.
        if (data.getIs_unlock() == 1) {
            alertContact(data.getPhone(), data.getTips_str());
        } else if (data.getCoupon_num() > 0) {
            AlertUtil.dialog2(this, "您有" + data.getCoupon_num() + "张免费拨打券，是否使用?", "是", "否",
                    v -> moneyCall(1), v -> alertVIP(data), false);
        } else {
            alertVIP(data);
        }
    }

    private void alertVIP(CallData2 data) {
        // With an unlock_price of 10 this reads "10猫币单次支付仅解锁该资源，24小时内有效", with remind_str on a
        // second line when present.
        String msg = data.getUnlock_price() + "猫币单次支付仅解锁该资源，24小时内有效";
        if (!TextUtils.isEmpty(data.getRemind_str())) msg += "\n" + data.getRemind_str();
        // The first button pays with coins through moneyCall(0). The second opens
        // ResourceVipActivity and unlocks nothing here.
        AlertUtil.dialog2(this, msg, "猫币解锁", "开通资源VIP", v -> moneyCall(0),
                v -> startActivity(new Intent(this, ResourceVipActivity.class)));
    }

    /**
     * Unlocks the number with a coupon (useCoupon 1) or with cat coins (0). Code 8 means too few
     * cat coins and offers a recharge.
     */
    private void moneyCall(int useCoupon) {
        AnalysisTask.create("资源详情页", 2).addEventName(useCoupon == 1 ? "使用资源拨打券" : "猫币拨打").addEventValue(String.valueOf(rid)).report();
        // The URL is built absolute from BASE_URL. device, platform and type=1 are fixed, and
        // use_coupon carries the argument.
        HttpUtil.get(MyApplication.BASE_URL + "resource/ResourceCall/moneycall?device=1&platform=2&rid=" + rid
                + "&use_coupon=" + useCoupon + "&type=1", this, new OnResponseListener<CallData2>() {
            @Override
            public void onSuccess(String msg, @Nullable CallData2 data) {
                // The unlocked answer carries the phone, which is shown the same way as an already
                // unlocked number.
                if (data != null) alertContact(data.getPhone(), data.getTips_str());
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                if (code == 8) {
                    // The recharge dialog replaces the server's message. The cancel button is
                    // given no listener.
                    AlertUtil.dialog2(ResourceDetailActivity.this, "账户猫币不足", "充值猫币", "取消",
                            v -> startActivity(new Intent(ResourceDetailActivity.this, CatCoinRechargeActivity.class)), null);
                } else {
                    toast(msg);
                }
            }

            @Override
            public void anyhow() {
            }
        });
    }

    private void alertContact(String phone, @Nullable String tips) {
        // The dialog shows the number and the tips. Only its button dials, and right after
        // dialling it opens the call feedback for type 1 and this rid.
        AlertUtil.contactWay(this, phone, tips, v -> {
            Utils.callPhone(this, phone);
            AlertUtil.callFeedback(this, 1, rid);
        });
    }
}
