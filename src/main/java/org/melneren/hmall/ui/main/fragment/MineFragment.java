/*
 * Builds the "我" (mine) tab: a header with the user's name and avatar, a resource-VIP block, a
 * shop-status block, and a set of menu entries that open feature screens. onCreateView inflates
 * the layout and binds the views. onActivityCreated wires click handlers and may show a one-time
 * guide. onStart re-renders the three blocks from the network each time the fragment starts.
 * Logged-in users get the header and VIP block from the user-info response and the shop block from
 * a chained pair of shop requests that share the catHouseStatus and vipLevel fields with
 * refreshCatHouseUI; logged-out users get placeholder content at once.
 */
package org.melneren.hmall.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.entity.VipBean;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.ManagementActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.ui.cathouse2.entity.ShopInfo;
import org.melneren.hmall.ui.index.ResourceVipActivity;
import org.melneren.hmall.ui.index.publish.ConsultListActivity;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.main.NoviceGuideActivity;
import org.melneren.hmall.ui.mine.ApplyCompanyCatHouseActivity;
import org.melneren.hmall.ui.mine.AttentionCollectionActivity;
import org.melneren.hmall.ui.mine.CatHouseManagementActivity;
import org.melneren.hmall.ui.mine.InviteFriend2Activity;
import org.melneren.hmall.ui.mine.MyCatCoinActivity;
import org.melneren.hmall.ui.mine.MyCouponActivity;
import org.melneren.hmall.ui.mine.MyInfoActivity;
import org.melneren.hmall.ui.mine.MyPublishActivity;
import org.melneren.hmall.ui.mine.MySalonActivity;
import org.melneren.hmall.ui.mine.OpenUpCatHouseDescActivity;
import org.melneren.hmall.ui.mine.SettingActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 我
 */

public class MineFragment extends BaseFragment {

    /**
     * Glide options for the avatar, built in onActivityCreated; refreshUI passes them to
     * GlideUtil.show, so they must exist before the first logged-in refreshUI.
     */
    private RequestOptions headOptions;
    /**
     * Set in onActivityCreated by casting baseActivity, so the host activity must be a
     * MainActivity or that cast throws.
     */
    private MainActivity mainActivity;
    private RoundedImageView ivHead;
    private TextView tvNickname, tvDesc, tvScore, tvSht, tvManage, tvStatus1, tvStatus2, tvUnread, tvCatCoin,
            tvCoupon, tvAttention, tvSetting, tvInviteFriend, tvStudy, tvVip, tvVipMenu,tvVipMenu2,tvVipDesc;
    private ImageView ivSign;
    /**
     * Last shop status returned by shop/shop/shopType; stays null until the first success, and
     * refreshCatHouseUI blanks the shop block while it is null.
     */
    private CatHouseStatus catHouseStatus;
    private View view1;
    /**
     * Shop level id from the shopInfo response, read by the switch in refreshCatHouseUI; only 1 to
     * 4 change the status text there, and it is reset to 0 before each shopInfo result is applied.
     */
    int vipLevel;

