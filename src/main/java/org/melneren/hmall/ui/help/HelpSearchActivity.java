/*
 * Runs a search screen for help posts, where the user can page through results, star posts, call
 * the poster and pay for a call. A keyword from the soft keyboard or a history label goes through
 * startSearch, which writes it into etSearch and triggers a refresh; getHelp reads etSearch and
 * fills helpList page by page. The call flow goes from onCallClick through the server's answer to
 * either a direct dial, a shop screen or recordCall. recordCall creates an order and hands it to
 * the WeChat or Alipay SDK. Both payment paths end in checkPayResult, which polls the order held
 * in mCreateOrderResponse. Search history is stored through HMAgent and shown as labels while the
 * search box is empty.
 */
package org.melneren.hmall.ui.help;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.entity.CallHelp;
import org.melneren.hmall.entity.HelpCallCheck;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.main.adapter.HelpAdapter;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.view.LineBreakLayout;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpSearchActivity extends OldBaseActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, TextWatcher {

    LinearLayout ll_search;

    LinearLayout llTop;

    SmartRefreshLayout refreshSearch;
    RecyclerView rvSearch;
    RecyclerView rvTips;
    NestedScrollView scrollView;
    LinearLayout llHistory;
    LineBreakLayout lineBreakLayout;
    TextView tvClear;
    TextView tvSearchCancel;
    EditText etSearch;
    ImageView ivSearch;
    ImageView ivBack;
    /**
     * Holds the agent's stored search history; setHistory reassigns it and the clear popup empties
     * it.
     */
    private ArrayList<String> historyList;
    /**
     * The last term passed to startSearch, used to skip a repeated search; it is reset to "" when
     * the cancel button clears the box.
     */
    private String keyword;
    /**
     * Handed to the adapter's constructor and only changed in place (clear/addAll), never
     * reassigned.
     */
    private ArrayList<HelpInfo> helpList = new ArrayList<>();
    private HelpAdapter adapter;
    private int refreshType = -1;
    /**
     * Number of the last page loaded; getHelp asks for page + 1 when loading more.
     */
    private int page = 1;
    /**
     * Compared with each page's size to decide whether more pages exist; it is not sent with the
     * request.
     */
    private int rows = 10;
    private HelpSearchActivity mContext;
    private HelpSearchActivity mActivity;
    /**
     * Row the star popup and toggleCollect act on; it stays -1 until doStart sets it.
     */
    private int startPos = -1;
    private PopupWindow startPop, clearPop;
    private HMAgent agent;
    private boolean isAuthRequesting = false;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // White status bar with dark icons, so the status bar stays readable over the top layout.
        mImmersionBar.statusBarColorTransformEnable(false).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    private void assignViews() {
        ll_search = findViewById(R.id.ll_search);
        llTop = findViewById(R.id.llTop);
        refreshSearch = findViewById(R.id.refresh_search);
        rvSearch = findViewById(R.id.rv_search);
        rvTips = findViewById(R.id.rv_tips);
        scrollView = findViewById(R.id.scrollView);
        llHistory = findViewById(R.id.ll_history);
        lineBreakLayout = findViewById(R.id.lineBreakLayout);
        tvClear = findViewById(R.id.tv_clear);
        tvSearchCancel = findViewById(R.id.tv_search_cancel);
        etSearch = findViewById(R.id.et_search);
        ivSearch = findViewById(R.id.iv_search);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registers for PayEvent delivery to onPayEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mContext = this;
        // These listeners, setHistory and initClearPop all use views that assignViews sets in
        // initData, so they need initData to have run first.
        etSearch.setOnEditorActionListener(this);
        etSearch.setOnClickListener(mContext);
        etSearch.addTextChangedListener(mContext);
        agent = HMAgent.get();
        // Passes null so that no new term is given, then reads and shows the stored history.
        setHistory(null);
        initClearPop();

    }

    @Override
    protected void initData() {
        mActivity = this;
        assignViews();
        ((LinearLayout.LayoutParams) llTop.getLayoutParams()).topMargin = Utils.getStatusBarHeight(this);
        llTop.requestLayout();
        String darkSite = getIntent().getStringExtra("darkSite");
        if (darkSite != null && !darkSite.equals("")) {
            etSearch.setHint(darkSite);
        }
        refreshSearch.setRefreshHeader(new RefreshHeader(this));
        refreshSearch.setHeaderHeight(50);
        // Pull to refresh reloads page 1; startSearch also reaches this through autoRefresh.
        refreshSearch.setOnRefreshListener(refreshLayout -> getHelp(true));
        refreshSearch.setOnLoadMoreListener(refreshLayout -> getHelp(false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(layoutManager);
        adapter = new HelpAdapter(R.layout.item_help, helpList);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_search, rvSearch, false);
        adapter.setEmptyView(emptyView);
        rvSearch.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Opens the detail screen for the tapped post and passes its HelpInfo under "detail".
            startActivity(new Intent(mContext, HelpDetailActivity.class).putExtra("detail", helpList.get(i)));
        });
        adapter.setClickListener(new HelpAdapter.ClickListenerInterface() {
            @Override
            public void doCall(int position) {
                // Guests are sent to login before any permission request or network call is made.
                LoginUser loginUser = HMAgent.get().getLoginUser();
                if (loginUser == null) {
                    mContext.startLogin();
                    return;
                }
                final HelpInfo item = helpList.get(position);
                // Calling is skipped for the user's own post, where the post's uid matches the
                // login id.
                if(item.getUid().equals(loginUser.getId())) return;
                XXPermissions.with(mActivity).permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                onCallClick(item.getId(), ""+item.getType());
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                toast("需要拨打电话的权限");
                            }
                        });
            }

            @Override
            public void doStart(int position) {
                if (HMAgent.get().getLoginUser() == null) {
                    mContext.startLogin();
                    return;
                }
                HelpInfo helpInfo = helpList.get(position);
                startPos = position;
                // An uncollected post is starred at once; unstarring goes through the confirmation
                // popup, which reads startPos.
                if (helpInfo.getIsCollection() == 0) {
                    toggleCollect(helpInfo.getId(), true);
                } else if (startPop != null) {
                    mContext.makeWindowDark();
                    startPop.showAtLocation(ll_search, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void doQuote(int position) {

            }
        });

        initStartPop();
    }

    /**
     * Asks the server whether the poster's number may be used for this post. State 0 with a number
     * shows a confirm dialog and then dials. State 1 offers either a shop screen or a paid call of
     * getMoney() yuan. Any other state, or state 0 without a number, shows nothing.
     */
    private void onCallClick(int id, String type) {
        HttpUtil.get(MyApplication.BASE_URL + "seek/Seeknew/checkMobile?type=2&help_id=" + id, mActivity, new OnResponseListener<HelpCallCheck>() {
            @Override
            public void onSuccess(String msg, HelpCallCheck data) {
                if (data.getState() == 0 && !TextUtils.isEmpty(data.getMobile())) {
                    AlertUtil.dialog2(mActivity, "是否确认联系需求方？", "拨打", "取消",
                            v -> {
                                Utils.callPhone(mActivity, data.getMobile());
                            },
                            V -> {
                            });
                } else if (data.getState() == 1) {
                    AlertUtil.dialog2(mActivity,
                            "开通店铺可免费拨打,或支付" + data.getMoney() + "元拨打",
                            "开通店铺","" + data.getMoney() + "元拨打", v -> {
                                // shop_state picks the screen, RegisterStoreActivity for 0 and
                                // PublishResourceActivity for 1; other values open nothing.
                                if (data.getShop_state()==0) {
                                    startActivity(new Intent(mActivity, RegisterStoreActivity.class));
                                } else if(data.getShop_state()==1){
                                    startActivity(new Intent(mActivity, PublishResourceActivity.class));
                                }
                            }, v -> {
                                recordCall(id, "" + data.getMoney());
                            });
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                AlertUtil.singleToast(msg);
            }

            @Override
            public void anyhow() {

            }
        }, true);
    }

    /**
     * Shows the payment type picker anchored under the search bar. Choosing a type posts an order
     * for this help id and starts that SDK's payment. mCreateOrderResponse keeps the order so that
     * checkPayResult can poll it later.
     */
    private void recordCall(int id, String money) {
        new PaymentTypePopWindow(this, "" + money, "",
                item -> HttpUtil.postJson(ApiUtils.getApi2("seek/buy/order"),
                        this, new CreateOrderRequest("" + id, item.typeId), new OnResponseListener<Pay>() {
                            @Override
                            public void onSuccess(String msg, Pay data) {
                                if (data != null) {
                                    mCreateOrderResponse = data;
                                    // A typeId other than WeChat or Alipay creates the order but
                                    // starts no payment.
                                    if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                                        wxPay(data);
                                    } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                                        aliPay(data.getOrderString());
                                    }
                                } else {
                                    toast("创建订单失败，请重试！");
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, String detail) {
                                AlertUtil.singleToast(msg);
                            }

                            @Override
                            public void anyhow() {

                            }
                        })).showAsDropDown(ll_search);
    }

    /**
     * Copies the server-signed fields of the order into a PayReq and sends it through the app-wide
     * WeChat API; onPayEvent handles the PayEvent that reaches this screen over EventBus.
     */
    final void wxPay(Pay order1) {
        PayReq request = new PayReq();
        request.appId = order1.getAppid();
        request.partnerId = order1.getPartnerid();
        request.prepayId = order1.getPrepayid();
        request.packageValue = order1.getPackageX();
        request.nonceStr = order1.getNoncestr();
        request.timeStamp = order1.getTimestamp();
        request.sign = order1.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    final void aliPay(String orderString) {
        Runnable runnable = () -> {
            PayTask alipay = new PayTask(HelpSearchActivity.this);
            // PayTask.pay blocks until the Alipay flow ends and returns its raw result string, so
            // it runs on a worker thread.
            String result = alipay.pay(orderString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // The result goes back to the main thread through aliPayHandler, with what set to 1 so
            // the handler knows the message.
            aliPayHandler.sendMessage(msg);
        };
        // 必须异步调用
        new Thread(runnable).start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper and its toasts and polling run on the UI thread.
     */
    private Handler aliPayHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((String) msg.obj);
                LogUtil.dJson(payResult);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Resetting the counter gives this payment a full set of five polls.
                    queryTimes = 0;
                    checkPayResult();
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        toast("支付失败");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order from the latest recordCall; checkPayResult looks it up by getOrderid().
     */
    Pay mCreateOrderResponse;
    private int queryTimes = 0;
    /**
     * Carries the delayed re-polls; removeCallbacksAndMessages(null) drops any pending ones.
     */
    private Handler handler = new Handler();

    private void checkPayResult() {
        // Only an order created in recordCall can be polled, and only while the screen lives.
        if (mCreateOrderResponse == null || isDestroyed()) {
            return;
        }
        // Caps the polls: after a reset to 0, calls 1 to 5 each send a request, and the sixth
        // shows the customer service prompt instead.
        if (queryTimes >= 5) {
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        HttpUtil.get("order?orderid=" + mCreateOrderResponse.getOrderid(), this, new OnResponseListener<PayResult>() {
            @Override
            public void onSuccess(String msg, PayResult data) {
                // Status 1 leaves polling going; anyhow schedules the next check.
                if (data.getStatus() == 1) {

                } else if (data.getStatus() == 2) {
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                } else {
                    toast(msg);
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {

            }

            @Override
            public void anyhow() {
                // Runs after each reply, success or failure, and queues the next poll about 2000
                // ms later. A chain of five polls therefore spans about eight seconds of delay.
                handler.postDelayed(() -> {
                    checkPayResult();
                }, 2000);
            }
        }, true);
    }

    @Subscribe
    public void onPayEvent(PayEvent event) {
        // Code 0 starts polling the order from the first poll; -2 shows a cancel toast and any
        // other code a failure toast, with no poll.
        switch (event.getCode()) {
            case 0:
                queryTimes = 0;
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
     * Uses startPos, not id, to find the item to update; the row is taken when the request is
     * sent, not when the reply arrives. The count is adjusted locally by one rather than
     * reloaded.
     */
    private void toggleCollect(int id, boolean isCollect) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Taken here, so a later change to startPos cannot redirect the update.
        final HelpInfo helpInfo = helpList.get(startPos);
        // Both directions post the same body with only the id. The local flag and count follow
        // isCollect, not the reply, so a collect_num of 7 becomes 8 on collect and 6 on uncollect.
        HttpUtil.postJson("SeekHelp/collect", mActivity, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                if (isCollect) {
                    toast("收藏成功");
                    helpInfo.setIsCollection(1);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() + 1);
                } else {
                    helpInfo.setIsCollection(0);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() - 1);
                }
                // After helpInfo changes, this setUser call is the only adapter call made.
                adapter.setUser(HMAgent.get().getLoginUser());
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Builds the unstar confirmation popup once. It is not focusable and ignores outside taps, so
     * only its buttons close it. Confirm unstars the row at startPos. The dismiss listener undoes
     * the makeWindowDark done before showAtLocation, on every exit path.
     */
    private void initStartPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_common, null);
        startPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        startPop.setFocusable(false);
        startPop.setTouchable(true);
        startPop.setOutsideTouchable(false);// 设置是否允许在外点击使其消失
        // An empty ColorDrawable gives the popup a transparent background of its own.
        startPop.setBackgroundDrawable(new ColorDrawable());
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvContent.setText("确认取消收藏？");
        tvCancel.setText(getString(R.string.cancel));
        tvConfirm.setText(getString(R.string.confirm));
        tvConfirm.setOnClickListener(v -> {
            toggleCollect(helpList.get(startPos).getId(), false);
            startPop.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            startPop.dismiss();
        });
        startPop.setOnDismissListener(() -> {
            mContext.makeWindowLight();
        });
    }

    private int payType, catMoneyNum;

    /**
     * Shows a call-with-coins popup for post id, dimming the window while it is open. payType is
     * picked from the current coin balance each time it is shown. A balance of 3 gives payType 1
     * and "confirm call"; a balance of 0 gives -1, the not-enough note and "recharge".
     */
    public void showCallPop(final int id, String money) {
        mContext.makeWindowDark();
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_help_call, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setFocusable(false);
        pop.setTouchable(true);
        pop.setOutsideTouchable(false);// 设置是否允许在外点击使其消失
        pop.setBackgroundDrawable(new ColorDrawable());
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvNotEnough = view.findViewById(R.id.tv_not_enough);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(v -> {
            // -1 opens the recharge screen. 1 asks the server for the contact number and dials it.
            // The popup closes either way.
            switch (payType) {
                case -1:
                    startActivity(new Intent(mContext, CatCoinRechargeActivity.class));
                    break;
                case 1:
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("id", id);
                    HttpUtil.postJson("SeekHelp/call_help", mActivity, params1, new OnResponseListener<CallHelp>() {
                        @Override
                        public void onSuccess(String msg, CallHelp data) {
                            callOut(data.getContact_mobile());
                            LoginUser loginUser = HMAgent.get().getLoginUser();
                            // The cached balance is cut by one on this side after a successful
                            // call, so 3 becomes 2 without a reload.
                            loginUser.setMoney(loginUser.getMoney() - 1);
                        }

                        @Override
                        public void onFailure(int code, String msg, String detail) {
                            toast(msg);
                        }

                        @Override
                        public void anyhow() {

                        }
                    });
                    break;
            }
            pop.dismiss();
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            makeWindowLight();
            pop.dismiss();
        });
        // Reads the login user with no null check, so a caller must make sure a user is logged in.
        catMoneyNum = HMAgent.get().getLoginUser().getMoney();
        if (catMoneyNum > 0) {
            payType = 1;
            tvNotEnough.setVisibility(View.GONE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            tvConfirm.setText("确认拨打");
        } else {
            payType = -1;
            tvNotEnough.setVisibility(View.VISIBLE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            tvConfirm.setText("去充值");
        }
        pop.setOnDismissListener(() -> {
            mContext.makeWindowLight();
        });
        pop.showAtLocation(ll_search, Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike startPop, this popup is focusable and closes on an outside tap, and its dismiss
     * listener restores the window.
     */
    private void initClearPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_common, null);
        clearPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        clearPop.setFocusable(true);
        clearPop.setOutsideTouchable(true);// 设置是否允许在外点击使其消失 true
        clearPop.setBackgroundDrawable(new ColorDrawable());
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvTitle.setText("删除提示");
        tvContent.setText("确认删除全部历史记录？");
        tvCancel.setText(getString(R.string.cancel));
        tvConfirm.setText(getString(R.string.confirm));
        tvCancel.setOnClickListener(v -> {
            clearPop.dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // Confirm empties the stored history, the in-memory list and the label views, then
            // hides the section.
            agent.clearSchemeSearchHistory();
            historyList.clear();
            lineBreakLayout.removeAllViews();
            llHistory.setVisibility(View.GONE);
            clearPop.dismiss();
        });
        clearPop.setOnDismissListener(() -> {
            makeWindowLight();
        });
    }

    /**
     * Adds the term through the agent, then reads back the agent's full list and rebuilds the
     * labels from it. An empty or null list hides the history section.
     */
    private void setHistory(String string) {
        agent.addSchemeSearchHistory(string);
        historyList = agent.getSchemeSearchHistory();
        if (historyList != null && historyList.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            lineBreakLayout.setLabels(mContext, historyList, 2);
        } else {
            llHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The || short-circuits, so the KeyEvent is read only when actionId is not 3.
        if (3 == actionId || event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //软键盘点搜索
            String content = etSearch.getText().toString();
            // An empty box is ignored but the action still returns true, so it is consumed.
            if (content.length() > 0) {
                startSearch(content);
                setHistory(content);
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard and ignores a term equal to the last one searched. Otherwise it writes
     * the term into etSearch before autoRefresh, because getHelp reads the query from etSearch,
     * not from keyword.
     */
    public void startSearch(String key) {
        hideInput();
        if (keyword != null && key.equals(keyword)) {
            return;
        }

        keyword = key;
        if (refreshType == 1) {
            refreshSearch.finishRefresh();
            getHelp(true);
        }
        // A non-empty text does not change visibility in afterTextChanged; the results view
        // appears when getHelp succeeds.
        etSearch.setText(key);
        etSearch.setSelection(key.length());
        refreshSearch.autoRefresh();
    }

    /**
     * Loads one page of posts for the text now in etSearch. A refresh asks for page 1 and replaces
     * helpList; load-more asks for page + 1 and appends. page moves only when a non-empty page
     * arrives. For example, with page 1, load-more asks for 2, and 10 rows make page 2 with
     * load-more left on, while 4 rows make page 2 and turn load-more off.
     */
    private void getHelp(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        params.put("mold", "0");
        params.put("type", "0");
        params.put("keyword", etSearch.getText().toString());
        HttpUtil.get("SeekHelp/index", mActivity, params, new OnResponseListener<List<HelpInfo>>() {
            @Override
            public void onSuccess(String msg, List<HelpInfo> data) {
                // Any successful reply swaps the history view for the results, so an empty result
                // shows the adapter's empty view.
                refreshSearch.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                // An empty refresh clears old results; an empty load-more keeps them and turns
                // load-more off.
                if (data.size() == 0) {
                    if (isRefresh) {
                        helpList.clear();
                        page = 1;
                    }
                    refreshSearch.setEnableLoadMore(false);
                } else {
                    if (isRefresh) {
                        helpList.clear();
                        helpList.addAll(data);
                        page = 1;
                    } else {
                        page += 1;
                        helpList.addAll(data);
                    }
                    if (data.size() < rows) {
                        refreshSearch.setEnableLoadMore(false);
                    } else {
                        refreshSearch.setEnableLoadMore(true);
                    }
                }
                LoginUser loginUser = HMAgent.get().getLoginUser();
                adapter.setUser(loginUser);
            }

            // A failure leaves helpList and page as they were; anyhow still stops the spinner.
            @Override
            public void onFailure(int code, String msg, String detail) {

            }

            @Override
            public void anyhow() {
                // Ends the spinner that matches the request type; otherwise the refresh or
                // load-more animation would keep running.
                if (isRefresh) {
                    refreshSearch.finishRefresh();
                } else {
                    refreshSearch.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivBack.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        tvClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_cancel:
                // With an empty box cancel leaves the screen. Otherwise it clears the box, and
                // resetting keyword lets the same term be searched again. The clear also makes
                // afterTextChanged bring back the history view.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    finish();
                } else {
                    keyword = "";
                    etSearch.setText("");
                }
                break;
            case R.id.tv_clear:
                if (clearPop != null) {
                    makeWindowDark();
                    clearPop.showAtLocation(ll_search, Gravity.CENTER, 0, 0);
                }
                break;
        }

    }

    @Override
    protected void logOff() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptying the box switches views; typing alone never shows results, which needs a
        // search to succeed.
        if (s.length() == 0) {
            scrollView.setVisibility(View.VISIBLE);
            refreshSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void removedByShop() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_search_activity;
    }
}
