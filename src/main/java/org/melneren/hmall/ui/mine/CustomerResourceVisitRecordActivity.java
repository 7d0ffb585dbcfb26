/*
 * Shows one visitor's paged browse or call records for a resource, with the visitor's face and
 * nickname as a header, and lets the user phone that visitor. The intent must carry a "info"
 * record, which is read without a null check, plus "rid" and "resName". info.getType() picks the
 * label, and the same type is passed to the adapter and sent with each request. Tapping the phone
 * number checks the call permission, asks the server through resource/call and hands the reply to
 * dealWithCall. dealWithCall picks a frozen-shop notice, a VIP prompt, a free call or a
 * coin-charged call.
 */
package org.melneren.hmall.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallData;
import org.melneren.hmall.entity.CustomerResourceVisitRecord;
import org.melneren.hmall.entity.ResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerResourceVisitRecordAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 客户资源浏览/拨打明细
 */

public class CustomerResourceVisitRecordActivity extends BaseActivity {
    private ImageView ivBack;
    private RoundedImageView ivHead;
    private TextView tvName;
    TextView tvTel;
    private RVRefreshLayout refreshLayout;
    private CustomerResourceVisitRecordAdapter adapter;
    private TextView tvResource;
    /**
     * Visitor record from the intent, used by the header, every request and the call flow.
     */
    ResourceVisitRecord info;
    /**
     * Resource id sent as "id" to viewDetail; it is 0 when the extra is missing.
     */
    private int rid;

    private void assignViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivHead = (RoundedImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTel = (TextView) findViewById(R.id.tvTel);
        refreshLayout = (RVRefreshLayout) findViewById(R.id.refreshLayout);
        tvResource = (TextView) findViewById(R.id.tvResource);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_resource_visit_record;
    }

    /**
     * Last page loaded; a successful refresh resets it to 1.
     */
    private int page = 1;

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        // The caller must supply "info"; the lines below dereference it directly.
        info = getIntent().getParcelableExtra("info");
        rid = getIntent().getIntExtra("rid", 0);
        GlideUtil.show(this, info.getFace(), ivHead, GlideUtil.headImgOptions());
        tvName.setText(info.getNickname());
        // Type 1 gives the browse label and any other value gives the call label. For example,
        // resName "A" with type 1 shows "#A#浏览明细：".
        String str = info.getType() == 1 ? "浏览明细：" : "拨打明细：";
        tvResource.setText("#" + getIntent().getStringExtra("resName") + "#" + str);
        adapter = new CustomerResourceVisitRecordAdapter(refreshLayout, info.getType());
        refreshLayout.setOnRefreshListener(rfl -> getData(true));
        refreshLayout.setOnLoadMoreListener(rfl -> getData(false));
        // Runs after both listeners are set, so this first load goes through getData(true).
        refreshLayout.autoRefresh();
        // Permission result is ignored; the tap handler below checks the permission again itself.
        XXPermissions.with(this).permission(Permission.CALL_PHONE).request((permissions, all) -> {
        });
        tvTel.setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(CustomerResourceVisitRecordActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AlertUtil.singleToast("需要拨打电话权限");
                return;
            }
            // Disabled until anyhow re-enables it, so repeated taps cannot send duplicate call
            // requests.
            tvTel.setEnabled(false);
            // The rid query value here is the visitor's uid, not the rid field.
            HttpUtil.get("resource/call?type=3&rid=" + info.getUid(), CustomerResourceVisitRecordActivity.this, new OnResponseListener<CallData>() {
                @Override
                public void onSuccess(String message, CallData data) {
                    // The visitor's account is the number that gets dialed.
                    dealWithCall(data, info.getAccount(), info.getUid());
                }

                @Override
                public void anyhow() {
                    tvTel.setEnabled(true);
                }

                @Override
                public void onFailure(int status, String message, String content) {
                    AlertUtil.singleToast(message);
                }
            });
        });
    }

    private void getData(boolean isRefresh) {
        // A refresh requests page 1 and load-more requests page+1; page advances only on a
        // non-empty success.
        int p = !isRefresh ? page + 1 : 1;
        HttpUtil.get("shop/viewDetail?id=" + rid + "&uid=" + info.getUid() + "&page=" + p + "&size=10&type=" + info.getType(), this, new OnResponseListener<List<CustomerResourceVisitRecord>>() {
            @Override
            public void onSuccess(String message, List<CustomerResourceVisitRecord> data) {
                if (data.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data);
                    } else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int status, String message, String content) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK result for request code 1001 on to this activity's caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    /**
     * The rid parameter hides the field of the same name; the caller passes the visitor uid.
     * shop_status -1 shows only a toast, is_shop_vip other than 1 offers VipActivity, and
     * mobile_money 0 dials at once. Any other price asks the user to confirm before charging.
     */
    final void dealWithCall(CallData data, String account, int rid) {
        if (data.getShop_status() == -1) {
            // 您的店铺已被冻结
            AlertUtil.singleToast("您的店铺已被冻结");
        } else {
            if (data.getIs_shop_vip() != 1) {
                // 没开通会员
                AlertUtil.dialog2(this, "拨打电话需要开通VIP会员", "开通会员", "取消", view -> {
                    Intent intent = new Intent(this, VipActivity.class);
                    intent.putExtra("fromOld", true);
                    startActivity(intent);
                }, null);
            } else {
                if (data.getMobile_money() == 0) {
                    // 免费
                    Utils.callPhone(this, account);
                    // 记录拨打，不处理返回
                    Map<String, Object> map = new HashMap<>();
                    // Records the call with type 3, the same type used in the earlier query; a
                    // null listener means the reply is not handled.
                    map.put("rid", rid);
                    map.put("type", 3);
                    HttpUtil.postJson("resource/call", this, map, null);
                } else {
                    // 收费
                    AlertUtil.dialog2(this, "拨打电话需要" + data.getMobile_money() + "猫币", "扣除" + data.getMobile_money() + "猫币拨打", "取消", view -> {
                        // Uses the balance from the earlier reply, not a fresh one. For example,
                        // mobile_money 5 with user_money 3 leads to the recharge prompt.
                        if (data.getUser_money() < data.getMobile_money()) {
                            // 余额不足
                            AlertUtil.dialog2(this, "账户猫币不足", "充值猫币", "取消", view1 -> startActivity(new Intent(this, CatCoinRechargeActivity.class)), null);
                        } else {
                            // 正常拨打
                            Utils.callPhone(this, account);
                            // 记录拨打，不处理返回
                            Map<String, Object> map = new HashMap<>();
                            map.put("rid", rid);
                            map.put("type", 3);
                            HttpUtil.postJson("resource/call", this, map, null);
                        }
                    }, null);
                }
            }
        }
    }
}
