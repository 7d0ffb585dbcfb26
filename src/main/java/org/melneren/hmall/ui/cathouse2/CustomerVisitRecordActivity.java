/*
 * Shows one customer's records under four tabs (browse, dial, collect, share), each loaded as a
 * paged list, and lets the user phone the customer from the dial tab. The String field type drives
 * the screen: the tab listener sets it, resetBtns and setBtnSelected restyle the tabs from it,
 * getData sends it in the query, and it decides whether the phone button shows. Tapping the phone
 * number runs a chain: checkRights reads VIP level rights, dialCheck asks whether the dial is free
 * or paid, and callUser buys a callback before dialing. Analytics events are reported when the
 * screen starts, on each tab click and on the dial tap.
 */
package org.melneren.hmall.ui.cathouse2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CustomerVisitRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.CallCheck;
import org.melneren.hmall.ui.cathouse2.entity.ResourceDetail;
import org.melneren.hmall.ui.cathouse2.entity.VipStatus;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerVisitRecordAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 客户详情
 */
public class CustomerVisitRecordActivity extends BaseActivity {

    private ImageView ivBack;
    private RoundedImageView ivHead;
    private TextView tvName,tvTel;
    private RVRefreshLayout refreshLayout;
    private TextView tvTabLook, tvTabCall, tvTabCollect, tvTabShare;
    private CustomerVisitRecordAdapter adapter;
    /**
     * Customer whose records are listed. Its uid goes into every request and its account is the
     * number dialed. It must be in the Intent, since initView reads it at once.
     */
    private ResourceDetail.RecordData info;
    /**
     * Selected tab as "1" to "4". Any other value is styled as the share tab by setBtnSelected. It
     * must come from the Intent, because initView calls equals on it.
     */
    private String type;
    /**
     * Sent as dial_time in dialCheck's request.
     */
    private String callTime;
    /**
     * Gates the phone button together with type. It is false when the Intent lacks the extra,
     * which keeps the button hidden on every tab.
     */
    private boolean showCall;
    private View view2;
    /**
     * Last page merged into the list for the current tab. Only a non-empty load-more reply
     * advances it, and every refresh resets it to 1.
     */
    private int page = 1;

    /**
     * Grey text for unselected tabs. The selected tab uses color333333 plus the shape_bg28 bottom
     * drawable.
     */
    private final int color666666 = Color.parseColor("#666666");
    private final int color333333 = Color.parseColor("#333333");

