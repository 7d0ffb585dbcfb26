/*
 * Shows a paged list of help listings, with a category switch kept in step across two radio
 * groups, a filter screen, a search entry and a publish menu. Refreshes go through getList, which
 * fills helpList; helpList is the list that HelpAdapter renders. From a row the user can open its
 * detail, collect or uncollect it, or call the poster. A call first asks the server whether it is
 * allowed and may lead to a WeChat or Alipay payment, after which checkPayResult polls the order.
 * The fields mold and type are shared by the list request, the radio groups and the filter screen.
 * The fragment registers with EventBus in initData so it can receive pay and refresh events.
 */
package org.melneren.hmall.ui.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.beans.event.RefreshEvent;
import org.melneren.hmall.entity.CallHelp;
import org.melneren.hmall.entity.DarkSite;
import org.melneren.hmall.entity.HelpCallCheck;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.SearchBean;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.OldBaseFragment;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.help.HelpBussActivity;
import org.melneren.hmall.ui.help.HelpDetailActivity;
import org.melneren.hmall.ui.help.HelpPublishActivity;
import org.melneren.hmall.ui.help.HelpScreenActivity;
import org.melneren.hmall.ui.help.HelpSearchActivity;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.ui.main.NoviceGuideActivity;
import org.melneren.hmall.ui.main.adapter.HelpAdapter;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.MyInfoActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.ui.view.ObservableScrollView;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScrollViewListener so that scrolling closes the publish menu, and HttpCallBack to
 * receive the search-content response sent with request code 1100.
 */
public class HelpFragment extends OldBaseFragment implements ObservableScrollView.ScrollViewListener, HttpCallBack {


    /**
     * View references are filled by assignViews from mRootView and stay null until onCreateView
     * has run.
     */
    LinearLayout llSelectorSearch;
    ImageView selectorRight;
    ImageView selectorRight1;
    RadioButton selectorRb1;
    RadioButton rb_filter_top1;
    RadioButton rb_filter_top2;
    RadioButton selectorRb2;
    RadioGroup selectorRg;
    RadioGroup rg_filter_top;
    RecyclerView rvList;
    LinearLayout linear1;
    LinearLayout linear2;
    ObservableScrollView scrollView;
    SmartRefreshLayout refreshHelp;
    RelativeLayout rlMain;
    TextView select_search_title;
    RelativeLayout ll_selector;
    View vZs;
    View vXq;
    ImageView ivClose;
    ImageView ivPublish;
    ImageView ll_selector_search1;

    /**
     * This is the same list instance given to HelpAdapter, so changing it and notifying the
     * adapter updates the screen; adapter positions index it directly.
     */
    private ArrayList<HelpInfo> helpList = new ArrayList<>();
    private HelpAdapter adapter;
    /**
     * Last page number loaded. A refresh resets it to 1, and it rises only after a load-more that
     * returns items.
     */
    private int page = 1;
    /**
     * "0" for type and 0 for the three ids below are the reset values applied whenever the
     * category changes.
     */
    private String type = "0";
    private int mold = 1;
    /**
     * Set before a user-info request for publishing starts and cleared in its anyhow callback, so
     * repeated taps do not start a second check.
     */
    boolean isAuthRequesting = false;

    private int act_yusuan_id = 0;
    private int act_city_id = 0;
    private int type_id = 0;
    private String darkSite;

