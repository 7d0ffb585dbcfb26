/*
 * Shows the shop management "tool center" tab inside CatHouseManagementActivity, which holds the
 * shop data this fragment reads. onAttach stores the host activity, and onCreateView binds the
 * views. onActivityCreated then sets up the banner and the tool buttons, requests banners and
 * fills the shop header from the host's data. The refresh button runs a two-step server flow: a
 * GET checks whether the shop may refresh and what it costs, and a PUT performs the refresh once
 * free use or enough coins allow it. Results from the staff and shop-edit screens come back
 * through onActivityResult, which either reloads the shop info on the host or closes it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.RefreshResourceData;
import org.melneren.hmall.entity.ShopManagement;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.index.CatHouseDynamicActivity;
import org.melneren.hmall.ui.main.adapter.BannerAdapter;
import org.melneren.hmall.ui.mine.ApplyCompanyCatHouseActivity;
import org.melneren.hmall.ui.mine.ApplyPersonalCatHouseActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.CatHouseManagementActivity;
import org.melneren.hmall.ui.mine.CustomerServiceActivity;
import org.melneren.hmall.ui.mine.FlowPopularizeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.mine.ResourceManagementActivity;
import org.melneren.hmall.ui.mine.StaffManageActivity;
import org.melneren.hmall.ui.view.RectangleIndicator;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 工具中心
 */