    private void assignViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivHead = (RoundedImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTel = (TextView) findViewById(R.id.tvTel);
        refreshLayout = (RVRefreshLayout) findViewById(R.id.refreshLayout);
        tvTabLook = (TextView) findViewById(R.id.tvTabLook);
        tvTabCall = (TextView) findViewById(R.id.tvTabCall);
        tvTabCollect = (TextView) findViewById(R.id.tvTabCollect);
        tvTabShare = (TextView) findViewById(R.id.tvTabShare);
        view2 = findViewById(R.id.view2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_visit_record2;
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        info = getIntent().getParcelableExtra("info");
        type = getIntent().getStringExtra("type");
        callTime = getIntent().getStringExtra("callTime");
        showCall = getIntent().getBooleanExtra("showCall", false);
        GlideUtil.show(this,info.getFace(),ivHead,GlideUtil.headImgOptions());
        tvName.setText(info.getNickname());

        // The phone button and divider start hidden unless the screen opens on the dial tab and
        // calls are allowed.
        if (!type.equals("2") || !showCall) {
            tvTel.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // Clear every tab style first, then highlight the tab matching type. In the reverse order
        // the highlight would be wiped.
        resetBtns();
        setBtnSelected();

        adapter = new CustomerVisitRecordAdapter(refreshLayout);
        // Refresh reloads page 1 and load-more appends the next page. autoRefresh comes after both
        // listeners are set, so its first load reaches getData(true).
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        refreshLayout.autoRefresh();

        // Shared by all four tabs. It sets type from the tapped view (any view other than the
        // first three counts as share), reports that tab's event, rechecks the phone button,
        // restyles the tabs and reloads for the new type.
        View.OnClickListener listener = v -> {
            if (v == tvTabLook) {
                type = "1";
                AnalysisTask.create("客户详情",2).addEventName("浏览记录").report();
            }
            else if (v == tvTabCall) {
                type = "2";
                AnalysisTask.create("客户详情",2).addEventName("拨打记录").report();
            }
            else if (v == tvTabCollect) {
                type = "3";
                AnalysisTask.create("客户详情",2).addEventName("收藏记录").report();
            }
            else {
                type = "4";
                AnalysisTask.create("客户详情",2).addEventName("分享记录").report();
            }

            //拨打电话按钮仅在拨打记录时显示，其他情况不显示
            if (type.equals("2") && showCall) {
                tvTel.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);

            } else {
                tvTel.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }

            resetBtns();
            setBtnSelected();
            // The refresh starts again from page 1, so the new tab's list does not continue the
            // old tab's paging.
            refreshLayout.autoRefresh();
        };

        tvTabLook.setOnClickListener(listener);
        tvTabCall.setOnClickListener(listener);
        tvTabCollect.setOnClickListener(listener);
        tvTabShare.setOnClickListener(listener);

        // Asks for CALL_PHONE once at startup, with an empty result callback. The dial tap below
        // still checks the grant itself and only shows a toast when it is missing.
        XXPermissions.with(CustomerVisitRecordActivity.this)
                // 申请单个权限
                .permission(Manifest.permission.CALL_PHONE)
                .request((permissions, all) -> {
                });

        tvTel.setOnClickListener(v -> {
            // Reported before the permission check, so a tap is counted even when no call follows.
            AnalysisTask.create("客户详情",2).addEventName("一键拨打").report();

            if (ActivityCompat.checkSelfPermission(CustomerVisitRecordActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AlertUtil.singleToast("需要拨打电话权限");
                return;
            }
            checkRights();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so this report repeats after
        // returning from VipActivity or the recharge screen.
        AnalysisTask.create("客户详情",1).report();
    }

    /**
     * 获取列表
     */
    private void getData(boolean refresh) {
        // This local page shadows the field. Refresh asks for page 1, and load-more asks for the
        // page after the last loaded one, e.g. field 2 gives 3. A failed or empty load-more leaves
        // the field unchanged, so a retry asks for the same page.
        int page = refresh ? 1 : this.page + 1;
        HttpUtil.get("shop/userView?mode=2" + "&uid=" + info.getUid() + "&page=" + page + "&size=10&type=" + type, this, new OnResponseListener<List<CustomerVisitRecord>>() {
            @Override
            public void onSuccess(String msg, List<CustomerVisitRecord> data) {
                // An empty reply on refresh clears the list, so a tab with no records shows
                // nothing. On load-more it marks the list as ended.
                if (data.size() == 0) {
                    //没有新数据显示“已经到底了”
                    if (refresh) {
                        CustomerVisitRecordActivity.this.page = 1;
                        adapter.clearData();                //清除列表数据
                    }
                    else
                        adapter.setNoMoreData();   //切换底部提示语为：已经到底啦，也不会触发加载
                    return;
                }

                //加载数据成功时累加页码
                if (refresh) {
                    CustomerVisitRecordActivity.this.page = 1;
                    adapter.setData(data);
                    // Jumps back to the top because a tab switch replaces the list, which would
                    // otherwise keep the old scroll offset.
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                }
                else {
                    // Advances only after a non-empty page: e.g. after a refresh (1), a successful
                    // load-more of page 2 leaves 2.
                    CustomerVisitRecordActivity.this.page++;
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
        // prompt can show the member's rights.
        showLoadingDialog();
        Map params = new HashMap<>();
        params.put("target_uid", info.getUid());
        params.put("dial_time", callTime);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/dial", CustomerVisitRecordActivity.this, params, new OnResponseListener<CallCheck>() {
            @Override
            public void onSuccess(String msg, CallCheck data) {
                // A valid dial or a price of 0 dials info's account at once. Otherwise the user
                // chooses between buying a single callback and upgrading VIP.
                if (data.getVaild_dial() || data.getCall_need_money() == 0) {
                    //拨打成功，拨打电话
                    Utils.callPhone(CustomerVisitRecordActivity.this, info.getAccount());
                }
                else {
                    // The first callback leads to the price confirmation; the second opens
                    // VipActivity.
                    AlertUtil.prompt3(CustomerVisitRecordActivity.this, vipStatus, v -> {
                        //确定购买
                        AlertUtil.prompt4(CustomerVisitRecordActivity.this, Html.fromHtml("单次购买电话回拨需要花费<br><font color='#FF0019'>" + data.getCall_need_money() + "猫币</font>"), view -> {
                            //余额不足跳转充值提示，足则回拨
                            if (data.getUser_money() < data.getCall_need_money()) {
                                // Balance against price: e.g. 3 coins against a price of 5 opens
                                // the recharge dialog, while 5 against 5 goes on to callUser.
                                AlertUtil.dialog2(CustomerVisitRecordActivity.this, "账户猫币不足", "充值猫币", "取消", view1 -> {
                                    Intent intent = new Intent(CustomerVisitRecordActivity.this, CatCoinRechargeActivity.class);
                                    startActivity(intent);
                                }, null);
                            }
                            else
                                callUser();
                        });
                    }, v -> {
                        //立即开通跳转
                        Intent intent = new Intent(CustomerVisitRecordActivity.this, VipActivity.class);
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
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/vip", CustomerVisitRecordActivity.this, new OnResponseListener<VipStatus>() {
            @Override
            public void onSuccess(String msg, VipStatus data) {
                // -1 means no dial right was found. The loop keeps the limit of the first right
                // whose type is "4" and ignores any later ones.
                int iCallTimes = -1;
                for (VipStatus.LevelRightBean b : data.getLevel_right()) {
                    if (b.getType().equals("4")) {
                        iCallTimes = b.getLimit();
                        break;
                    }
                }
                // Any limit of 0 or more, including 0, moves on to dialCheck, which decides
                // whether the call is free. A missing type "4" right, or a negative limit, shows
                // the upgrade dialog.
                if (iCallTimes >= 0)
                    dialCheck(data);
                else {
                    //权限不足
                    AlertUtil.dialog2(CustomerVisitRecordActivity.this, "权限不足,需要升级会员权益", "去升级", "取消", v -> {
                        Intent intent = new Intent(CustomerVisitRecordActivity.this, VipActivity.class);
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
        // server's message as a toast.
        showLoadingDialog();
        Map params = new HashMap<>();
        params.put("target_uid", info.getUid());
        HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/dial", CustomerVisitRecordActivity.this, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                Utils.callPhone(CustomerVisitRecordActivity.this, info.getAccount());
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

    /**
     * Highlights only the tab matching type, with dark text and the bottom drawable. It never
     * clears the other tabs, so resetBtns must run first. Any type other than 1, 2 or 3 highlights
     * the share tab.
     */
    private void setBtnSelected() {
        if (type.equals("1")) {
            tvTabLook.setTextColor(color333333);
            tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
        else if (type.equals("2")) {
            tvTabCall.setTextColor(color333333);
            tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
        else if (type.equals("3")) {
            tvTabCollect.setTextColor(color333333);
            tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
        else {
            tvTabShare.setTextColor(color333333);
            tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg28);
        }
    }

    /**
     * Returns every tab to grey text with no drawables, the base state that setBtnSelected builds
     * on.
     */
    private void resetBtns() {
        tvTabLook.setTextColor(color666666);
        tvTabCall.setTextColor(color666666);
        tvTabCollect.setTextColor(color666666);
        tvTabShare.setTextColor(color666666);
        tvTabLook.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvTabShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is passed on, by setting this screen's own result
        // to RESULT_OK for its caller; any other result is ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

}
