/*
 * Shows one customer's visit records for a single resource as a paged list, and lets the user
 * phone that customer when the records are dial records. initView reads the customer, resource id
 * and call time from the launching Intent, then autoRefresh starts getData, which fills the
 * adapter and tracks the last loaded page. Tapping the phone number runs a chain: checkRights
 * reads the VIP level rights, dialCheck asks the server whether this dial is free or paid, and
 * callUser pays for a callback before dialing. Each of these three steps shows the loading dialog
 * and dismisses it in its anyhow callback.
 */
package org.melneren.hmall.ui.cathouse2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CustomerResourceVisitRecord;
import org.melneren.hmall.entity.ResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.CallCheck;
import org.melneren.hmall.ui.cathouse2.entity.VipStatus;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerResourceVisitRecordAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerResourceVisitRecordActivity extends BaseActivity{

    private ImageView ivBack;
    private RoundedImageView ivHead;
    private TextView tvName,tvTel;
    private RVRefreshLayout refreshLayout;
    private CustomerResourceVisitRecordAdapter adapter;
    /**
     * Last page merged into the list. Only onSuccess changes it, after a non-empty reply, so a
     * failed load-more leaves it where it was.
     */
    private int page = 1;
    /**
     * Customer whose records are shown. Its type (1 browse, 2 dial, 3 collect, anything else
     * share) picks the heading, the query and whether the phone button shows. It must be in the
     * Intent, since initView reads it at once.
     */
    private ResourceVisitRecord info;
    private TextView tvResource;
    /**
     * Passed unchanged as dial_time in dialCheck's request.
     */
    private String callTime;
    /**
     * Resource id sent as id in the record query; 0 when the Intent lacks the extra.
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

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        info = getIntent().getParcelableExtra("info");
        rid = getIntent().getIntExtra("rid", 0);
        callTime = getIntent().getStringExtra("callTime");
        GlideUtil.show(this,info.getFace(),ivHead, GlideUtil.headImgOptions());
        tvName.setText(info.getNickname());

        // The phone button and its divider view2 stay visible only for dial records (type 2).
        if (info.getType() != 2) {
            tvTel.setVisibility(View.GONE);
            findViewById(R.id.view2).setVisibility(View.GONE);
        }

        // The chain falls through to the share heading for any type other than 1, 2 or 3, e.g. 4
        // or 0.
        String tab = info.getType() == 1 ? "浏览明细：" : info.getType() == 2 ? "拨打明细：" : info.getType() == 3 ? "收藏明细：" : "分享明细：";
        // The resName extra goes between # marks before the type heading, e.g. resName A with type
        // 2 gives #A#拨打明细：.
        tvResource.setText("#" + getIntent().getStringExtra("resName") + "#" + tab);

        adapter = new CustomerResourceVisitRecordAdapter(refreshLayout,info.getType());

        // Refresh reloads page 1 and load-more appends the next page. autoRefresh comes after both
        // listeners are set, so the refresh it starts reaches getData(true).
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        refreshLayout.autoRefresh();

        tvTel.setOnClickListener(v -> {
            // The permission is only checked here, never requested. Without it the user gets a
            // toast and no server call is made.
            if (ActivityCompat.checkSelfPermission(CustomerResourceVisitRecordActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AlertUtil.singleToast("需要拨打电话权限");
                return;
            }

            checkRights();
        });

    }

    /**
     * 获取列表
     */
    private void getData(boolean refresh) {
        // This local page shadows the field. Refresh asks for page 1, and load-more asks for the
        // page after the last loaded one, e.g. field 3 gives 4. A failed or empty load-more leaves
        // the field unchanged, so a retry asks for the same page.
        int page = refresh ? 1 : this.page + 1;
        HttpUtil.get("shop/viewDetail?id=" + rid + "&uid=" + info.getUid() + "&page=" + page + "&size=10&type=" + info.getType(), this, new OnResponseListener<List<CustomerResourceVisitRecord>>() {
            @Override
            public void onSuccess(String msg, List<CustomerResourceVisitRecord> data) {
                // An empty reply on refresh clears the list and resets the page. On load-more it
                // marks the list as ended instead.
                if (data.size() == 0) {
                    //没有新数据显示“已经到底了”
                    if (refresh) {
                        CustomerResourceVisitRecordActivity.this.page = 1;
                        adapter.clearData();                //清除列表数据
                    }
                    else
                        adapter.setNoMoreData();   //切换底部提示语为：已经到底啦，也不会触发加载
                    return;
                }

                //加载数据成功时累加页码
                if (refresh) {
                    CustomerResourceVisitRecordActivity.this.page = 1;
                    adapter.setData(data);
                }
                else {
                    // Advances only after a non-empty page: e.g. after a refresh (1), a successful
                    // load-more of page 2 leaves 2.
                    CustomerResourceVisitRecordActivity.this.page++;
                    adapter.addData(data);
                }
            }

            @Override
            public void onFailure(int ret, String msg, String data) {
            }

            @Override
            public void anyhow() {
                // Stops the indicator that matches this request, so refresh and load-more are
                // closed separately.
                if (refresh)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 拨打电话规则校验
     */
    private void dialCheck(VipStatus vipStatus) {
        // Second step of the call chain. It takes the VipStatus from checkRights so the purchase
        // prompt can show it.
        showLoadingDialog();
        Map params = new HashMap<>();
        params.put("target_uid", "" + info.getUid());
        params.put("dial_time", callTime);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/dial", CustomerResourceVisitRecordActivity.this, params, new OnResponseListener<CallCheck>() {
            @Override
            public void onSuccess(String msg, CallCheck data) {
                // A valid dial or a price of 0 dials info's account at once. Otherwise the user is
                // offered a paid callback or a VIP upgrade.
                if (data.getVaild_dial() || data.getCall_need_money() == 0) {
                    //拨打成功，拨打电话
                    Utils.callPhone(CustomerResourceVisitRecordActivity.this, info.getAccount());
                }
                else {
                    // The first callback leads to the price confirmation; the second opens
                    // VipActivity.
                    AlertUtil.prompt3(CustomerResourceVisitRecordActivity.this, vipStatus, v -> {
                        //确定购买
                        AlertUtil.prompt4(CustomerResourceVisitRecordActivity.this, Html.fromHtml("单次购买电话回拨需要花费<br><font color='#FF0019'>" + data.getCall_need_money() + "猫币</font>"), view -> {
                            //余额不足跳转充值提示，足则回拨
                            if (data.getUser_money() < data.getCall_need_money()) {
                                // Balance against price: e.g. 3 coins against a price of 5 opens
                                // the recharge dialog, while 5 against 5 goes on to callUser.
                                AlertUtil.dialog2(CustomerResourceVisitRecordActivity.this, "账户猫币不足", "充值猫币", "取消", view1 -> {
                                    Intent intent = new Intent(CustomerResourceVisitRecordActivity.this, CatCoinRechargeActivity.class);
                                    startActivity(intent);
                                }, null);
                            }
                            else
                                callUser();
                        });
                    }, v -> {
                        //立即开通跳转
                        Intent intent = new Intent(CustomerResourceVisitRecordActivity.this, VipActivity.class);
                        startActivity(intent);
                    });
                }
            }

            @Override
            public void onFailure(int ret, String msg, String data) {
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 拨打电话前，校验权限
     */
    private void checkRights() {
        showLoadingDialog();
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/vip", CustomerResourceVisitRecordActivity.this, new OnResponseListener<VipStatus>() {
            @Override
            public void onSuccess(String msg, VipStatus data) {
                // -1 means no dial right was found. The loop keeps the limit of the first right
                // whose type is "4".
                int iCallTimes = -1;
                for (VipStatus.LevelRightBean b : data.getLevel_right()) {
                    if (b.getType().equals("4")) {
                        iCallTimes = b.getLimit();
                        break;
                    }
                }
                // Any limit of 0 or more, including 0, moves on to dialCheck. A missing type "4"
                // right, or a negative limit, shows the upgrade dialog instead.
                if (iCallTimes >= 0)
                    dialCheck(data);
                else {
                    //权限不足
                    AlertUtil.dialog2(CustomerResourceVisitRecordActivity.this, "权限不足,需要升级会员权益", "去升级", "取消", v -> {
                        Intent intent = new Intent(CustomerResourceVisitRecordActivity.this, VipActivity.class);
                        startActivity(intent);
                    }, null);
                }
            }

            @Override
            public void onFailure(int ret, String msg, String data) {
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 拨打电话用户
     */
    private void callUser() {
        // Final step, reached only after dialCheck's balance check. It posts the customer's uid as
        // JSON to the same dial path and dials only once the server accepts; a failure shows the
        // server's message.
        showLoadingDialog();
        Map params = new HashMap<>();
        params.put("target_uid", info.getUid());
        HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/dial", CustomerResourceVisitRecordActivity.this, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                Utils.callPhone(CustomerResourceVisitRecordActivity.this, info.getAccount());
            }

            @Override
            public void anyhow() {
                dismissProgressDialog();

            }

            @Override
            public void onFailure(int ret, String msg, String data) {
                AlertUtil.singleToast(msg);

            }
        });
    }

}