public class ToolCenterFragment extends BaseFragment {
    /**
     * Host activity, which supplies shopInfo, getShopManagement(), getShopInfo() and finish(); it
     * is set in onAttach, so every click handler assumes the fragment is attached.
     */
    private CatHouseManagementActivity mActivity;
    private RoundedImageView ivLogo;
    private TextView tvName;
    private LinearLayout llTag;
    private TextView tvPV;
    private TextView tvResNum;
    private TextView tvCustomerNum;
    private Banner<BannerBean, BannerAdapter> vBanner;
    private BannerAdapter bannerAdapter;
    private TextView tvRefresh;
    private TextView tvUpload;
    private TextView tvRes;
    private TextView tvMarketing;
    private TextView tvSetting;
    private TextView tvStaff;
    private TextView tvDynamic;
    private TextView tvService;
    /**
     * Glide options built in onActivityCreated and shared by the logo and label icon loads in
     * setData.
     */
    private RequestOptions options;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other host, so it
        // may only be used inside CatHouseManagementActivity.
        mActivity = (CatHouseManagementActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_center, container, false);
        // Views must be bound here, before onActivityCreated configures them and attaches
        // listeners.
        assignViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banner styling uses a 5dp corner radius and rectangular indicators that are 5dp wide
        // when normal and 15dp when selected, spaced 5dp apart.
        bannerAdapter = new BannerAdapter(baseActivity);
        vBanner.setBannerRound2(Utils.dp2px(baseActivity, 5.0F));
        vBanner.setAdapter(bannerAdapter);
        vBanner.setIndicator(new RectangleIndicator(baseActivity));
        vBanner.setIndicatorNormalColorRes(R.color.color80FFFFFF);
        vBanner.setIndicatorSelectedColorRes(R.color.white);
        vBanner.setIndicatorNormalWidth(Utils.dp2px(baseActivity, 5.0F));
        vBanner.setIndicatorSelectedWidth(Utils.dp2px(baseActivity, 15.0F));
        vBanner.setIndicatorSpace(Utils.dp2px(baseActivity, 5.0F));
        vBanner.setIndicatorRadius(0);
        // Registering the fragment as a lifecycle observer lets the banner follow the fragment's
        // lifecycle.
        vBanner.addBannerLifecycleObserver(this);
        vBanner.setOnBannerListener((data, position) -> {
            // The clicked position is resolved through the adapter, so it only matches the data
            // after getBanner has filled it.
            BannerBean bean = bannerAdapter.getData(position);
            Utils.jumpPage(baseActivity, bean.getJump_type_id(), bean.getJump_url());
        });
        tvMarketing.setOnClickListener(v -> {
            //流量推广
            Intent intent = new Intent(baseActivity, FlowPopularizeActivity.class);
            startActivity(intent);
        });
        tvStaff.setOnClickListener(v -> {
            //员工管理
            if (mActivity.shopInfo != null) {
                Intent intent = new Intent(baseActivity, StaffManageActivity.class);
                intent.putExtra("authType", mActivity.shopInfo.getAuth());
                // Request code 1003 is checked in onActivityResult, where an OK result closes the
                // host activity.
                startActivityForResult(intent, 1003);
            }
        });
        tvRes.setOnClickListener(v -> {
            //资源管理
            if (mActivity.shopInfo != null) {
                Intent intent = new Intent(baseActivity, ResourceManagementActivity.class);
                intent.putExtra("authType", mActivity.shopInfo.getAuth());
                startActivity(intent);
            }
        });
        tvUpload.setOnClickListener(v -> {
            //发布资源
            Intent intent = new Intent(baseActivity, PublishResourceActivity.class);
            startActivity(intent);
        });
        // The settings button opens the personal edit form for shop type 1 and the company form
        // for type 2, both in edit mode; any other type, or a missing shopInfo, leaves the click
        // with no effect.
        tvSetting.setOnClickListener(v -> {
            if (mActivity.shopInfo != null) {
                LogUtil.d("shopType: " + mActivity.shopInfo.getType());
                if (mActivity.shopInfo.getType() == 1) {
                    startActivityForResult(new Intent(baseActivity, ApplyPersonalCatHouseActivity.class).putExtra("isEdit", true),
                            1004);
                } else if (mActivity.shopInfo.getType() == 2) {
                    startActivityForResult(new Intent(baseActivity, ApplyCompanyCatHouseActivity.class).putExtra("isEdit", true),
                            1004);
                }
            }
        });
        tvService.setOnClickListener(v -> startActivity(new Intent(baseActivity, CustomerServiceActivity.class)));
        tvDynamic.setOnClickListener(v -> startActivity(new Intent(baseActivity, CatHouseDynamicActivity.class)));
        tvRefresh.setOnClickListener(v -> checkRefreshResource());
        // Options must exist before setData runs, because setData loads images with them.
        options = GlideUtil.options();
        // The banner request runs asynchronously, while setData fills the header at once from
        // whatever data the host already holds.
        getBanner();
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK; a cancelled child screen changes nothing.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {//推广页面返回，刷新数据
            mActivity.getShopInfo();
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {//员工管理页面返回，关闭页面
            // Closes the whole management screen, not just this fragment.
            mActivity.finish();
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {//编辑店铺返回
            mActivity.getShopInfo();
        }
    }

    //刷新资源
    private void checkRefreshResource() {
        // Disabled to block repeat taps; the anyhow callback enables it again once the check
        // response arrives, even while a dialog is still showing.
        tvRefresh.setEnabled(false);
        HttpUtil.get("shop/refresh", baseActivity, new OnResponseListener<RefreshResourceData>() {

            @Override
            public void onSuccess(String msg, RefreshResourceData data) {
                // Shops with is_try set to 1 get a prompt and stop here, before any VIP or cost
                // check.
                if (data.getIs_try() == 1) {
                    AlertUtil.prompt(baseActivity, "体验店铺不可刷新资源", null);
                    return;
                }
                if (data.getIs_vip() == 1) {
                    // A VIP with is_refresh equal to 1 must pay refresh_money coins; any other
                    // is_refresh value refreshes straight away without a dialog.
                    if (data.getIs_refresh() == 1) {
                        AlertUtil.dialog2(baseActivity, "刷新功能VIP会员每天仅可免费使用一次，再次刷新需要支付" + data.getRefresh_money() + "猫币", data.getRefresh_money() + "猫币刷新", "取消", v -> {
                            // Both payment paths run the same balance check: with refresh_money
                            // 10, a user_money of 8 is less than 10 and opens the recharge prompt,
                            // while 10 is not less and refreshes.
                            if (data.getUser_money() < data.getRefresh_money()) {
                                AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币", "取消", v1 -> {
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
                    // Non-VIP users choose between opening VIP, which passes fromOld true, and
                    // paying refresh_money coins; both buttons use the same highlight colour.
                    AlertUtil.dialog2(baseActivity,
                            "刷新功能为VIP会员专属功能。非VIP会员需支付" + data.getRefresh_money() + "猫币进行刷新",
                            Color.parseColor("#F25A38"), Color.parseColor("#F25A38"),
                            "开通会员", data.getRefresh_money() + "猫币刷新", v -> {
                                //开通会员
                                Intent intent = new Intent(baseActivity, VipActivity.class);
                                intent.putExtra("fromOld", true);
                                startActivity(intent);
                            }, v -> {
                                //猫币刷新
                                if (data.getUser_money() < data.getRefresh_money()) {
                                    AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币", "取消", v1 -> {
                                        Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                                        startActivity(intent);
                                    }, null);
                                } else {
                                    refreshResource();
                                }
                            });
                }
            }

            @Override
            public void anyhow() {
                tvRefresh.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                // A failed check only shows the server message; the button is re-enabled by
                // anyhow.
                baseActivity.toast(msg);
            }
        }, true);
    }

    private void refreshResource() {
        // Disabled again because the check's anyhow has already re-enabled the button before the
        // user confirmed.
        tvRefresh.setEnabled(false);
        // The same endpoint as the check, called with a form PUT, performs the refresh that the
        // GET only checks.
        HttpUtil.putForm("shop/refresh", baseActivity, new OnResponseListener<Object>() {

            @Override
            public void onSuccess(String msg, Object data) {
                // Only a toast is shown; the header counts are not reloaded after a refresh.
                AlertUtil.singleToast("刷新成功");
            }

            @Override
            public void anyhow() {
                tvRefresh.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                AlertUtil.singleToast(msg);

            }
        });
    }

    //设置数据
    public void setData() {
        // Without management data nothing is touched, so the views keep their layout defaults.
        if (mActivity.getShopManagement() != null) {
            // Name, logo and the three counts need shop_info; labels are handled on their own, so
            // a missing shop_info still lets labels render.
            if (mActivity.getShopManagement().getShop_info() != null) {
                ShopManagement.ShopInfoBean info = mActivity.getShopManagement().getShop_info();
                //店铺名称
                tvName.setText("Hi，" + info.getName());
                //店铺图标
                GlideUtil.show(mActivity, info.getLogo(), ivLogo, options);
                //访问量
                tvPV.setText(String.valueOf(info.getView_num()));
                //资源数量
                tvResNum.setText(String.valueOf(info.getResource_num()));
                //粉丝数量
                tvCustomerNum.setText(String.valueOf(info.getFans_num()));
            }
            //标签
            llTag.removeAllViews();
            // llTag is cleared just before this check, so calling setData again replaces the label
            // icons instead of adding to them, and an empty or missing label list leaves the row
            // empty.
            if (mActivity.getShopManagement().getShop_label() != null && mActivity.getShopManagement().getShop_label().getList() != null &&
                    mActivity.getShopManagement().getShop_label().getList().size() > 0) {
                // Each label becomes a 25dp square icon with a 4dp right margin; three labels give
                // three icons in a row.
                int size = Utils.dp2px(mActivity, 25.0F);
                int margin = Utils.dp2px(mActivity, 4.0F);
                List<ShopManagement.ShopLabelBean.ListBean> list = mActivity.getShopManagement().getShop_label().getList();
                for (int i = 0; i < list.size(); i++) {
                    ImageView iv = new ImageView(mActivity);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(size, size);
                    layoutParams.rightMargin = margin;
                    iv.setLayoutParams(layoutParams);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ShopManagement.ShopLabelBean.ListBean bean = list.get(i);
                    // Labels with is_have equal to 1 show icon; any other value shows icon_vice.
                    if (bean.getIs_have() == 1) {
                        GlideUtil.show(mActivity, bean.getIcon(), iv, options);
                    } else {
                        GlideUtil.show(mActivity, bean.getIcon_vice(), iv, options);
                    }
                    llTag.addView(iv);
                }
            }
        }
    }

    private void getBanner() {
        // Type 9 selects the banner set for this screen.
        HttpUtil.get("banner/index?type=9", baseActivity, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String msg, List<BannerBean> data) {
                // An empty list hides the banner entirely, and nothing is reported for exposure.
                if (data.size() == 0) {
                    vBanner.setVisibility(View.GONE);
                    return;
                }
                bannerAdapter.setDatas(data);
                // The adapter data is set, the banner moves to item 1 without animation, and only
                // then is the adapter notified.
                vBanner.setCurrentItem(1, false);
                bannerAdapter.notifyDataSetChanged();
                //曝光量上报
                StringBuilder ids = new StringBuilder();
                // Joins ids with commas and no trailing separator, so ids 7, 9 and 12 give
                // "7,9,12".
                for (int i = 0; i < data.size(); i++) {
                    if (i == 0) {
                        ids.append(data.get(i).getId());
                    } else {
                        ids.append(",").append(data.get(i).getId());
                    }
                }
                // Exposure is reported once per successful load and covers every banner returned.
                AnalysisTask.exposure(1, ids.toString());
            }

            @Override
            public void anyhow() {

            }

            // A failed banner request leaves the banner as it was, with no message.
            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });
    }

    private void assignViews(View view) {
        // Each id must exist in fragment_tool_center, and the casts must match the view types
        // declared there.
        ivLogo = (RoundedImageView) view.findViewById(R.id.ivLogo);
        tvName = (TextView) view.findViewById(R.id.tvName);
        llTag = (LinearLayout) view.findViewById(R.id.llTag);
        tvPV = (TextView) view.findViewById(R.id.tvPV);
        tvResNum = (TextView) view.findViewById(R.id.tvResNum);
        tvCustomerNum = (TextView) view.findViewById(R.id.tvCustomerNum);
        vBanner = (Banner) view.findViewById(R.id.vBanner);
        tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
        tvUpload = (TextView) view.findViewById(R.id.tvUpload);
        tvRes = (TextView) view.findViewById(R.id.tvRes);
        tvMarketing = (TextView) view.findViewById(R.id.tvMarketing);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        tvStaff = (TextView) view.findViewById(R.id.tvStaff);
        tvDynamic = (TextView) view.findViewById(R.id.tvDynamic);
        tvService = (TextView) view.findViewById(R.id.tvService);
    }
}