    @Override
    protected void initData() {
        SharedPreferences preferences = mActivity.getSharedPreferences("HmallV5", Activity.MODE_PRIVATE);
        // The flag defaults to true, so the guide is shown only while the key has never been
        // written.
        boolean isFirst = preferences.getBoolean("help_novice_guide", true);
        LogUtil.d("help_novice_guide: " + isFirst);
        if (isFirst) {
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is written as false before the guide is launched, so later calls skip it.
            editor.putBoolean("help_novice_guide", false);
            editor.apply();
            mActivity.startActivity(new Intent(mActivity, NoviceGuideActivity.class).putExtra("type", 3));
            mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        // Must be paired with the unregister in onDestroyView and onDestroy.
        EventBus.getDefault().register(this);

        // Default hint; the darksite request below may replace it with server text.
        select_search_title.setText("输入资源名称寻找业务需求");
        HttpUtil.get("Search/darksite", mActivity, new OnResponseListener<ArrayList<DarkSite>>() {
            @Override
            public void onSuccess(String message, ArrayList<DarkSite> responseDs) {
                if (responseDs == null || responseDs.size() <= 0) {
                    return;
                }

                // The first entry whose skey is "dark_help" wins. Its content becomes the hint and
                // is kept in darkSite for the search screen. A null or empty response leaves the
                // default hint and darkSite null.
                for (int i = 0; i < responseDs.size(); i++) {
                    final DarkSite darkSite = responseDs.get(i);
                    if ("dark_help".equals(darkSite.getSkey())) {
                        HelpFragment.this.darkSite = darkSite.getContent();
                        select_search_title.setText(darkSite.getContent());
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message, String status) {
            }

            @Override
            public void anyhow() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page view is reported only when the fragment is visible; onHiddenChanged reports when
        // a hidden fragment is shown again.
        if (!isHidden()) {
            AnalysisTask.create("需求列表页", 1).report();
        }
    }

    int dp234;

    @Override
    protected void initView() {
        super.initView();

        dp234 = Utils.dp2px(mActivity, 234);
        int stateBarHeight = Utils.getStatusBarHeight(mActivity);
        int dp52 = Utils.dp2px(mActivity, 52);
        // The header height is the status bar height plus 52 dp. For example, a 72 px status bar
        // at density 3 gives 72 + 156 = 228 px.
        rlMain.getLayoutParams().height = stateBarHeight + dp52;
        ((RelativeLayout.LayoutParams) linear1.getLayoutParams()).topMargin = stateBarHeight;
        rlMain.requestLayout();
        ((RelativeLayout.LayoutParams) rg_filter_top.getLayoutParams()).topMargin = stateBarHeight;
        ((RelativeLayout.LayoutParams) linear2.getLayoutParams()).topMargin = stateBarHeight;

        // Publishing requires a login and then a fresh user-info fetch. Only a personal-auth
        // status of 1 opens HelpPublishActivity; any other result offers a dialog that leads to
        // MyInfoActivity.
        ivPublish.setOnClickListener(v -> {
            if (HMAgent.get().getLoginUser() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            AnalysisTask.create("需求列表页", 2).addEventName("发布需求").report();

            if (HMAgent.get().getLoginUser() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            // Ignores the tap while an auth check is still in flight.
            if (isAuthRequesting) {
                return;
            }

            isAuthRequesting = true;

            HttpUtil.get("user/userinfo", mActivity, new OnResponseListener<LoginUser>() {
                @Override
                public void onSuccess(String message, LoginUser responseBody) {
                    // A null auth_personal counts as not verified and leads to the dialog.
                    if (responseBody.getAuth_personal() != null && responseBody.getAuth_personal().getStatus() == 1) {
                        startActivity(new Intent(mActivity, HelpPublishActivity.class));
                    } else {
                        AlertUtil.dialog2(mActivity, "请先实名认证", "去认证", "取消", v -> {
                            startActivity(new Intent(mActivity, MyInfoActivity.class));
                        }, null);
                    }
                }

                @Override
                public void anyhow() {
                    isAuthRequesting = false;
                }

                @Override
                public void onFailure(int errCode, String message, String status) {

                }
            });
        });
        // Collapses the publish menu over 300 ms: fades ivPublish in and ivClose out, slides vXq
        // from -height to 0 and vZs from -2*height to 0, then hides both. For example, with a
        // height of 150 px, vZs starts 300 px up and vXq 150 px up.
        ivClose.setOnClickListener(v -> {
            AlphaAnimation animationShow = new AlphaAnimation(0, 1);
            animationShow.setDuration(300);
            ivPublish.startAnimation(animationShow);
            ivPublish.setVisibility(View.VISIBLE);

            AlphaAnimation animationClose = new AlphaAnimation(1, 0);
            animationClose.setDuration(300);
            ivClose.startAnimation(animationClose);
            ivClose.setVisibility(View.INVISIBLE);
            // The height is read at tap time, so vXq must already be laid out for the offsets to
            // be right.
            int height = vXq.getHeight();

            ObjectAnimator animatorXq = ObjectAnimator.ofFloat(vXq, "translationY", -height, 0);
            animatorXq.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    vXq.setVisibility(View.INVISIBLE);
                }
            });
            animatorXq.setDuration(300);
            animatorXq.start();

            ObjectAnimator animatorZs = ObjectAnimator.ofFloat(vZs, "translationY", -2 * height, 0);
            animatorZs.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    vZs.setVisibility(View.INVISIBLE);
                }
            });
            animatorZs.setDuration(300);
            animatorZs.start();
        });

        // One listener serves vXq and vZs. It collapses the menu, reports which item was tapped,
        // and runs the same login and auth check as ivPublish. It then opens HelpPublishActivity
        // for vXq or HelpBussActivity for vZs.
        View.OnClickListener l = v -> {
            ivClose.performClick();
            AnalysisTask.create("需求列表页", 2).addEventName(v == vXq ? "发布需求" : "发布招商").report();
            if (HMAgent.get().getLoginUser() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            if (isAuthRequesting) {
                return;
            }

            isAuthRequesting = true;

            HttpUtil.get("user/userinfo", mActivity, new OnResponseListener<LoginUser>() {
                @Override
                public void onSuccess(String message, LoginUser responseBody) {
                    if (responseBody.getAuth_personal() != null && responseBody.getAuth_personal().getStatus() == 1) {
                        if (v == vXq) {
                            startActivity(new Intent(mActivity, HelpPublishActivity.class));
                        } else if (v == vZs) {
                            startActivity(new Intent(mActivity, HelpBussActivity.class));
                        }
                    } else {
                        AlertUtil.dialog2(mActivity, "请先实名认证", "去认证", "取消", v -> {
                            startActivity(new Intent(mActivity, MyInfoActivity.class));
                        }, null);
                    }
                }

                @Override
                public void anyhow() {
                    isAuthRequesting = false;
                }

                @Override
                public void onFailure(int errCode, String message, String status) {
                }
            });
        };
        vZs.setOnClickListener(l);
        vXq.setOnClickListener(l);

        // The two radio groups mirror each other: checking a button here checks the matching one
        // in rg_filter_top. Re-checking a button that is already checked fires no change event, so
        // the mirroring does not loop.
        selectorRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.selector_rb1:
                    // Switching category resets type and every filter id before refreshing, so no
                    // filter carries over from the other category.
                    mold = 1;
                    rb_filter_top1.setChecked(true);
                    type = "0";
                    act_yusuan_id = 0;
                    act_city_id = 0;
                    type_id = 0;
                    refreshHelp.autoRefresh();
                    AnalysisTask.create("需求列表页", 2).addEventName("活动需求").report();
                    break;

                case R.id.selector_rb2:
                    mold = 2;
                    rb_filter_top2.setChecked(true);
                    type = "0";
                    act_yusuan_id = 0;
                    act_city_id = 0;
                    type_id = 0;
                    refreshHelp.autoRefresh();
                    AnalysisTask.create("需求列表页", 2).addEventName("招商赞助").report();
                    break;

            }
        });

