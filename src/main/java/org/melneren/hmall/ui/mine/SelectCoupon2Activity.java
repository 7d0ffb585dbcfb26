/*
 * Lists the user's coupons for a type and payment amount taken from the intent, and returns the
 * tapped coupon to the caller as the "coupon" extra with RESULT_OK. The refresh layout drives
 * getData for the first and following pages, and each page is prepared with Coupon.initValues
 * before it reaches the adapter. A scan button, hidden when type is 3, asks for camera permission
 * and opens the capture screen; its result is handed to Utils.scanCode. Coupons posted on EventBus
 * are inserted at the top of the list. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class SelectCoupon2Activity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    private ImageView ivScan;
    private SelectCouponAdapter adapter;
    /**
     * Last page loaded; it only advances on a non-empty load-more, so a load-more always asks for
     * the page after the last one that returned data.
     */
    private int page = 1;
    /**
     * Intent extra, default 0. It is passed to the adapter and the query, and the value 3 hides
     * the scan button.
     */
    private int type;
    /**
     * Intent extra, default 0, sent as the pay parameter of every request.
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
        // Paired with the unregister in onDestroy, so coupon events are received only while this
        // screen exists.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        price = getIntent().getDoubleExtra("price", 0);
        adapter = new SelectCouponAdapter(refreshLayout, type);
        // A tap returns the coupon at once, with no check against price.
        adapter.setOnSelectListener(coupon -> {
            Intent intent = new Intent();
            intent.putExtra("coupon", coupon);
            setResult(RESULT_OK, intent);
            finish();
        });
        ivScan.setOnClickListener(view -> {
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    Intent intent = new Intent(SelectCoupon2Activity.this, MyCaptureActivity.class);
                    startActivityForResult(intent, 1001);
                }
                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    toast("需要相机权限");
                }
            });
        });
        if(type == 3) {
            ivScan.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        int tmpPage = isRefresh ? 1 : (page + 1);
        // status is fixed at 0 here, and no page size is sent, so the server decides how many
        // coupons come back per page.
        HttpUtil.get(MyApplication.BASE_URL + "user/coupon/coupon?type=" + type + "&status=0&pay=" + price + "&page="+ tmpPage, this, new OnResponseListener<CouponListBean>() {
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
                    // The list is prepared with initValues before display; onCouponEvent does the
                    // same for single coupons with initValue.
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
        // Prepares the posted coupon like a loaded page, inserts it at index 0 of the adapter's
        // own list, then passes that list back to setData so the view redraws with it first.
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
                // The scanned text is read from the "SCAN_RESULT" extra and passed to
                // Utils.scanCode along with this activity.
                Utils.scanCode(this, bundle.getString("SCAN_RESULT"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
