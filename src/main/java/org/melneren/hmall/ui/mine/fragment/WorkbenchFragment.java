/*
 * Hosts the shop workbench screen: it shows the selected day's view and call counts, a tappable
 * banner, shop labels and shop status, and it links to the shop's other activities. The host
 * activity owns the shared state. This fragment reads its shopInfo, pushes each day's
 * ShopManagement back to it, and asks it to reload shop info when the customer page returns OK.
 * Setup happens in onActivityCreated, which wires the listeners and starts the banner and data
 * requests. setShopInfo is public and fills only the status area from the activity's shopInfo. The
 * refresh button runs a GET check that decides between a prompt, a paid confirmation, or a direct
 * PUT refresh.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.RefreshResourceData;
import org.melneren.hmall.entity.ShopManagement;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.main.adapter.BannerAdapter;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.CatHouseIdentityActivity;
import org.melneren.hmall.ui.mine.CatHouseManagementActivity;
import org.melneren.hmall.ui.mine.CustomerInfoActivity;
import org.melneren.hmall.ui.mine.FlowPopularizeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.mine.ResourceManagementActivity;
import org.melneren.hmall.ui.mine.adapter.CatHouseIdentity2Adapter;
import org.melneren.hmall.ui.mine.adapter.CatHouseManagementDateAdapter;
import org.melneren.hmall.ui.view.RectangleIndicator;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class WorkbenchFragment extends BaseFragment {

    /**
     * Guard for getData so only one statistics request is in flight; it is public, so code outside
     * this class can read or clear it, and it is reset only in the request's anyhow callback.
     */
    public boolean isRequesting = false;
    /**
     * Set in onAttach by a cast, so this fragment can only be attached to a
     * CatHouseManagementActivity; any other host throws ClassCastException.
     */
    private CatHouseManagementActivity mActivity;
    private TextView tvRefresh;
    private FrameLayout flPay;
    private TextView tvUpload;
    private TextView tvManagement;
    private TextView tvMarketing;
    private TextView tvTool;
    private RecyclerView rvDate;
    private CatHouseManagementDateAdapter dateAdapter;
    private TextView tvTodayPV;
    private TextView tvTodayCall;
    private Banner<BannerBean, BannerAdapter> vBanner2;
    private BannerAdapter banner2Adapter;
    private TextView tvSht1;
    private TextView tvSht2;
    private TextView tvAll;
    private TextView tvMyRights;
    private TextView tvCatHouseStatus;
    private TextView tvCatHouseName;
    private RecyclerView rvLabel;
    /**
     * Stays null until the first successful getData, which creates it; later responses only
     * replace its data.
     */
    private CatHouseIdentity2Adapter labelAdapter;
    private View view1;
    private View view2;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity reference is kept for later calls to shopInfo, gotoToolCenter, getShopInfo
        // and setShopManagement, none of which go through baseActivity.
        mActivity = (CatHouseManagementActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_workbench, container, false);
        // Every view field is filled here, before onActivityCreated dereferences them; reordering
        // these lifecycle steps would cause null pointer crashes.
        assignViews(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The label list scrolls horizontally inside the page, and nested scrolling is disabled so
        // it does not compete with the outer scroll.
        rvLabel.setNestedScrollingEnabled(false);
        rvLabel.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        // A 5dp base unit in pixels sizes the indicator: each normal mark and gap is 5dp wide, the
        // selected mark is 10dp, and all marks are 1dp tall.
        int space = Utils.dp2px(baseActivity, 5);

        banner2Adapter = new BannerAdapter(baseActivity);
        vBanner2.setAdapter(banner2Adapter);
        vBanner2.setIndicator(new RectangleIndicator(baseActivity));
        vBanner2.setIndicatorNormalColorRes(R.color.color80FFFFFF);
        vBanner2.setIndicatorSelectedColorRes(R.color.E9473D);
        vBanner2.setIndicatorHeight(Utils.dp2px(baseActivity, 1));
        vBanner2.setIndicatorNormalWidth(space);
        vBanner2.setIndicatorSelectedWidth(space * 2);
        vBanner2.setIndicatorSpace(space);
        vBanner2.setIndicatorRadius(0);
        // Tying the banner to this fragment's lifecycle lets the library handle auto-play across
        // lifecycle changes.
        vBanner2.addBannerLifecycleObserver(this);
        // The clicked item is read from the adapter by position rather than from the callback's
        // data argument; its jump type id and url decide the destination in Utils.jumpPage.
        vBanner2.setOnBannerListener((data, position) -> {
            BannerBean bean = banner2Adapter.getData(position);
            Utils.jumpPage(baseActivity, bean.getJump_type_id(), bean.getJump_url());
        });

        rvDate.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        // The date strip is built with the fixed argument 29 and a reference to this fragment.
        // Scrolling to the last position below puts the strip's final item in view at start.
        dateAdapter = new CatHouseManagementDateAdapter(baseActivity, 29, this);
        rvDate.setAdapter(dateAdapter);
        rvDate.scrollToPosition(dateAdapter.getItemCount() - 1);
        tvTool.setOnClickListener(v -> mActivity.gotoToolCenter());

        // One listener serves both stat views. The isLook extra is true only when view1 was
        // tapped, and the selected date index goes with it. Request code 1001 is matched in
        // onActivityResult.
        View.OnClickListener onClickListener1 = v -> {
            startActivityForResult(new Intent(baseActivity, CustomerInfoActivity.class)
                    .putExtra("selectedIndex", dateAdapter.getSelectedIndex())
                    .putExtra("isLook", v == view1), 1001);
        };
        view1.setOnClickListener(onClickListener1);
        view2.setOnClickListener(onClickListener1);
        tvAll.setOnClickListener(v -> startActivity(new Intent(baseActivity, CatHouseIdentityActivity.class)));

        // The auth type is read from the activity's shopInfo when the button is tapped, not when
        // the listener is set, so it reflects the latest loaded shop info.
        tvManagement.setOnClickListener(v -> startActivity(new Intent(baseActivity, ResourceManagementActivity.class)
                .putExtra("authType", mActivity.shopInfo.getAuth())));

        tvUpload.setOnClickListener(v -> startActivity(new Intent(baseActivity, PublishResourceActivity.class)));
        tvRefresh.setOnClickListener(v -> checkRefreshResource());

        tvMarketing.setOnClickListener(v -> startActivity(new Intent(baseActivity, FlowPopularizeActivity.class)));

        // The banner and statistics requests start together here; neither waits for the other.
        getBanner2();

        getData();

        // Picking a date reloads the statistics; a pick made while a request is still running is
        // dropped by the isRequesting guard, not queued.
        dateAdapter.setOnItemClickListener(() -> {
            getData();
        });
    }

    /**
     * Reads mActivity.shopInfo directly, so that field must be loaded before this is called.
     * Status 1 and status 4 both show the membership area, and every other status hides it. Within
     * status 4, a type 1 trial shop shows its remaining days and a pay frame instead.
     */
    public void setShopInfo() {
        CatHouseDetail shopInfo = mActivity.shopInfo;
        tvCatHouseName.setText(shopInfo.getName());
        if (shopInfo.getStatus() == 1) {
            tvCatHouseStatus.setText("审核中...");
            tvCatHouseStatus.setTextColor(Color.parseColor("#53A574"));
            tvSht1.setVisibility(View.VISIBLE);
            tvSht2.setVisibility(View.VISIBLE);
            flPay.setVisibility(View.GONE);
            tvMyRights.setVisibility(View.VISIBLE);
            // Shown for member shops. With no vip object, the expiry label is set without a date
            // instead of failing on a null due time.
            if (shopInfo.getIs_vip() == 1) {
                if (shopInfo.getVip() != null) {
                    tvSht2.setText("客服服务有效期至：" + Utils.yyyyMMdd2(shopInfo.getVip().getDue_time()));
                } else {
                    tvSht2.setText("客服服务有效期至：");
                }
                tvMyRights.setText("升级店铺");
                // Both membership branches open VipActivity with fromOld=true; only the button
                // label differs.
                tvMyRights.setOnClickListener(v -> {
                    Intent intent = new Intent(baseActivity, VipActivity.class);
                    intent.putExtra("fromOld", true);
                    startActivity(intent);
                });
            } else {
                tvSht2.setText("开通客服给自己更大的发挥空间");
                tvMyRights.setText("立即开通");
                tvMyRights.setOnClickListener(v -> {
                    Intent intent = new Intent(baseActivity, VipActivity.class);
                    intent.putExtra("fromOld", true);
                    startActivity(intent);
                });
            }
        } else if (shopInfo.getStatus() == 4) {
            // Only a type 1 shop with is_try 1 gets the trial layout; other status 4 shops fall
            // through to the same membership display as status 1, minus the status text.
            if (shopInfo.getType() == 1 && shopInfo.getIs_try() == 1) {
                tvCatHouseStatus.setText("体验店铺剩余：" + shopInfo.getTry_lave_day() + "天");
                tvCatHouseStatus.setTextColor(Color.parseColor("#E66846"));
                tvSht1.setVisibility(View.INVISIBLE);
                tvMyRights.setVisibility(View.INVISIBLE);
                tvSht2.setVisibility(View.INVISIBLE);
                flPay.setVisibility(View.VISIBLE);
                flPay.setOnClickListener(v -> {
                    Intent intent = new Intent(baseActivity, VipActivity.class);
                    intent.putExtra("fromOld", true);
                    startActivity(intent);
                });
            } else {
                tvCatHouseStatus.setText("");
                tvSht1.setVisibility(View.VISIBLE);
                tvSht2.setVisibility(View.VISIBLE);
                flPay.setVisibility(View.GONE);
                tvMyRights.setVisibility(View.VISIBLE);
                if (shopInfo.getIs_vip() == 1) {
                    if (shopInfo.getVip() != null) {
                        tvSht2.setText("客服服务有效期至：" + Utils.yyyyMMdd2(shopInfo.getVip().getDue_time()));
                    } else {
                        tvSht2.setText("客服服务有效期至：");
                    }
                    tvMyRights.setText("升级店铺");
                    tvMyRights.setOnClickListener(v -> {
                        Intent intent = new Intent(baseActivity, VipActivity.class);
                        intent.putExtra("fromOld", true);
                        startActivity(intent);
                    });
                } else {
                    tvSht2.setText("开通客服给自己更大的发挥空间");
                    tvMyRights.setText("立即开通");
                    tvMyRights.setOnClickListener(v -> {
                        Intent intent = new Intent(baseActivity, VipActivity.class);
                        intent.putExtra("fromOld", true);
                        startActivity(intent);
                    });
                }
            }
        } else {
            // Unlisted statuses clear the status text and hide the labels, pay frame and rights
            // button with GONE, so they take no layout space.
            tvCatHouseStatus.setText("");
            tvSht1.setVisibility(View.GONE);
            tvSht2.setVisibility(View.GONE);
            flPay.setVisibility(View.GONE);
            tvMyRights.setVisibility(View.GONE);
        }
        // The shop id is captured from the shopInfo object read at the start of this call, so a
        // later reload needs another setShopInfo call to update this link.
        tvCatHouseName.setOnClickListener(v -> startActivity(new Intent(baseActivity, IndexActivity.class)
                .putExtra("shopId", shopInfo.getId())));
    }

    private void checkRefreshResource() {
        // The button stays disabled until anyhow runs, which blocks repeat taps while the check
        // request is pending.
        tvRefresh.setEnabled(false);
        HttpUtil.get("shop/refresh", baseActivity, new OnResponseListener<RefreshResourceData>() {
            @Override
            public void onSuccess(String msg, RefreshResourceData data) {
                // Trial shops are refused first, whatever their membership state.
                if (data.getIs_try() == 1) {
                    AlertUtil.prompt(baseActivity, "体验店铺不可刷新资源", null);
                } else {
                    if (data.getIs_vip() == 1) {
                        // A member with is_refresh 1 must confirm a paid refresh; a member without
                        // it refreshes at once with no dialog.
                        if (data.getIs_refresh() == 1) {
                            AlertUtil.dialog2(baseActivity,
                                    "刷新功能VIP会员每天仅可免费使用一次，再次刷新需要支付" + data.getRefresh_money() + "猫币",
                                    data.getRefresh_money() + "猫币刷新", "取消", v -> {
                                        // The balance check uses the user_money and refresh_money
                                        // values from this GET response; they are not fetched
                                        // again when the user confirms. For example, with
                                        // user_money 5 and refresh_money 10, the low-balance
                                        // dialog appears and its button opens the recharge page.
                                        if (data.getUser_money() < data.getRefresh_money()) {
                                            AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币",
                                                    "取消", v1 -> {
                                                        Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                                                        startActivity(intent);
                                                    }, null);
                                        } else {
                                            refreshResource();
                                        }
                                    }, null);
                        } else {
                            refreshResource();
                        }
                    } else {
                        // A non-member gets two choices: the first button opens VipActivity with
                        // fromOld=true, and the second pays for the refresh after the same balance
                        // check.
                        AlertUtil.dialog2(baseActivity, "刷新功能为VIP会员专属功能。" +
                                        "非VIP会员需支付" + data.getRefresh_money() + "猫币进行刷新",
                                Color.parseColor("#F25A38"), Color.parseColor("#F25A38"), "开通会员",
                                data.getRefresh_money() + "猫币刷新", v -> {
                                    Intent intent = new Intent(baseActivity, VipActivity.class);
                                    intent.putExtra("fromOld", true);
                                    startActivity(intent);
                                }, v -> {
                                    if (data.getUser_money() < data.getRefresh_money()) {
                                        AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币",
                                                "取消", v1 -> {
                                                    Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                                                    startActivity(intent);
                                                }, null);
                                    } else {
                                        refreshResource();
                                    }
                                });
                    }
                }
            }

            @Override
            public void anyhow() {
                // Runs after the request finishes, whatever the outcome, which is how the button
                // gets enabled again.
                tvRefresh.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String msg, String showMsg) {
                baseActivity.toast(msg);
            }
        }, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the customer-info page started with request code 1001 triggers a reload, and only
        // when it returns RESULT_OK; cancelled returns leave the shop info as it is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mActivity.getShopInfo();
        }
    }

    private void refreshResource() {
        // Disabled again because the check request's anyhow may already have enabled the button
        // while the confirmation dialog was open.
        tvRefresh.setEnabled(false);
        // The same shop/refresh path as the check, but sent as a form PUT. The success payload is
        // ignored and only a toast reports the result.
        HttpUtil.putForm("shop/refresh", baseActivity, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                AlertUtil.singleToast("刷新成功");
            }

            @Override
            public void anyhow() {
                tvRefresh.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String msg, String showMsg) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    public void getData() {
        // Extra calls during a pending request return at once and are lost, so the data shown may
        // belong to an earlier date selection.
        if (isRequesting) return;
        isRequesting = true;
        // The selected date from the strip is formatted by Utils.yyyyMMdd and sent as the time
        // query parameter.
        HttpUtil.get("shop/shop?time=" + Utils.yyyyMMdd(dateAdapter.getSelectedDate().getTime()), baseActivity, new OnResponseListener<ShopManagement>() {
            @Override
            public void onSuccess(String msg, ShopManagement data) {
                // The response goes to the host activity first, then the two count views show the
                // day's view_num and call_num.
                mActivity.setShopManagement(data);
                tvTodayPV.setText(String.valueOf(data.getView_num()));
                tvTodayCall.setText(String.valueOf(data.getCall_num()));
                // A missing shop_label or a null list becomes an empty list in both branches, so
                // the adapter never receives null.
                if (labelAdapter == null) {
                    if (data.getShop_label() != null && data.getShop_label().getList() != null) {
                        labelAdapter = new CatHouseIdentity2Adapter(baseActivity, data.getShop_label().getList());
                    } else {
                        labelAdapter = new CatHouseIdentity2Adapter(baseActivity, new ArrayList<>());
                    }
                    rvLabel.setAdapter(labelAdapter);
                } else {
                    if (data.getShop_label() != null && data.getShop_label().getList() != null) {
                        labelAdapter.setData(data.getShop_label().getList());
                    } else {
                        labelAdapter.setData(new ArrayList<>());
                    }
                }
            }

            @Override
            public void anyhow() {
                // Clearing the guard here, not in onSuccess, lets getData run again after a
                // failure as well.
                isRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String showMsg) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    private void getBanner2() {
        HttpUtil.get("banner/index?type=8", baseActivity, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String msg, List<BannerBean> data) {
                // An empty list hides the banner entirely. Failures do nothing, so the banner then
                // stays visible with no items.
                if (data.size() == 0) {
                    vBanner2.setVisibility(View.GONE);
                } else {
                    banner2Adapter.setDatas(data);
                    vBanner2.setCurrentItem(1, false);
                    banner2Adapter.notifyDataSetChanged();
                    // Joins the ids with commas and no trailing separator; ids 3, 7 and 9 become
                    // "3,7,9". That string is reported once per load through AnalysisTask.exposure
                    // with type 1.
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            b.append(data.get(i).getId());
                        } else {
                            b.append(",").append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(1, b.toString());
                }
            }

            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String showMsg) {
            }
        });
    }

    /**
     * Casts each view by its layout id; a missing id or a type that does not match the cast would
     * fail here or on first use.
     */
    private void assignViews(View view) {
        tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
        flPay = (FrameLayout) view.findViewById(R.id.flPay);
        tvUpload = (TextView) view.findViewById(R.id.tvUpload);
        tvManagement = (TextView) view.findViewById(R.id.tvManagement);
        tvMarketing = (TextView) view.findViewById(R.id.tvMarketing);
        tvTool = (TextView) view.findViewById(R.id.tvTool);
        rvDate = (RecyclerView) view.findViewById(R.id.rvDate);
        tvTodayPV = (TextView) view.findViewById(R.id.tvTodayPV);
        tvTodayCall = (TextView) view.findViewById(R.id.tvTodayCall);
        vBanner2 = (Banner) view.findViewById(R.id.vBanner2);
        tvSht2 = (TextView) view.findViewById(R.id.tvSht2);
        tvSht1 = (TextView) view.findViewById(R.id.tvSht1);
        tvAll = (TextView) view.findViewById(R.id.tvAll);
        tvMyRights = (TextView) view.findViewById(R.id.tvMyRights);
        tvCatHouseStatus = (TextView) view.findViewById(R.id.tvCatHouseStatus);
        tvCatHouseName = (TextView) view.findViewById(R.id.tvCatHouseName);
        rvLabel = (RecyclerView) view.findViewById(R.id.rvLabel);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
    }
}