        // Mirror of the listener above for the top bar. It does not report analytics, so the event
        // is sent once when the change starts from selectorRg.
        rg_filter_top.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_filter_top1:
                    mold = 1;
                    selectorRb1.setChecked(true);
                    type = "0";
                    act_yusuan_id = 0;
                    act_city_id = 0;
                    type_id = 0;
                    refreshHelp.autoRefresh();
                    break;

                case R.id.rb_filter_top2:
                    mold = 2;
                    selectorRb2.setChecked(true);
                    type = "0";
                    act_yusuan_id = 0;
                    act_city_id = 0;
                    type_id = 0;
                    refreshHelp.autoRefresh();
                    break;
            }
        });

        refreshHelp.setRefreshHeader(new RefreshHeader(mActivity)
        );
        refreshHelp.setHeaderHeight(50);
        // A pull-to-refresh loads page 1; a load-more asks for the page after the last loaded one.
        refreshHelp.setOnRefreshListener(refreshLayout -> {
            getList(true);
        });
        refreshHelp.setOnLoadMoreListener(refreshLayout -> getList(false));

        LinearLayoutManager manager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(manager);
        // Nested scrolling is off because the list sits inside scrollView, which scrolls the whole
        // content and drives onScrollChanged.
        rvList.setNestedScrollingEnabled(false);
        rvList.setFocusable(false);
        adapter = new HelpAdapter(R.layout.item_help, helpList);
        View bindEmpty = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty, rvList, false);
        // The empty layout is shown whenever helpList has no items.
        adapter.setEmptyView(bindEmpty);
        rvList.setAdapter(adapter);
        // Opens the row's detail, passing the HelpInfo as an extra, and records a view through
        // HelpClickTime.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            AnalysisTask.create("需求列表页", 2).addEventName("需求").addEventValue(String.valueOf(helpList.get(position).getId())).report();
            startActivity(new Intent(mActivity, HelpDetailActivity.class).putExtra("detail", helpList.get(position)));
            HelpClickTime(helpList.get(position).getId());
        });

        adapter.setClickListener(new HelpAdapter.ClickListenerInterface() {
            @Override
            public void doCall(int postion) {
                LoginUser user = HMAgent.get().getLoginUser();
                if (user == null) {
                    ((BaseActivity) mActivity).gotoLogin();
                    return;
                }

                final HelpInfo helpInfo = helpList.get(postion);

                if (helpInfo.getUid().equals(user.getId())) {
                    //不能给自己打电话
                    return;
                }
                AnalysisTask.create("需求列表页", 2).addEventName("拨打需求电话").addEventValue(String.valueOf(helpInfo.getId())).report();

                XXPermissions.with(mActivity)
                        .permission(Permission.CALL_PHONE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                HelpFragment.this.onCallClick(helpInfo.getId(), helpInfo.getType());
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                AlertUtil.singleToast("需要拨打电话的权限");
                            }
                        });
            }

            @Override
            public void doStart(final int postion) {
                if (HMAgent.get().getLoginUser() == null) {
                    ((BaseActivity) mActivity).gotoLogin();
                    return;
                }
                final HelpInfo helpInfo = helpList.get(postion);
                // startPos is stored before anything else because both toggleCollect and the
                // confirm popup read the row from it.
                startPos = postion;
                // An uncollected row is collected at once. A collected row first asks for
                // confirmation through startPop.
                if (helpInfo.getIsCollection() == 0) {
                    toggleCollect(helpInfo.getId(), true);
                } else {
                    // startPop is built by initStartPop at the end of initView; the null check
                    // covers taps before that.
                    if (startPop != null) {
                        ((BaseActivity) mActivity).makeWindowDark();
                        startPop.showAtLocation(ll_selector, Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void doQuote(int postion) {

            }
        });
        initStartPop();
        scrollView.setScrollViewListener(this);
        refreshHelp.autoRefresh();

    }

    /**
     * Asks the server how this listing may be called. State 0 with a mobile number offers a direct
     * call. State 1 offers either opening a shop, for free calls, or paying the given amount
     * through recordCall. Any other state shows nothing.
     */
    private void onCallClick(final int help_id, int help_type) {
        HttpUtil.get(MyApplication.BASE_URL + "seek/Seeknew/checkMobile?type=2&help_id=" + help_id, mActivity, new OnResponseListener<HelpCallCheck>() {
            @Override
            public void onSuccess(String message, HelpCallCheck helpCallCheck) {
                if (helpCallCheck.getState() == 0 && !TextUtils.isEmpty(helpCallCheck.getMobile())) {
                    AlertUtil.dialog2(mActivity, "是否确认联系需求方？", "拨打", "取消", v -> {
                        Utils.callPhone(mActivity, helpCallCheck.getMobile());
                    }, v -> {
                    });
                } else if (helpCallCheck.getState() == 1) {
                    AlertUtil.dialog2(mActivity, "开通店铺可免费拨打,或支付" + helpCallCheck.getMoney() + "元拨打", "开通店铺", helpCallCheck.getMoney() + "元拨打", v -> {
                        // shop_state 0 goes to shop registration and 1 to PublishResourceActivity;
                        // other values do nothing.
                        if (helpCallCheck.getShop_state() == 0) {
                            startActivity(new Intent(mActivity, RegisterStoreActivity.class));
                        } else if (helpCallCheck.getShop_state() == 1) {
                            startActivity(new Intent(mActivity, PublishResourceActivity.class));
                        }
                    }, v -> {
                        recordCall(help_id, helpCallCheck.getMoney() + "");
                    });
                }
            }

            @Override
            public void onFailure(int errCode, String message, String status) {
                AlertUtil.singleToast(message);
            }

            @Override
            public void anyhow() {

            }
        }, true);
    }

    /**
     * Shows a payment-type picker. The chosen type creates an order for this listing. The returned
     * Pay is kept in mCreateOrderResponse for polling and dispatched to wxPay or aliPay by type.
     * The loading dialog is closed in anyhow whatever the outcome.
     */
    private void recordCall(final int help_id, String money) {
        PaymentTypePopWindow paymentTypePopWindow = new PaymentTypePopWindow(getActivity(), money + "", "", item -> {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoadingDialog();
            HttpUtil.postJson(ApiUtils.getApi2("seek/buy/order"), activity, new CreateOrderRequest(help_id + "", item.typeId), new OnResponseListener<Pay>() {
                @Override
                public void onSuccess(String message, Pay pay) {
                    if (pay != null) {
                        mCreateOrderResponse = pay;
                        if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                            wxPay(pay);
                        } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                            aliPay(pay.getOrderString());
                        }
                    } else {
                        toast("创建订单失败，请重试！");
                    }
                }

                @Override
                public void anyhow() {
                    activity.dismissProgressDialog();
                }

                @Override
                public void onFailure(int errCode, String message, String status) {
                    AlertUtil.singleToast(message);
                }
            });
        });
        paymentTypePopWindow.showAsDropDown(refreshHelp);
    }

    /**
     * Most recent order created by recordCall; checkPayResult reads its order id, and each new
     * order replaces it.
     */
    Pay mCreateOrderResponse;

    /**
     * Copies the order's signed fields into a WeChat PayReq and sends it through the shared API
     * object; the result comes back as a PayEvent to onPayEvent.
     */
    final void wxPay(Pay wxOrderInfo) {
        PayReq request = new PayReq();
        request.appId = wxOrderInfo.getAppid();
        request.partnerId = wxOrderInfo.getPartnerid();
        request.prepayId = wxOrderInfo.getPrepayid();
        request.packageValue = wxOrderInfo.getPackageX();
        request.nonceStr = wxOrderInfo.getNoncestr();
        request.timeStamp = wxOrderInfo.getTimestamp();
        request.sign = wxOrderInfo.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }


    /**
     * PayTask.pay blocks until the payment UI finishes, so it runs on a new thread. The result
     * string is handed to the main thread as message what=1 on aliPayHandler.
     */
    final void aliPay(final String orderInfo) {
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(getActivity());
            // 调用支付接口获取支付结果
            String result = alipay.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Counts order-status queries in one polling run; both payment paths reset it to 0 before
     * polling starts.
     */
    private int queryTimes = 0;
    /**
     * Carries the delayed polling callbacks; removeCallbacksAndMessages(null) drops any that are
     * pending.
     */
    private Handler handler = new Handler();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * that is where the Alipay result is parsed and dialogs are shown.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult phoneOrderResultAliPay = new AliPayResult((String) msg.obj);
                    LogUtil.dJson(phoneOrderResultAliPay);
                    String resultStatus = phoneOrderResultAliPay.getResultStatus();
                    // "9000"代表支付成功，再向服务端查询订单状态
                    if (TextUtils.equals(resultStatus, "9000")) {

                        queryTimes = 0;
                        ((BaseActivity) getActivity()).showProgressDialog("查询支付状态中...");
                        checkPayResult();

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            toast("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001"代表用户中途取消
                            toast("操作已取消");
                        } else {
                            // 其他值视为支付失败
                            toast("支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Polls the order status. It stops silently if there is no order or the fragment is detached.
     * Each pass adds one to queryTimes and queries the order, and anyhow schedules the next pass 2
     * s later. The sixth pass, about 10 s after the first, finds queryTimes at 5, closes the
     * progress dialog and opens the customer-service dialog.
     */
    private void checkPayResult() {
        if (mCreateOrderResponse == null || getActivity() == null) return;

        final BaseActivity baseActivity = (BaseActivity) getActivity();
        if (queryTimes >= 5) {
            baseActivity.dismissProgressDialog();
            AlertUtil.customerService(baseActivity);
            return;
        }
        queryTimes++;
        HttpUtil.get("order?orderid=" + mCreateOrderResponse.getOrderid(), baseActivity, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String message, PayResult responseBody) {
                // Status 1 triggers no action here; the next pass is scheduled from anyhow.
                if (responseBody.getStatus() == 1) {
                    // 仍在处理中，等待下一次查询
                } else if (responseBody.getStatus() == 2) {
                    baseActivity.dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                } else {
                    toast(message);
                    baseActivity.dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onFailure(int errCode, String message, String status) {

            }

            @Override
            public void anyhow() {
                handler.postDelayed(() -> checkPayResult(), 2000);
            }
        }, true);
    }

    /**
     * Receives the WeChat payment result. Code 0 starts the same polling as an Alipay 9000 result,
     * -2 is shown as cancelled, and any other code as failed.
     */
    @Subscribe
    public void onPayEvent(PayEvent event) {
        BaseActivity activity = (BaseActivity) getActivity();
        switch (event.getCode()) {
            case 0:
                queryTimes = 0;
                activity.showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
                break;
        }
    }

    /**
     * Index of the row whose collect button was tapped last; -1 until then.
     */
    private int startPos = -1;

    /**
     * Collects or uncollects a listing. The response updates the row at startPos, which doStart
     * sets before calling here. That row is taken when the request is sent, not when the response
     * arrives, and the local collect count is adjusted by ±1 instead of being reloaded.
     */
    private void toggleCollect(final int help_id, final boolean isCollect) {
        AnalysisTask.create("需求列表页", 2).addEventName(isCollect ? "收藏" : "取消收藏").addEventValue(String.valueOf(help_id)).report();

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", help_id);
        final HelpInfo helpInfo = helpList.get(startPos);
        HttpUtil.postJson("SeekHelp/collect", mActivity, requestMap, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String message, Object o) {
                if (isCollect) {
                    toast("收藏成功");
                    helpInfo.setIsCollection(1);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() + 1);
                } else {
                    helpInfo.setIsCollection(0);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() - 1);
                }
                // Refreshes the whole list, since only the edited HelpInfo changed and its
                // position is not passed along.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, String message, String status) {
                toast(message);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Records that a listing was opened. The null listener means the response is ignored.
     */
    private void HelpClickTime(final int id) {

        HashMap<String, Object> requestParam = new HashMap<>();
        requestParam.put("id", id);
        HttpUtil.postJson("SeekHelp/view", mActivity, requestParam, null);

    }

    private PopupWindow startPop;

    /**
     * Builds one reusable full-screen popup that confirms uncollecting. Confirm uncollects the row
     * at startPos as it stands at click time. Dismissing restores the window brightness that
     * doStart darkened.
     */
    private void initStartPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common, null);
        startPop = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        startPop.setFocusable(false);
        startPop.setTouchable(true);
        startPop.setOutsideTouchable(false);
        // A background drawable is set so the popup can be dismissed through PopupWindow's own
        // handling.
        startPop.setBackgroundDrawable(new ColorDrawable());
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView confirm = contentView.findViewById(R.id.tv_confirm);
        tv_content.setText("确认取消收藏？");
        cancel.setText(getString(R.string.cancel));
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(v -> {
            toggleCollect(helpList.get(startPos).getId(), false);
            startPop.dismiss();
        });
        cancel.setOnClickListener(v -> {
            startPop.dismiss();

        });

        startPop.setOnDismissListener(() -> {
            ((BaseActivity) mActivity).makeWindowLight();
        });


    }

    /**
     * Set on each showCallPop: 1 when the user has coins, -1 otherwise; the confirm button
     * branches on it.
     */
    private int payType;

    /**
     * Shows a coin-based call popup. With a positive balance, confirm asks the server for the
     * contact number, dials it and takes 1 from the local balance. With a zero or negative
     * balance, confirm opens the recharge screen. It reads the balance of the logged-in user
     * directly, so a user must be logged in. The local popup shadows the startPop field.
     */
    public void showCallPop(final int help_id, String catCoin) {
        ((BaseActivity) mActivity).makeWindowDark();
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_help_call, null);
        final PopupWindow startPop = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        startPop.setFocusable(false);
        startPop.setTouchable(true);
        startPop.setOutsideTouchable(false);
        startPop.setBackgroundDrawable(new ColorDrawable());

        final TextView tvContent = contentView.findViewById(R.id.tv_content);
        final TextView tvNotEnough = contentView.findViewById(R.id.tv_not_enough);
        final TextView confirm = contentView.findViewById(R.id.tv_confirm);

        confirm.setOnClickListener(view -> {
            switch (payType) {
                case -1:
                    startActivity(new Intent(mActivity, CatCoinRechargeActivity.class));
                    break;
                case 1:
                    Map<String, Object> requestMap = new HashMap<>();
                    requestMap.put("id", help_id);
                    HttpUtil.postJson("SeekHelp/call_help", mActivity, requestMap, new OnResponseListener<CallHelp>() {
                        @Override
                        public void onSuccess(String message, CallHelp callHelp) {
                            callOut(callHelp.getContact_mobile());
                            LoginUser loginUser = HMAgent.get().getLoginUser();
                            // Lowers the cached balance by the one coin the call costs, so the
                            // next popup sees the new count without a reload.
                            loginUser.setMoney(loginUser.getMoney() - 1);
                        }

                        @Override
                        public void onFailure(int errCode, String message, String status) {
                            toast(message);
                        }

                        @Override
                        public void anyhow() {
                        }
                    });
                    break;
            }
            // Dismisses the popup in both branches right away; the call_help request carries on
            // without it.
            startPop.dismiss();
        });
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> {
            ((BaseActivity) mActivity).makeWindowLight();
            startPop.dismiss();
        });

        int money = HMAgent.get().getLoginUser().getMoney();
        LogUtil.d("猫币数: " + money);

        if (money > 0) {
            payType = 1;
            tvNotEnough.setVisibility(View.GONE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            confirm.setText("确认拨打");
        } else {
            payType = -1;
            tvNotEnough.setVisibility(View.VISIBLE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            confirm.setText("去充值");
        }

        startPop.setOnDismissListener(() -> {
            ((BaseActivity) mActivity).makeWindowLight();
        });
        startPop.showAtLocation(ll_selector, Gravity.CENTER, 0, 0);

    }

    /**
     * Asks for search content with type 3 under request code 1100, which onResponse handles. If
     * reading the token throws NetException, the request is still sent without a token.
     */
    private void getSearch() {
        HashMap<String, Object> requestParam = new HashMap<>();
        try {
            requestParam.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        requestParam.put("type", 3);
        OkHttpUtil.getInstance().post(requestParam, Agent.SERVICE_URL + "/index.php?s=APIV1/Program/getSearchContent", 1100, this);

    }

    /**
     * Requests page 1 on refresh and page+1 on load-more. page advances only after a non-empty
     * load-more, so a failed or empty load-more leaves it unchanged. For example, with page 3, a
     * load-more asks for 4 and, on success, sets page to 4.
     */
    private void getList(boolean isRefresh) {
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        // 记下请求时的分类，回调时用它标记数据
        int helpType = mold;
        requestParam.put("mold", String.valueOf(helpType));
        requestParam.put("type", type);

        HttpUtil.get("SeekHelp/index", mActivity, requestParam, new OnResponseListener<List<HelpInfo>>() {
            @Override
            public void onSuccess(String message, List<HelpInfo> helpInfoList) {
                // An empty result clears the list only on refresh. In both cases load-more is
                // turned off.
                if (helpInfoList.size() == 0) {
                    if (isRefresh) {
                        helpList.clear();
                        page = 1;
                    }
                    refreshHelp.setEnableLoadMore(false);
                } else {
                    for (HelpInfo item : helpInfoList) {
                        item.setType(helpType);
                    }
                    if (isRefresh) {
                        helpList.clear();
                        helpList.addAll(helpInfoList);
                        page = 1;
                    } else {
                        page++;
                        helpList.addAll(helpInfoList);
                    }
                    // Fewer than 10 items is taken as the last page: 10 keeps load-more on, 7
                    // turns it off.
                    refreshHelp.setEnableLoadMore(helpInfoList.size() >= 10);
                }
                LoginUser user = HMAgent.get().getLoginUser();

                adapter.setUser(user);
            }

            @Override
            public void onFailure(int errCode, String message, String status) {
            }

            @Override
            public void anyhow() {
                // Closes whichever indicator started this request, whether it succeeded or failed.
                if (isRefresh)
                    refreshHelp.finishRefresh();
                else
                    refreshHelp.finishLoadMore();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden with the menu open, snaps it closed without animation. Resetting
        // translationY to 0 matches the state the close animation leaves behind.
        if (hidden) {
            if (ivClose.getVisibility() != View.INVISIBLE) {
                ivPublish.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
                vXq.setVisibility(View.INVISIBLE);
                vXq.setTranslationY(0);
                vZs.setVisibility(View.INVISIBLE);
                vZs.setTranslationY(0);
            }
        } else {
            AnalysisTask.create("需求列表页", 1).report();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same snap-closed reset as in onHiddenChanged, for when the fragment stops with the menu
        // open.
        if (ivClose.getVisibility() != View.INVISIBLE) {
            ivPublish.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.INVISIBLE);
            vXq.setVisibility(View.INVISIBLE);
            vXq.setTranslationY(0);
            vZs.setVisibility(View.INVISIBLE);
            vZs.setTranslationY(0);
        }
    }

    /**
     * 打电话
     *
     * @param phoneNum 电话号
     */
    public void callOut(final String phoneNum) {
        // Requests CALL_PHONE tied to this fragment and dials only if it is granted.
        XXPermissions.with(HelpFragment.this)
                .permission(Permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        callAction(phoneNum);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        toast("没有权限无法拨打电话咯");
                    }
                });
    }

    /**
     * ACTION_CALL places the call directly without the dialer's confirmation, which needs the
     * CALL_PHONE permission that callOut requests.
     */
    void callAction(String phoneNum) {

        Intent intent = new Intent();    //直接拨打电话
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));//传递号码
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // assignViews reads mRootView, so it must run after the base class has created the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        assignViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.selector_fragment;
    }

    @Override
    protected void setListener() {


        // Two search entries and two filter entries share onViewClicked.
        llSelectorSearch.setOnClickListener(this::onViewClicked);
        selectorRight.setOnClickListener(this::onViewClicked);
        selectorRight1.setOnClickListener(this::onViewClicked);
        ll_selector_search1.setOnClickListener(this::onViewClicked);

    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Search requires a login and passes the server hint along when darkSite has been
            // loaded.
            case R.id.ll_selector_search:
            case R.id.ll_selector_search1:
                if (HMAgent.get().getLoginUser() == null) {
                    ((BaseActivity) mActivity).gotoLogin();
                    return;
                }
                Intent intet = new Intent(mActivity, HelpSearchActivity.class);
                if (darkSite != null) {
                    intet.putExtra("darkSite", darkSite);
                }
                startActivity(intet);
                break;
            case R.id.selector_right:
            case R.id.selector_right1:
                // Opens the filter screen with the current category, filters and city; the result
                // returns under request code 291.
                startActivityForResult(new Intent(mActivity, HelpScreenActivity.class)
                        .putExtra("mold", mold)
                        .putExtra("type", type)
                        .putExtra("act_yusuan_id", act_yusuan_id)
                        .putExtra("act_city_id", act_city_id)
                        .putExtra("type_id", type_id)
                        .putExtra("city", city), 291);
                break;
            default:
                break;
        }
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Any scroll while the menu is open closes it through ivClose's click handler, so it plays
        // the same animation.
        if (ivClose.getVisibility() != View.INVISIBLE) {
            ivClose.performClick();
        }
    }

    /**
     * A RefreshEvent posted elsewhere reloads page 1, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(RefreshEvent refreshEvent) {

        refreshHelp.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResponse(int requestCode, String responseBody) {
        // Only the 1100 search-content response is handled, and the hint changes only when its
        // status is 0.
        if (requestCode == 1100) {
            SearchBean searchBean = GsonUtil.gson().fromJson(responseBody, SearchBean.class);
            if (searchBean.getStatus() == 0) {
                select_search_title.setText(searchBean.getData().getContent());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed filter result replaces type, the three ids and city, then reloads from page
        // 1. mold is not read back, so the category stays the same.
        if (requestCode == 291
                && resultCode == Activity.RESULT_OK) {
            type = data.getStringExtra("type");
            act_yusuan_id = data.getIntExtra("act_yusuan_id", 0);
            act_city_id = data.getIntExtra("act_city_id", 0);
            type_id = data.getIntExtra("type_id", 0);
            city = data.getStringExtra("city");
            refreshHelp.autoRefresh();
        }

    }

    /**
     * Display value sent to the filter screen and replaced by whatever city that screen returns.
     */
    private String city = "全国";

    /**
     * Casts must match the view types in selector_fragment; vZs and vXq are kept as plain Views
     * because only click, visibility and translation are used on them.
     */
    private void assignViews() {
        llSelectorSearch = (LinearLayout) mRootView.findViewById(R.id.ll_selector_search);
        selectorRight = (ImageView) mRootView.findViewById(R.id.selector_right);
        selectorRight1 = (ImageView) mRootView.findViewById(R.id.selector_right1);
        selectorRb1 = (RadioButton) mRootView.findViewById(R.id.selector_rb1);
        rb_filter_top1 = (RadioButton) mRootView.findViewById(R.id.rb_filter_top1);
        rb_filter_top2 = (RadioButton) mRootView.findViewById(R.id.rb_filter_top2);
        selectorRb2 = (RadioButton) mRootView.findViewById(R.id.selector_rb2);
        selectorRg = (RadioGroup) mRootView.findViewById(R.id.selector_rg);
        rg_filter_top = (RadioGroup) mRootView.findViewById(R.id.rg_filter_top);
        rvList = (RecyclerView) mRootView.findViewById(R.id.rv_list);
        linear1 = (LinearLayout) mRootView.findViewById(R.id.linear1);
        linear2 = (LinearLayout) mRootView.findViewById(R.id.linear2);
        scrollView = (ObservableScrollView) mRootView.findViewById(R.id.scrollView);
        refreshHelp = (SmartRefreshLayout) mRootView.findViewById(R.id.refresh_cat_house);
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.rl_main);
        select_search_title = (TextView) mRootView.findViewById(R.id.select_search_title);
        ll_selector = (RelativeLayout) mRootView.findViewById(R.id.ll_selector);
        vZs = mRootView.findViewById(R.id.vZs);
        vXq = mRootView.findViewById(R.id.vXq);
        ivClose = (ImageView) mRootView.findViewById(R.id.ivClose);
        ivPublish = (ImageView) mRootView.findViewById(R.id.ivPublish);
        ll_selector_search1 = (ImageView) mRootView.findViewById(R.id.ll_selector_search1);
    }


}