    /**
     * Caches every view this fragment updates; it runs from onCreateView, so every refresh method
     * depends on onCreateView having run first.
     */
    private void assignViews(View view) {
        ivHead = (RoundedImageView) view.findViewById(R.id.ivHead);
        view1 = view.findViewById(R.id.view1);
        tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        ivSign = (ImageView) view.findViewById(R.id.ivSign);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvScore = (TextView) view.findViewById(R.id.tvScore);
        tvSht = (TextView) view.findViewById(R.id.tvSht);
        tvManage = (TextView) view.findViewById(R.id.tvManage);
        tvStatus1 = (TextView) view.findViewById(R.id.tvStatus1);
        tvStatus2 = (TextView) view.findViewById(R.id.tvStatus2);
        tvUnread = (TextView) view.findViewById(R.id.tvUnread);
        tvCatCoin = (TextView) view.findViewById(R.id.tvCatCoin);
        tvAttention = (TextView) view.findViewById(R.id.tvAttention);
        tvInviteFriend = (TextView) view.findViewById(R.id.tvInviteFriend);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
        tvNeed = (TextView) view.findViewById(R.id.tvNeed);
        tvStudy = (TextView) view.findViewById(R.id.tvStudy);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        tvVip = view.findViewById(R.id.tvVip);
        tvVipMenu = view.findViewById(R.id.tvVipMenu);
        tvVipMenu2 = view.findViewById(R.id.tvVipMenu2);
        tvVipDesc = view.findViewById(R.id.tvVipDesc);

        tvConsultRecord=view.findViewById(R.id.tvConsultRecord);
    }
    private TextView tvConsultRecord,tvNeed;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        assignViews(view);
        return view;
    }

    /**
     * 数据刷新
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reports a page view only while the tab is visible; onHiddenChanged covers tab switches,
        // and this covers restarts of an already visible tab.
        if (!isHidden()) AnalysisTask.create("我的", 1).report();
        // The logged-in branch refreshes the header and VIP block only in the user-info callback,
        // and the shop block only after getCatHouseStatus returns; a failed user-info request
        // leaves the views as they were.
        if (isLogin()) {
            HttpUtil.get("user/userinfo", baseActivity, new OnResponseListener<LoginUser>() {
                @Override
                public void onSuccess(String msg, LoginUser loginUser) {
                    try {
                        // Keeps the current token and stores the freshly fetched user with it in
                        // both MyApplication and HMAgent, so refreshUI, which reads
                        // HMAgent.get().getLoginUser(), shows the new data.
                        HMAgent hmAgent = HMAgent.get();
                        String token = hmAgent.getToken();
                        MyApplication.setLoginUser(token, loginUser);
                        hmAgent.setUserAndToken(loginUser, token);
                        refreshUI();
                        refreshVipUI(loginUser.getVip());
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }
                }

                @Override
                public void onFailure(int code, String msg, String payload) {
                }

                @Override
                public void anyhow() {
                }
            });
            getCatHouseStatus();
        } else {
            // Logged out: renders placeholders at once with no network call; a null VipBean
            // selects the logged-out VIP layout.
            refreshUI();
            refreshCatHouseUI();
            refreshVipUI(null);
        }
    }

    /**
     * Two chained requests. shopType fills catHouseStatus; if it names a shop, shopInfo then sets
     * vipLevel before refreshCatHouseUI runs, so the level text uses the matching level. The
     * type-3 activation flow calls this again to re-render.
     */
    final void getCatHouseStatus() {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", baseActivity, new OnResponseListener<CatHouseStatus>() {
            @Override
            public void onSuccess(String msg, CatHouseStatus catHouseStatus) {
                // Stored before branching so refreshCatHouseUI, which reads the field rather than
                // a parameter, sees the new status on either path.
                MineFragment.this.catHouseStatus = catHouseStatus;
                // A shop_id of 0 means there is no shop to look up. In that case refreshCatHouseUI
                // runs at once with vipLevel left at its previous value.
                if (catHouseStatus.getShop_id() != 0) {
                    HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + catHouseStatus.getShop_id(), baseActivity, new OnResponseListener<ShopInfo>() {
                        @Override
                        public void onSuccess(String msg, ShopInfo shopInfo) {
                            // Reset first so a response without level_info or shopgoods yields 0.
                            // That matches no case in refreshCatHouseUI's switch instead of
                            // keeping an older shop's level.
                            vipLevel=0;
                            if (shopInfo.getLevel_info() != null && shopInfo.getLevel_info().getShopgoods() != null) {
                                vipLevel=shopInfo.getLevel_info().getShopgoods().getId();
                            }
                            refreshCatHouseUI();
                        }
                        @Override
                        public void onFailure(int code, String msg, String payload) {
                        }
                        @Override
                        public void anyhow() {
                        }
                    });
                } else {
                    refreshCatHouseUI();
                }
            }

            @Override
            public void onFailure(int code, String msg, String payload) {
                // A failed status request only prints the message; the shop block keeps whatever
                // it showed before.
                System.out.println("测试一下当前错误：" + msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    /**
     * Chooses one of three VIP layouts. Logged in with a resource VIP that has a create_time, it
     * shows the expiry line and tvVipMenu. Logged in without one, it shows the purchase prompt and
     * tvVipMenu2. Logged out, it shows the same prompt but the click leads to login. Both menu
     * views always get the same listener, so whichever is visible behaves the same.
     */
    private void refreshVipUI(VipBean vipBean) {
        if (isLogin()) {
            // A non-null create_time is the only test for an active resource VIP; end_time is
            // formatted by Utils.yyyyMMdd2 for display.
            if (vipBean != null && vipBean.getResource() != null && vipBean.getResource().getCreate_time() != null) {
            	tvVipDesc.setVisibility(View.VISIBLE);
                tvVipMenu.setVisibility(View.VISIBLE);
                tvVipMenu2.setVisibility(View.GONE);
                tvVip.setText("资源VIP");
                System.out.println("测试一下："+vipBean.getResource().getEnd_time());
                tvVipDesc.setText("资源VIP有效期至: "+ Utils.yyyyMMdd2(vipBean.getResource().getEnd_time()));
                View.OnClickListener onClickListener = v -> {
                    AnalysisTask.create("我的", 2).addEventName("资源VIP").report();
                    startActivity(new Intent(baseActivity, ResourceVipActivity.class));
                };
                tvVipMenu.setOnClickListener(onClickListener);
                tvVipMenu2.setOnClickListener(onClickListener);
            } else {
            	tvVipDesc.setVisibility(View.VISIBLE);
                tvVipMenu.setVisibility(View.GONE);
                tvVipMenu2.setVisibility(View.VISIBLE);
                tvVip.setText("未开通资源VIP");
                tvVipDesc.setText("开通资源VIP查看全站资源联系方式");
                View.OnClickListener onClickListener = v -> {
                    AnalysisTask.create("我的", 2).addEventName("资源VIP").report();
                    startActivity(new Intent(baseActivity, ResourceVipActivity.class));
                };
                tvVipMenu.setOnClickListener(onClickListener);
                tvVipMenu2.setOnClickListener(onClickListener);
            }
        } else {
        	// Logged-out case: same texts as the no-VIP case, but the click opens LoginActivity
        	// instead of ResourceVipActivity.
        	tvVipDesc.setVisibility(View.VISIBLE);
            tvVipMenu.setVisibility(View.GONE);
            tvVipMenu2.setVisibility(View.VISIBLE);
            tvVip.setText("未开通资源VIP");
            tvVipDesc.setText("开通资源VIP查看全站资源联系方式");
            View.OnClickListener onClickListener = v -> {
                AnalysisTask.create("我的", 2).addEventName("资源VIP").report();
                startActivity(new Intent(baseActivity, LoginActivity.class));
            };
            tvVipMenu.setOnClickListener(onClickListener);
            tvVipMenu2.setOnClickListener(onClickListener);
        }
    }

    /**
     * Renders the shop block from catHouseStatus.getType() and sets view1's click action per type.
     * Each branch sets tvSht, tvManage and both status views so nothing from an earlier render
     * survives. Only type 1 also requests the unread message count.
     */
    private void refreshCatHouseUI() {
        // Hidden first so a count shown for an earlier type-1 render disappears unless the type-1
        // request below shows it again.
        tvUnread.setVisibility(View.GONE);
        if (isLogin()) {
            if (catHouseStatus == null) {
                tvSht.setText("");
                tvManage.setText("");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                // An empty listener replaces any earlier click action, so tapping the blank block
                // does nothing until a status arrives.
                view1.setOnClickListener(view -> {
                });
                return;
            }

            if (catHouseStatus.getType() == 0) {
                //未开通店铺
                tvSht.setText("开通店铺上传资源");
                tvManage.setText("申请");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                    //店铺说明展示
                    AnalysisTask.create("我的", 2).addEventName("店铺说明展示").report();
                    startActivity(new Intent(baseActivity, OpenUpCatHouseDescActivity.class));
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();

                });
            } else if (catHouseStatus.getType() == 1) {
                // Type 1 takes the name from shop_data.getShop_name(), or an empty string when
                // shop_data is null.
                tvSht.setText(catHouseStatus.getShop_data() != null ? catHouseStatus.getShop_data().getShop_name() : "");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.VISIBLE);
                tvStatus2.setTextColor(Color.parseColor("#383431"));
                // The membership counts as active only when shop_data, level_info and end_time are
                // all present and end_time is at least 0. Then vipLevel picks the label: 1 gives
                // "基础版" with no date, and 2 to 4 add the formatted end_time.
                if (catHouseStatus.getShop_data() != null && catHouseStatus.getShop_data().getLevel_info() != null && catHouseStatus.getShop_data().getLevel_info().getEnd_time() != null && catHouseStatus.getShop_data().getLevel_info().getEnd_time() >= 0) {
                    //有效
                    switch (vipLevel) {
                        case 1:
                            tvStatus2.setText("基础版");
                            break;
                        case 2:
                            tvStatus2.setText("黄金版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                        case 3:
                            tvStatus2.setText("钻石版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                        case 4:
                            tvStatus2.setText("黑金版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                    }
                    view1.setOnClickListener(view -> {
                        //店铺信息
                        AnalysisTask.create("我的", 2).addEventName("店铺").report();
                        baseActivity.startActivity(new Intent(baseActivity, ManagementActivity.class).putExtra("shopId", catHouseStatus.getShop_id()));
                        baseActivity.overridePendingTransition(R.anim.bottom_in, R.anim.alpha_no);
                    });
                } else {
                    // Without an active membership the status line prompts for the service, and
                    // tapping the block opens VipActivity instead of shop management.
                    tvStatus2.setText("您还未开通商户通客服服务");
                    view1.setOnClickListener(view -> {
                        //店铺信息
                        AnalysisTask.create("我的", 2).addEventName("店铺").report();
                        startActivity(new Intent(baseActivity, VipActivity.class));
                    });
                }
                // Shows the unread count capped for display: a count of 5 renders "(未读消息: 5)", 150
                // renders "(未读消息: 99+)", and 0 or less hides the label.
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/getunreadmsg", baseActivity, new OnResponseListener<Message>() {
                    @Override
                    public void onSuccess(String info, Message message) {

                        if (message.getCount() > 0) {
                            if (message.getCount() > 99) {
                                tvUnread.setText("(未读消息: " + 99 + "+)");
                                tvUnread.setVisibility(View.VISIBLE);
                            } else {
                                tvUnread.setText("(未读消息: " + message.getCount() + ")");
                                tvUnread.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvUnread.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String payload) {
                    }

                    @Override
                    public void anyhow() {
                    }
                });
            } else if (catHouseStatus.getType() == 2) {
                // Type 2 reads shop_data.getName() rather than getShop_name(), and tests
                // shop_data.getVip().getDue_time() for validity instead of level_info. It still
                // formats the level_info end_time for the date.
                tvSht.setText(catHouseStatus.getShop_data() != null ? catHouseStatus.getShop_data().getName() : "");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.VISIBLE);
                tvStatus2.setTextColor(Color.parseColor("#383431"));
                if (catHouseStatus.getShop_data() != null && catHouseStatus.getShop_data().getVip() != null && catHouseStatus.getShop_data().getVip().getDue_time() >= 0) {
                    //有效
                    switch (vipLevel) {
                        case 1:
                            tvStatus2.setText("基础版");
                            break;
                        case 2:
                            tvStatus2.setText("黄金版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                        case 3:
                            tvStatus2.setText("钻石版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                        case 4:
                            tvStatus2.setText("黑金版有效期至：" + Utils.yyyyMMdd2(catHouseStatus.getShop_data().getLevel_info().getEnd_time()));
                            break;
                    }
                } else {
                    tvStatus2.setText("您还未开通商户通客服服务");
                    view1.setOnClickListener(view -> {
                        //店铺信息
                        startActivity(new Intent(baseActivity, VipActivity.class));
                    });
                }
                // Set after the validity branch, so for type 2 a tap opens
                // CatHouseManagementActivity with the bottom-in transition.
                view1.setOnClickListener(view -> {
                    //店铺信息
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                    baseActivity.startActivity(new Intent(baseActivity, CatHouseManagementActivity.class));
                    baseActivity.overridePendingTransition(R.anim.bottom_in, R.anim.alpha_no);
                });
            } else if (catHouseStatus.getType() == 3) {
                // Type 3 shows an activation dialog built from the status name and logo.
                // Confirming posts shop_id to shop/shop/shop.
                tvSht.setText("开通店铺上传资源");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                    //店铺信息
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                    AlertUtil.openCatHouse(baseActivity, catHouseStatus.getName(), catHouseStatus.getLogo(), view2 -> {
                        Map<String, Object> params = new HashMap<>();
                        params.put("shop_id", catHouseStatus.getShop_id());
                        HttpUtil.postJson(MyApplication.BASE_URL + "shop/shop/shop", baseActivity, params, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String msg, Object payload) {
                                // After the server accepts, the status is fetched again so the
                                // block re-renders with the new type, and VipActivity opens. A
                                // failure only toasts the server message.
                                getCatHouseStatus();
                                startActivity(new Intent(baseActivity,VipActivity.class));
                            }

                            @Override
                            public void onFailure(int code, String msg, String payload) {
                                AlertUtil.singleToast(msg);
                            }

                            @Override
                            public void anyhow() {

                            }
                        });

                    });
                });
            } else if (catHouseStatus.getType() == 4) {
                //企业
                tvSht.setText("开通店铺上传资源");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                    //店铺信息
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                    // Type 4 sends the user to the company shop application form.
                    startActivity(new Intent(baseActivity, ApplyCompanyCatHouseActivity.class));
                });
            } else if (catHouseStatus.getType() == 5) {
                //正在审核店铺
                tvSht.setText("开通店铺上传资源");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                    //店铺信息
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                    // Type 5 only shows a toast, so the block cannot start another application
                    // while one is pending.
                    AlertUtil.singleToast("你的店铺正在审核中，请耐心等待");
                });
            } else if (catHouseStatus.getType() == 6) {
                tvSht.setText("开通店铺上传资源");
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                    //店铺信息
                    startActivity(new Intent(baseActivity, VipActivity.class));
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                });
            } else if (catHouseStatus.getType() == 7) {
                //过期商户
                tvSht.setText(catHouseStatus.getName());
                tvManage.setText("管理");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.VISIBLE);
                tvStatus2.setText("店铺会员已过期，请续费");
                tvStatus2.setTextColor(Color.parseColor("#E66846"));
                view1.setOnClickListener(view -> {
                    //店铺信息
                    startActivity(new Intent(baseActivity, VipActivity.class));
                    AnalysisTask.create("我的", 2).addEventName("店铺").report();
                });
            } else {
                // Any other type code gets an empty title, "申请", and a no-op click.
                tvSht.setText("");
                tvManage.setText("申请");
                tvStatus1.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.GONE);
                view1.setOnClickListener(view -> {
                });
            }
        } else {
            // Logged out: a tap records the event and opens LoginActivity.
            tvSht.setText("开通店铺上传资源");
            tvManage.setText("申请");
            tvStatus1.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.GONE);
            view1.setOnClickListener(view -> {
                //未开通店铺
                AnalysisTask.create("我的", 2).addEventName("店铺").report();
                startActivity(new Intent(baseActivity, LoginActivity.class));
            });
        }
    }


    /**
     * Fills the header from the user HMAgent holds, or a placeholder name and default avatar when
     * logged out. The sign icon is shown only for logged-in users.
     */
    private void refreshUI() {
        if (isLogin()) {
            LoginUser user = HMAgent.get().getLoginUser();
            tvNickname.setText(user.getNickname());
            GlideUtil.show(baseActivity, user.getHeadimgurl(), ivHead, headOptions);
            ivSign.setVisibility(View.VISIBLE);
        } else {
            tvNickname.setText("请先登录");
            ivHead.setImageResource(R.drawable.ic_default_pic);
            ivSign.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Counts a page view each time the tab becomes visible again.
        if (!hidden) AnalysisTask.create("我的", 1).report();
    }

    /**
     * Returns true so that, if used as a long-click handler, the event counts as consumed.
     */
    private boolean openJsTestPage(View v) {
        //JS测试
        startActivity(new Intent(baseActivity, WebViewActivity.class)
                .putExtra("link", "http://203.0.113.10:8081/views/jsTest.html"));
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so all views are bound before listeners are attached below.
        mainActivity = (MainActivity) baseActivity;

        SharedPreferences preferences = baseActivity.getSharedPreferences("HmallV5", Context.MODE_PRIVATE);
        // The flag defaults to true, so the guide opens only on the first visit. It is written
        // false with apply() before launching, so later visits skip it even if the guide is closed
        // at once.
        if (preferences.getBoolean("my_novice_guide", true)) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("my_novice_guide", false);
            edit.apply();
            baseActivity.startActivity(new Intent(baseActivity, NoviceGuideActivity.class).putExtra("type",4));
            baseActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }

        // Built here, before onStart, so the first logged-in refreshUI already has the avatar
        // options.
        headOptions = GlideUtil.headImgOptions();
        // Shared by the name, avatar and sign icon. Login is checked on each tap, not at setup, so
        // a later login or logout changes where the tap leads.
        View.OnClickListener infoListener = v -> {
            AnalysisTask.create("我的", 2).addEventName("个人信息").report();
            if (isLogin()) {
                startActivity(new Intent(baseActivity, MyInfoActivity.class));
            } else {
                startActivity(new Intent(baseActivity, LoginActivity.class));
            }
        };
        tvNickname.setOnClickListener(infoListener);
        ivHead.setOnClickListener(infoListener);
        ivSign.setOnClickListener(infoListener);
        /**
         * 我的关注
         */
        tvAttention.setOnClickListener(v -> {
            AnalysisTask.create("我的", 2).addEventName("我的关注").report();
            // Each menu handler below reports its event first, then either sends a logged-out user
            // to login or opens the feature screen.
            if (!isLogin()) baseActivity.gotoLogin();
            else startActivity(new Intent(baseActivity, AttentionCollectionActivity.class));
        });
        /**
         * 系统设置
         */
        tvSetting.setOnClickListener(v -> {
            AnalysisTask.create("我的", 2).addEventName("系统设置").report();
            if (!isLogin()) baseActivity.gotoLogin();
            else startActivity(new Intent(baseActivity, SettingActivity.class));
        });
        tvCatCoin.setOnClickListener(view -> {
            //喵币
            AnalysisTask.create("我的", 2).addEventName("我的钱包").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(baseActivity, MyCatCoinActivity.class));
        });
        tvCoupon.setOnClickListener(view -> {
            //优惠券
            AnalysisTask.create("我的", 2).addEventName("优惠券").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(baseActivity, MyCouponActivity.class));
        });

        tvConsultRecord.setOnClickListener(view -> {
            //咨询记录
            AnalysisTask.create("我的", 2).addEventName("咨询记录").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(baseActivity, ConsultListActivity.class));
        });

        tvStudy.setOnClickListener(view -> {
            //我的沙龙
            AnalysisTask.create("我的", 2).addEventName("我的沙龙").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(baseActivity, MySalonActivity.class));
        });

        tvNeed.setOnClickListener(view -> {
            //我的需求
            AnalysisTask.create("我的", 2).addEventName("我的需求").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(baseActivity, MyPublishActivity.class));
        });

        tvInviteFriend.setOnClickListener(view -> {
            AnalysisTask.create("我的", 2).addEventName("好友邀请").report();
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            startActivity(new Intent(getActivity(), InviteFriend2Activity.class));
        });

        // Draws the header from the stored user right away, so a logged-in user sees a name and
        // avatar before onStart's user-info request returns.
        refreshUI();
    }
}
