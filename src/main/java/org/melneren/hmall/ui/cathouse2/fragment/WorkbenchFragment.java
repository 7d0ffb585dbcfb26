/*
 * Shows a shop's workbench screen for the shop id passed to the constructor: a header with logo,
 * name, membership and expiry, account balance and resource and customer counts, a five-column
 * menu grid, a banner carousel and a notice line. onCreateView inflates the layout and binds every
 * view field, then onActivityCreated wires the click handlers, sets up the banner and loads
 * banners and the notice once. Each onResume loads shop info and then the balance, so the header
 * is refilled whenever the screen returns to the front. The banner only loops while the isStarted
 * flag is set and the fragment is not hidden, and onResume, onStop and onHiddenChanged keep that
 * flag and the loop in step. Most taps report an AnalysisTask event and open another screen, some
 * after fetching fresh shop data.
 */
package org.melneren.hmall.ui.cathouse2.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.RefreshResourceData;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.ContentRankActivity;
import org.melneren.hmall.ui.cathouse2.MyCustomerActivity;
import org.melneren.hmall.ui.cathouse2.NoticeActivity;
import org.melneren.hmall.ui.cathouse2.PlatformIndexActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.adapter.MyAppAdapter;
import org.melneren.hmall.ui.cathouse2.entity.MerchantsAccountBalanceEntity;
import org.melneren.hmall.ui.cathouse2.entity.Notice;
import org.melneren.hmall.ui.cathouse2.entity.Rights;
import org.melneren.hmall.ui.cathouse2.entity.ShopInfo;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.CatHouseDynamicActivity;
import org.melneren.hmall.ui.main.adapter.BvpAdapter;
import org.melneren.hmall.ui.mine.ApplyCompanyCatHouseActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.FlowPopularizeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.mine.ResourceManagementActivity;
import org.melneren.hmall.ui.mine.StaffManageActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Relies on baseActivity from BaseFragment for every Context, for the loading dialog and toasts,
 * and for finishing the host screen.
 */
public class WorkbenchFragment extends BaseFragment {

    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvUpgrade;
    private TextView tvIndate;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvText1;
    private TextView tvText2;
    private TextView tvManage;
    private TextView tvNotice;
    private BannerViewPager<BannerBean> vBanner;
    private RecyclerView rvMenu;
    private MyAppAdapter adapter;
    private ImageView ivClose;
    /**
     * Set only by the constructor, then used in request URLs and in "shopId" intent extras.
     */
    int shopId;

    /**
     * True from onResume until onStop; requestBannerAutoLoop reads it, so a banner response that
     * arrives while stopped does not start the loop.
     */
    private boolean isStarted = false;  // 是否Started状态

    /**
     * The shop id comes only through this constructor and is not put in a Bundle.
     */
    public WorkbenchFragment(int shopId) {
        this.shopId = shopId;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_workbench2, container, false);

