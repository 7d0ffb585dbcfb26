/*
 * Lists coupons and returns the tapped one to the caller as the "coupon" extra with RESULT_OK, but
 * only when its use limit does not exceed the price passed in. type and price come from the
 * intent. type goes to the adapter and into the status parameter of each page request, and price
 * is used only for the use-limit check. The refresh layout calls getData for the first and
 * following pages, which replaces or appends the adapter's data. A scan button opens the capture
 * screen after a camera permission check and hands the result to Utils.scanCode. Coupons posted on
 * EventBus while the activity is registered, from initView until onDestroy, are inserted at the
 * top of the list.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponEvent;
import org.melneren.hmall.entity.CouponListBean;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.MyCaptureActivity;
import org.melneren.hmall.ui.mine.adapter.SelectCouponAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectCouponActivity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    private ImageView ivScan;
    private SelectCouponAdapter adapter;
    /**
     * Last page loaded; it advances only on a non-empty load-more.
     */
    private int page = 1;
    /**
     * Intent extra, default 0. The adapter and the request's status parameter both use it, and the
     * use-limit check applies only when it is 4.
     */
    private int type;
    /**
     * Intent extra, default 0, compared with each coupon's use limit.
     */
    private double price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_coupon;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ivScan = findViewById(R.id.ivScan);
    }

    @Override
    protected void initView() {
        initTop("选择优惠券");
        assignViews();
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        price = getIntent().getDoubleExtra("price", 0);
        adapter = new SelectCouponAdapter(refreshLayout, type);
        adapter.setOnSelectListener(coupon -> {
            // 满足使用条件才进行选择
            if(type == 4) {
                // A use limit that is missing or not a number leaves this at 0.0, so such a coupon
                // always passes the check.
                double min_price = 0.0;
                try {
                    min_price = Double.parseDouble(coupon.getUse_limit());
                } catch (Exception ignored) {}
                // Example: with a use limit of "100" and a price of 80, the check fails, a toast
                // is shown and the screen stays open; with a price of 120 the coupon is returned.
                if(min_price > price) {
                    toast("您当前选择的优惠券不满足使用条件");
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("coupon", coupon);
            setResult(RESULT_OK, intent);
            finish();
        });
        ivScan.setOnClickListener(view -> {
            // Only when the camera permission is granted does the capture screen open, started
            // with request code 1001 that onActivityResult matches.
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    Intent intent = new Intent(SelectCouponActivity.this, MyCaptureActivity.class);
                    startActivityForResult(intent, 1001);
                }
                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    toast("需要相机权限");
                }
            });
        });

        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        int tmpPage = isRefresh ? 1 : (page + 1);
        // The intent's type is sent as status, and type is fixed at 4 in the query; there is no
        // price or page-size parameter.
        HttpUtil.get(MyApplication.BASE_URL + "user/coupon/coupon?status=" + type + "&type=4&page="+ tmpPage, this, new OnResponseListener<CouponListBean>() {
            @Override
            public void onSuccess(String message, CouponListBean bean) {
                List<Coupon> list = bean.getList();
                // An empty first page resets the page and clears the list, while an empty later
                // page only marks the end of data.
                if(list.size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        page = 1;
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // Each page is prepared with initValues before the adapter gets it, so coupons
                    // are shown with their derived values.
                    Coupon.initValues(list);
                    if(isRefresh) {
                        page = 1;
                        adapter.setData(list);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String sourceJson) {

            }

            @Override
            public void anyhow() {
                if(isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Subscribe
    public void onCouponEvent(CouponEvent event) {
        // Prepares the posted coupon, inserts it at index 0 of the adapter's own list, then hands
        // that list back to setData so the view redraws with it first.
        event.getCoupon().initValue();
        adapter.getData().add(0, event.getCoupon());
        adapter.setData(adapter.getData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled scans and results with no intent.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Utils.scanCode(this, bundle.getString("SCAN_RESULT"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register call in initView so this activity stops receiving coupon events
        // once destroyed.
        EventBus.getDefault().unregister(this);
    }
}