        // Binding happens before the view is returned, so every field is set before
        // onActivityCreated attaches listeners to it.
        assignViews(view);
        return view;
    }

    /**
     * Each id must exist in fragment_workbench2; a missing one leaves its field null, and the
     * later setText or setOnClickListener call on it throws a NullPointerException.
     */
    private void assignViews(View view) {
        ivLogo = view.findViewById(R.id.ivLogo);
        tvName = view.findViewById(R.id.tvName);
        tvUpgrade = view.findViewById(R.id.tvUpgrade);
        tvIndate = view.findViewById(R.id.tvIndate);
        tvNum1 = view.findViewById(R.id.tvNum1);
        tvNum2 = view.findViewById(R.id.tvNum2);
        tvText1 = view.findViewById(R.id.tvText1);
        tvText2 = view.findViewById(R.id.tvText2);
        tvManage = view.findViewById(R.id.tvManage);
        tvNotice = view.findViewById(R.id.tvNotice);
        vBanner = view.findViewById(R.id.vBanner);
        rvMenu = view.findViewById(R.id.rvMenu);
        ivClose = view.findViewById(R.id.ivClose);
        // These four fields are declared further down, just above getShopInfo, but are bound here
        // with the rest.
        tv_expire_time = view.findViewById(R.id.tv_expire_time);
        vip_type = view.findViewById(R.id.vip_type);
        accountBalance = view.findViewById(R.id.account_balance);
        tv_recharge=view.findViewById(R.id.tv_recharge);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The page itself is reported with type 1 once per view creation; each tap below reports
        // type 2 with an event name.
        AnalysisTask.create("店铺管理", 1).report();

        // Finishes the whole host activity, not just this fragment.
        ivClose.setOnClickListener(view -> baseActivity.finish());

        tvName.setOnClickListener(view -> {
            startActivity(new Intent(baseActivity, IndexActivity.class).putExtra("shopId", shopId));
            AnalysisTask.create("店铺管理", 2).addEventName("店铺名称").report();
        });

        // Nested scrolling is turned off so the grid does not handle nested scroll itself.
        rvMenu.setNestedScrollingEnabled(false);
        rvMenu.setLayoutManager(new GridLayoutManager(baseActivity, 5));
        adapter = new MyAppAdapter(baseActivity);
        // Dispatches by grid position alone, so the item order in MyAppAdapter must match these
        // branches; positions 0 to 8 are handled and any other position does nothing.
        adapter.setOnItemClickListener(position -> {
            if (position == 0) {
                AnalysisTask.create("店铺管理", 2).addEventName("资源管理").report();
                // The dialog is dismissed in anyhow() of the request below, whether the request
                // succeeds or fails.
                baseActivity.showLoadingDialog();
                // Shop info is fetched again only to pass its is_auth value as "authType"; on
                // failure no screen opens and only the dialog closes.
                HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, baseActivity, new OnResponseListener<ShopInfo>() {
                    @Override
                    public void onSuccess(String requestUrl, ShopInfo shopInfo) {
                        startActivity(new Intent(baseActivity, ResourceManagementActivity.class).putExtra("authType", shopInfo.getIs_auth()));
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestUrl) {

                    }

                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }
                });
            } else if (position == 1) {
                AnalysisTask.create("店铺管理", 2).addEventName("资源上传").report();
                startActivity(new Intent(baseActivity, PublishResourceActivity.class));
            } else if (position == 2) {
                startActivity(new Intent(baseActivity, FlowPopularizeActivity.class));
                AnalysisTask.create("店铺管理", 2).addEventName("营销推广").report();
            } else if (position == 3) {
                startActivity(new Intent(baseActivity, CatHouseDynamicActivity.class));
                AnalysisTask.create("店铺管理", 2).addEventName("店铺动态").report();
            } else if (position == 4) {
                Intent intent = new Intent(baseActivity, PlatformIndexActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                AnalysisTask.create("店铺管理", 2).addEventName("平台指数").report();
            } else if (position == 5) {
                Intent intent = new Intent(baseActivity, ContentRankActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                AnalysisTask.create("店铺管理", 2).addEventName("内容排行").report();
            } else if (position == 6) {
                AnalysisTask.create("店铺管理", 2).addEventName("店铺设置").report();
                // Request code 1004 has no branch in onActivityResult, so whatever this screen
                // returns is ignored.
                startActivityForResult(new Intent(baseActivity, ApplyCompanyCatHouseActivity.class).putExtra("isEdit", true), 1004);
            } else if (position == 7) {
                AnalysisTask.create("店铺管理", 2).addEventName("员工管理").report();
                baseActivity.showLoadingDialog();
                HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, baseActivity, new OnResponseListener<ShopInfo>() {
                    @Override
                    public void onSuccess(String requestUrl, ShopInfo shopInfo) {
                        // Started with request code 1003, and onActivityResult finishes the host
                        // activity when this screen returns RESULT_OK.
                        startActivityForResult(new Intent(baseActivity, StaffManageActivity.class).putExtra("isNewShop", true).putExtra("authType", shopInfo.getIs_auth()), 1003);
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestUrl) {

                    }

                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }
                });
            }else if (position == 8) {
                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                // Opens a fixed link in WebViewActivity through the "link" extra.
                intent.putExtra("link","https://file.shopapp.example/wxbind/client");
                startActivity(intent);
                AnalysisTask.create("店铺管理", 2).addEventName("绑定微信").report();
            }
        });
        rvMenu.setAdapter(adapter);


        //续费升级
        tvUpgrade.setOnClickListener(view -> {
            // Renewal and recharge both go through Utils.jumpPage with jump type 7 and a fixed
            // URL; only this one reports an event.
            Utils.jumpPage(baseActivity, 7, "https://share.shopapp.example/shtpay/vipPay");
            AnalysisTask.create("店铺管理", 2).addEventName("续费升级").report();
        });


        //充值
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.jumpPage(baseActivity, 7, "https://share.shopapp.example/shtpay/" );
            }
        });


        //公告管理
        tvManage.setOnClickListener(view -> {
            // Request code 1001 makes onActivityResult reload the notice text when this screen
            // returns RESULT_OK.
            startActivityForResult(new Intent(baseActivity, NoticeActivity.class).putExtra("shopId", shopId), 1001);
            AnalysisTask.create("店铺管理", 2).addEventName("公告管理").report();
        });


        //轮播图点击
        vBanner.setOnPageClickListener((clickedView, position) -> {
            // The empty check keeps get(position) from running before any banner data has arrived.
            if (vBanner.getData() != null && vBanner.getData().size() > 0) {
                BannerBean bean = vBanner.getData().get(position);
                Utils.jumpPage(baseActivity, bean.getJump_type_id(), bean.getJump_url());
                // The event records the banner id, its jump type and its URL, the same values used
                // for the jump above.
                AnalysisTask.create("店铺管理", 2).addEventName("首页点击banner").addEventValue(String.valueOf(bean.getId())).addTargetPage(String.valueOf(bean.getJump_type_id())).addTargetValue(bean.getJump_url()).report();
            }
        });
        // The gap is 5dp and the selected slider 15dp; the unselected slider width reuses the 5dp
        // gap value.
        int sliderGap = Utils.dp2px(baseActivity, 5.0F);
        int sliderWidth = Utils.dp2px(baseActivity, 15.0F);
        // create() is called with the BvpAdapter already set, and pages are filled later by
        // refreshData in getBanner.
        vBanner.setIndicatorStyle(4)
                .setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.WHITE)
                .setIndicatorSliderGap(sliderGap)
                .setIndicatorSliderWidth(sliderGap, sliderWidth)
                .setAdapter(new BvpAdapter(baseActivity))
                .create();

        // Banners and the notice load once per view creation, while shop info reloads on every
        // onResume.
        getBanner();
        getShopNotice();
    }

    //刷新资源
    private void refreshResource() {
        baseActivity.showLoadingDialog();
        HttpUtil.putForm("shop/refresh", baseActivity, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String requestUrl, Object result) {
                AlertUtil.singleToast("刷新成功");
            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {
                // Matching is on the whole message string, so a server text that differs at all
                // takes the toast branch instead.
                if ("当前账户猫币余额不足,请先充值".equals(msg)) {

                    AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币", "取消", v -> {
                        Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                        startActivity(intent);
                    }, null, false);
                } else {
                    AlertUtil.singleToast(msg);
                }
            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();

            }

        });
    }

    //查询资源刷新信息，按需付费刷新
    private void checkRefreshResource() {
        baseActivity.showLoadingDialog();
        HttpUtil.get("shop/refresh", baseActivity, new OnResponseListener<RefreshResourceData>() {
            @Override
            public void onSuccess(String requestUrl, RefreshResourceData result) {
                if (result.getIs_refresh() == 1) {
                    AlertUtil.dialog2(baseActivity, "刷新功能VIP会员每天仅可免费使用一次，再次刷新需要支付" + result.getRefresh_money() + "猫币", result.getRefresh_money() + "猫币刷新", "取消", v -> {
                        if (result.getUser_money() < result.getRefresh_money()) {
                            AlertUtil.dialog2(baseActivity, "账户猫币不足", "充值猫币", "取消", v1 -> {
                                        Intent intent = new Intent(baseActivity, CatCoinRechargeActivity.class);
                                        startActivity(intent);
                                    }
                                    , null);

                        } else {
                            // refreshResource shows and dismisses its own loading dialog, separate
                            // from this request's one.
                            refreshResource();
                        }
                    }, null);
                } else {
                    refreshResource();

                }


            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {
                baseActivity.toast(msg);
            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();
            }
        }, true);
    }

    //获取banner
    private void getBanner() {
        HttpUtil.get("banner/index?type=10", baseActivity, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String requestUrl, List<BannerBean> result) {
                // An empty list hides the carousel, and since getBanner runs once per view it
                // stays hidden for this view.
                if (result.size() == 0) {
                    vBanner.setVisibility(View.GONE);
                    return;
                }
                vBanner.refreshData(result);
                // Jumps to the first page without animation, then requestBannerAutoLoop decides
                // whether to loop, because this response can arrive after onStop or while hidden.
                vBanner.setCurrentItem(0, false);
                requestBannerAutoLoop();
            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    //获取公告
    private void getShopNotice() {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopNotice?shop_id=" + shopId, baseActivity, new OnResponseListener<Notice>() {
            @Override
            public void onSuccess(String requestUrl, Notice result) {
                // On failure the notice keeps whatever text it already had.
                tvNotice.setText(result.getContent());
            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {

            }

            @Override
            public void anyhow() {

            }
        });
    }


    //设置店铺信息
    private void setShopInfo(ShopInfo result) {

        GlideUtil.show(baseActivity, result.getLogo(), ivLogo, GlideUtil.headImgOptions());
        tvName.setText(result.getShop_name());


        //资源数
        View.OnClickListener listener1 = v -> {
            AnalysisTask.create("店铺管理", 2).addEventName("资源数").report();
            baseActivity.showLoadingDialog();
            HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, baseActivity, new OnResponseListener<ShopInfo>() {
                @Override
                public void onSuccess(String requestUrl, ShopInfo shopInfo) {
                    startActivity(new Intent(baseActivity, ResourceManagementActivity.class).putExtra("authType", shopInfo.getIs_auth()));
                }

                @Override
                public void onFailure(int code, String msg, String requestUrl) {

                }

                @Override
                public void anyhow() {
                    baseActivity.dismissProgressDialog();
                }
            });
        };
        // Shows uploading resources over all resources, e.g. 3 and 10 give "3/10".
        tvNum1.setText(result.getResource_uping_num() + "/" + result.getResource_all_num());
        tvNum1.setOnClickListener(listener1);
        tvText1.setOnClickListener(listener1);


        //客户数
        View.OnClickListener listener2 = v -> {
            AnalysisTask.create("店铺管理", 2).addEventName("客户数").report();
            baseActivity.showLoadingDialog();
            HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/rights?right_type=6", baseActivity, new OnResponseListener<Rights>() {
                @Override
                public void onSuccess(String requestUrl, Rights result) {
                    if (result.getLimit() >= 0) {
                        Intent intent = new Intent(baseActivity, MyCustomerActivity.class);
                        intent.putExtra("shopId", shopId);
                        startActivity(intent);
                    } else {
                        AlertUtil.dialog2(baseActivity, "您没有查看客户数据的权限，现在去升级？", "确定", "取消", v1 -> {
                            startActivity(new Intent(baseActivity, VipActivity.class));
                        }, null);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String requestUrl) {

                }

                @Override
                public void anyhow() {
                    baseActivity.dismissProgressDialog();
                }
            });
        };
        // Concatenating with an empty string makes the count a String, so setText receives text.
        tvNum2.setText(result.getCustomer_num() + "");
        tvNum2.setOnClickListener(listener2);
        tvText2.setOnClickListener(listener2);

        // The expiry line shows only when an end time is present and not negative; the good_id
        // check below can still change its visibility.
        if (result != null && result.getLevel_info() != null && result.getLevel_info().getEnd_time() != null && result.getLevel_info().getEnd_time() >= 0) {
            tv_expire_time.setVisibility(View.VISIBLE);
            tv_expire_time.setText(Utils.yyyyMMdd2(result.getLevel_info().getEnd_time()) + "到期");
        } else {
            tv_expire_time.setVisibility(View.GONE);

        }

        // vip_type is only overwritten when a goods name is present, otherwise it keeps its
        // earlier text.
        if (result != null && result.getLevel_info() != null) {
            if (result != null && result.getLevel_info().getShopgoods() != null && result.getLevel_info().getShopgoods().getName() != null) {
                vip_type.setText(result.getLevel_info().getShopgoods().getName());
            }
            if (result != null && result.getLevel_info().getGood_id() != null) {
                // A good_id of "4" gives the renewal label and shows the expiry line; any other
                // non-null id gives the open label and hides it, overriding the end-time decision
                // above.
                tvUpgrade.setText("4".equals(result.getLevel_info().getGood_id())?"会员续费":"会员开通");
                tv_expire_time.setVisibility("4".equals(result.getLevel_info().getGood_id())?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Declared here but bound in assignViews; tv_recharge is a LinearLayout used as the recharge
     * button.
     */
    private TextView vip_type;
   private LinearLayout tv_recharge;
    private TextView accountBalance;
    private TextView tv_expire_time;

    //获取店铺信息
    private void getShopInfo() {
        baseActivity.showLoadingDialog();
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, baseActivity, new OnResponseListener<ShopInfo>() {
            @Override
            public void onSuccess(String requestUrl, ShopInfo shopInfo) {
                // The balance is requested only after shop info succeeds, and setShopInfo runs
                // only when the balance also succeeds; if either request fails the header keeps
                // its previous values. The loading dialog shown in getShopInfo is dismissed by
                // this inner request, or by a failed shop info request.
                HttpUtil.get(ApiUtils.getApi("api/shop/balance"), baseActivity, new OnResponseListener<MerchantsAccountBalanceEntity>() {
                    @Override
                    public void onSuccess(String requestUrl, MerchantsAccountBalanceEntity result) {
                        // The balance text is MyApplication.spanned followed by getCanusefull
                        // formatted by decimalFormatInteger.
                        accountBalance.setText(MyApplication.spanned + MyApplication.decimalFormatInteger(result.getCanusefull()));
                        setShopInfo(shopInfo);
                    }

                    @Override
                    public void onFailure(int code, String msg, String requestUrl) {

                    }

                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, String requestUrl) {
                // This request's anyhow() is empty, so both failure paths must dismiss the dialog
                // themselves.
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onError() {
                baseActivity.dismissProgressDialog();
            }

            // Left empty because on success the inner balance request is still pending; dismissing
            // here would close the dialog before the balance arrives.
            @Override
            public void anyhow() {

            }
        });
    }



    /**
     * Clearing the flag and stopping the loop keeps the carousel from running while the screen is
     * not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;

        vBanner.stopLoop();
    }

    /**
     * Only codes 1001 and 1003 with RESULT_OK are handled: 1001 reloads the notice and 1003
     * finishes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getShopNotice();
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            baseActivity.finish();
        }

    }

    /**
     * Loops only when the fragment is both started and not hidden; in every other case the loop is
     * stopped, so calling this repeatedly is harmless.
     */
    private void requestBannerAutoLoop() {
        if (!isHidden() && isStarted) {
            vBanner.startLoop();
        } else {
            vBanner.stopLoop();
        }
    }

    /**
     * The flag must be set before requestBannerAutoLoop, which reads it; shop info and balance are
     * then fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStarted = true;
        requestBannerAutoLoop();
        getShopInfo();
    }

    /**
     * Hiding always stops the loop, while showing goes through requestBannerAutoLoop so a stopped
     * fragment does not start looping.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            vBanner.stopLoop();
        } else {
            requestBannerAutoLoop();
        }
    }
}
