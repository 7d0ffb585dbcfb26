/*
 * Shows the user's collected help requests from their first type-5 folder in a paged
 * pull-to-refresh list, and lets the user uncollect an entry or pay to reveal and call the
 * requester's phone number. onResume loads the folders, which then triggers a page-1 load; pull
 * and load-more both go through getHelpList, with helpPage as the page cursor. A call goes from
 * doCall through the permission request to onCallClick, and when a charge applies recordCall
 * creates an order and hands it to WeChat or Alipay. Both payment paths end in checkPayResult,
 * which polls the order on the shared handler using mCreateOrderResponse and queryTimes, so an
 * order must exist before polling can start.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.Manifest;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import org.melneren.hmall.entity.CheckMobileEntity;
import org.melneren.hmall.entity.FolderEntity;
import org.melneren.hmall.entity.HelpCallCheck;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.help.HelpDetailActivity;
import org.melneren.hmall.ui.main.adapter.HelpAdapter;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses the inherited baseActivity field as the host for requests, dialogs and window dimming;
 * several methods also cast getActivity() to BaseActivity, so the host must be one.
 */
public class CollectionHelpFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<HelpInfo> helpList = new ArrayList<>();
    private HelpAdapter helpAdapter;
    /**
     * Last page number merged into helpList; a refresh resets it to 1 and each non-empty load-more
     * adds 1, so the next load-more asks for helpPage + 1.
     */
    private int helpPage;
    private FrameLayout flMain;
    private PopupWindow startPop;
    /**
     * Adapter position chosen in doStart and read when the uncollect popup is confirmed; -1 until
     * the first choice.
     */
    private int startPos = -1;
    private boolean isAuthRequesting = false;
    /**
     * Set by showCallPop from the coin balance, 1 for enough coins and -1 for recharge; the
     * popup's confirm button switches on it.
     */
    private int payType;
    /**
     * Latest created order; checkPayResult returns at once while it is null and reads its order id
     * on every poll.
     */
    Pay mCreateOrderResponse;
    /**
     * Number of queries sent in the current polling run; each run resets it to 0 and it is capped
     * at 5.
     */
    private int queryTimes = 0;
    /**
     * Carries the delayed poll posts; onDestroy and final payment statuses clear it.
     */
    private Handler handler = new Handler();

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the fragment; aliPay's worker thread posts the SDK result string here as message 1,
     * so the toasts and dialogs run on that looper.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Parses the raw string returned by PayTask.pay; only its status code chooses
                    // the branch.
                    AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                    LogUtil.dJson(aliPayResult);
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Starts a fresh polling run; without the reset, the count left by an
                        // earlier run would shorten this one.
                        queryTimes = 0;
                        ((BaseActivity)getActivity()).showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        toast("支付失败");
                    }
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views; adapters and listeners are wired in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_collection_help, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        flMain = view.findViewById(R.id.flMain);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        // The adapter is built on helpList itself, and the empty layout set below appears while
        // the list has no items.
        helpAdapter = new HelpAdapter(R.layout.item_help, helpList);
        recyclerView.setAdapter(helpAdapter);

        View layoutEmpty = LayoutInflater.from(baseActivity).inflate(R.layout.layout_empty, recyclerView, false);
        helpAdapter.setEmptyView(layoutEmpty);

        helpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the entry id passed as a string extra.
                startActivity(new Intent(getActivity(), HelpDetailActivity.class).putExtra("id", "" + helpAdapter.getData().get(position).getId()));
            }
        });

        helpAdapter.setClickListener(new HelpAdapter.ClickListenerInterface() {
            @Override
            public void doQuote(int position) {
            }

            @Override
            public void doCall(int position) {
                // A guest is sent to login, and tapping call on one's own entry (uid equal to the
                // user id) does nothing.
                LoginUser loginUser = HMAgent.get().getLoginUser();
                if (loginUser == null) {
                    baseActivity.gotoLogin();
                    return;
                }
                HelpInfo item = helpList.get(position);
                if (item.getUid().equals(loginUser.getId())) {
                    return;
                }
                // CALL_PHONE is requested before the server check, and checkMobile runs only once
                // it is granted; a denial shows a toast instead.
                XXPermissions.with(baseActivity)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                onCallClick(item.getId(), item.getSeek_type());
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                AlertUtil.singleToast("需要拨打电话的权限");
                            }
                        });
            }

            @Override
            public void doStart(int position) {
                if (HMAgent.get().getLoginUser() == null) {
                    baseActivity.gotoLogin();
                    return;
                }
                // The position is stored because the popup's confirm handler has no other way to
                // know which entry to uncollect; the dimming is undone by the popup's dismiss
                // listener.
                startPos = position;
                baseActivity.makeWindowDark();
                startPop.showAtLocation(flMain, Gravity.CENTER, 0, 0);
            }
        });
        // Called inside this same method, so startPop exists before any doStart click can reach
        // showAtLocation.
        initStartPop();
        // Pull-to-refresh reloads page 1 and load-more asks for the next page, both with the
        // current folderId.
        refreshLayout.setOnRefreshListener(refreshLayout -> getHelpList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getHelpList(false));
    }

    /**
     * Id of the first folder returned by getFolder; 0 until that call succeeds, and sent as
     * folder_id on every list request.
     */
    int folderId;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the foreground costs one folder request plus,
        // when a folder exists, one page-1 list request.
        getFolder();
    }

    @Override
    public void onDestroy() {
        // Drops any pending poll posted by checkPayResult, so no query runs after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Fetches folders with type 5 and cache=false; a failure is ignored and the current list stays
     * as it is.
     */
    private void getFolder() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        params.put("cache", "false");
        HttpUtil.get(ApiUtils.getApi2("user/user/folder"), baseActivity, params, new OnResponseListener<ArrayList<FolderEntity>>() {
            @Override
            public void onSuccess(String msg, ArrayList<FolderEntity> folderEntities) {
                // With no folder the list is emptied here without a list request;
                // notifyDataSetChanged is needed because helpList was cleared in place, and
                // load-more is switched off.
                if (folderEntities.size() == 0) {
                    helpList.clear();
                    helpAdapter.notifyDataSetChanged();
                    helpPage = 1;
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    // Only the first folder is used.
                    folderId = folderEntities.get(0).id;
                    getHelpList(true);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String detail) {

            }
        });
    }

    /**
     * Asks the server whether the phone number of entry helpId can be shown for the given seek
     * type, under a loading dialog that anyhow hides again.
     */
    private void onCallClick(int helpId, int type) {
        baseActivity.showDialogLoading(R.string.loading);
        HttpUtil.get(ApiUtils.getApi2("seek/Seeknew/checkMobile?help_id=" + helpId + "&type=" + type), baseActivity, new OnResponseListener<CheckMobileEntity>() {

            @Override
            public void onSuccess(String msg, CheckMobileEntity cm) {
                // State 0 with a non-empty mobile means the number is open, so a confirm dialog
                // dials it through Utils.callPhone.
                if (cm.state == 0 && !TextUtils.isEmpty(cm.mobile)) {
                    AlertUtil.dialog2(baseActivity, "是否确认联系需求方？", "拨打", "取消", v -> Utils.callPhone(baseActivity, cm.mobile), v -> {
                    });
                } else if (cm.state == 1) {
                    // State 1 means the number is locked. For type 1 only the server message is
                    // shown; for type 2 the user can open a shop (RegisterStoreActivity when
                    // shop_state is 0, PublishResourceActivity when 1) or pay cm.money through
                    // recordCall. Any other state shows nothing.
                    if (type == 1) {
                        ToastUtils.showShort(cm.msg);
                    } else if (type == 2) {
                        AlertUtil.dialog2(baseActivity, "开通店铺可免费拨打或" + cm.money + "元解锁电话", "开通店铺", "立即支付",
                                v -> {
                                    if (cm.shop_state == 0) {
                                        startActivity(new Intent(baseActivity, RegisterStoreActivity.class));
                                    } else if (cm.shop_state == 1) {
                                        startActivity(new Intent(baseActivity, PublishResourceActivity.class));
                                    }
                                }, v -> recordCall(helpId, cm.money + ""));
                    }
                }
            }

            @Override
            public void anyhow() {
                baseActivity.hideDialogLoading();
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                AlertUtil.singleToast(msg);
            }
        }, true);
    }


    /**
     * Shared guard for onCallClickOld and recordCall's order request; while it is true, both
     * return without sending.
     */
    boolean isRequesting = false;

    /**
     * Same checkMobile flow, built on HelpCallCheck and the BASE_URL prefix and without the
     * seek-type split: a locked number always offers opening a shop or paying getMoney() to call.
     */
    private void onCallClickOld(int helpId, int type) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        HttpUtil.get(MyApplication.BASE_URL + "seek/Seeknew/checkMobile?help_id=" + helpId + "&type=" + type, getActivity(), new OnResponseListener<HelpCallCheck>() {

            @Override
            public void onSuccess(String msg, HelpCallCheck cm) {
                // The flag is cleared in onSuccess, onFailure and anyhow alike, so the guard
                // reopens whichever way the request ends.
                isRequesting = false;
                if (cm.getState() == 0 && !TextUtils.isEmpty(cm.getMobile())) {
                    AlertUtil.dialog2(getActivity(), "是否确认联系需求方？", "拨打", "取消", v -> Utils.callPhone(getActivity(), cm.getMobile()), v -> {
                    });
                } else if (cm.getState() == 1) {
                    AlertUtil.dialog2(getActivity(), "开通店铺可免费拨打,或支付" + cm.getMoney() + "元拨打", "开通店铺", cm.getMoney() + "元拨打", v -> {
                        if (cm.getShop_state() == 0) {
                            startActivity(new Intent(getActivity(), RegisterStoreActivity.class));
                        } else if (cm.getShop_state() == 1) {
                            startActivity(new Intent(getActivity(), PublishResourceActivity.class));
                        }
                    }, v -> {
                        recordCall(helpId, "" + cm.getMoney());
                    });
                }
            }

            @Override
            public void anyhow() {
                isRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                isRequesting = false;
                AlertUtil.singleToast(msg);
            }
        }, true);
    }

    /**
     * isRequesting blocks a second order while one is in progress. It is set once a payment type
     * is picked and cleared by the order request's callbacks, so closing the popup without
     * picking a type leaves further calls open.
     */
    private void recordCall(int helpId, String money) {
        if (isRequesting) {
            return;
        }
        // The popup gets the amount as a string and returns the chosen PaymentTypeItem; the order
        // is created only from that callback.
        PaymentTypePopWindow paymentTypePopWindow = new PaymentTypePopWindow(
                getActivity(),
                "" + money,
                "",
                typeItem -> {
                    isRequesting = true;
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoadingDialog();
                    // The order is keyed by the help id and the chosen type id, and the same type
                    // id picks the payment SDK below.
                    CreateOrderRequest request = new CreateOrderRequest("" + helpId, typeItem.typeId);
                    HttpUtil.postJson(ApiUtils.getApi2("seek/buy/order"), activity, request, new OnResponseListener<Pay>() {
                        @Override
                        public void onSuccess(String msg, Pay createOrderResponse) {
                            isRequesting = false;
                            if (createOrderResponse != null) {
                                // Stored before paying because checkPayResult later polls with
                                // this order's id.
                                mCreateOrderResponse = createOrderResponse;
                                if (typeItem.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                                    wxPay(createOrderResponse);
                                } else if (typeItem.typeId == PaymentTypeItem.PAYMENT_ALI) {
                                    aliPay(createOrderResponse.getOrderString());
                                }
                            } else {
                                toast("创建订单失败，请重试！");
                            }
                        }

                        @Override
                        public void anyhow() {
                            isRequesting = false;
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int code, String msg, String detail) {
                            isRequesting = false;
                            AlertUtil.singleToast(msg);
                        }
                    });
                });
        // Shown anchored below the list view.
        paymentTypePopWindow.showAsDropDown(recyclerView);
    }

    /**
     * Copies the server-signed order fields into a WeChat PayReq and sends it through the app-wide
     * API object; no result comes back here, and onPayEvent handles the outcome codes.
     */
    final void wxPay(Pay response) {
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackageX();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    final void aliPay(String orderString) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and passes its
        // result string to aliPayHandler as message 1.
        Runnable payRunnable = () -> {
            PayTask aliPay = new PayTask(getActivity());
            String result = aliPay.pay(orderString, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Each call either gives up or sends one query. After a reset to 0, calls see queryTimes 0, 1,
     * 2, 3 and 4 and send queries; the sixth call, after five 2-second delays, sees 5, closes the
     * progress dialog and shows the customer-service alert.
     */
    private void checkPayResult() {
        if (mCreateOrderResponse == null) return;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (queryTimes >= 5) {
            baseActivity.dismissProgressDialog();
            AlertUtil.customerService(baseActivity);
        } else {
            queryTimes++;
            HttpUtil.get("order?orderid=" + mCreateOrderResponse.getOrderid(), baseActivity, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String msg, PayResult payResult) {
                    // Status 2 ends polling with a success toast, and any value other than 1 or 2
                    // ends it with the server message; both clear the handler so no further poll
                    // runs.
                    if (payResult.getStatus() == 1) {

                    } else if (payResult.getStatus() == 2) {
                        baseActivity.dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                    } else {
                        CollectionHelpFragment.this.toast(msg);
                        baseActivity.dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void anyhow() {
                    // anyhow() schedules the next poll after every response. It runs before
                    // onSuccess (anyHowFirst), so the removeCallbacksAndMessages calls there drop
                    // this post after a final status. Status 1 leaves the progress dialog open and
                    // relies on this repeat.
                    handler.postDelayed(() -> {
                        checkPayResult();
                    }, 2000);
                }

                @Override
                public void onFailure(int code, String msg, String detail) {
                }
            }, true);
        }
    }

    /**
     * Handles a PayEvent delivered through EventBus: code 0 starts a polling run like Alipay's
     * 9000 branch, -2 shows a cancel toast and any other code a failure toast.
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
     * Removes the collect record with rid id and type 5 by a JSON DELETE; isCollect is not read,
     * so this always uncollects. On success autoRefresh fires the refresh listener, which reloads
     * page 1.
     */
    private void toggleCollect(int id, boolean isCollect) {
        Map<String, Object> params = new HashMap<>();
        params.put("rid", id);
        params.put("type", "5");
        HttpUtil.deleteJson("tools/collect", baseActivity, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object o) {
                refreshLayout.autoRefresh();
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                AlertUtil.singleToast(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }


    private void getHelpList(boolean isRefresh) {
        // The page is 1 on refresh and helpPage + 1 on load-more, with a fixed size of 10.
        HttpUtil.get(ApiUtils.getApi2("user/user/collect?type=5&cache=false&page=" + (isRefresh ? 1 : (helpPage + 1)) + "&size=10&folder_id=" + folderId), baseActivity, new OnResponseListener<PageListResponse<HelpInfo>>() {
            @Override
            public void onSuccess(String msg, PageListResponse<HelpInfo> response) {
                // An empty page on refresh empties the list and resets helpPage; on load-more the
                // list and helpPage stay as they are. Either way load-more is switched off.
                if (response.list.size() == 0) {
                    if (isRefresh) {
                        helpList.clear();
                        helpPage = 1;
                    }
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    if (isRefresh) {
                        helpList.clear();
                        helpList.addAll(response.list);
                        helpPage = 1;
                    } else {
                        // helpPage only advances when a load-more actually returned items, so a
                        // failed or empty load-more asks for the same page again.
                        helpPage++;
                        helpList.addAll(response.list);
                    }
                    // A full page of 10 keeps load-more on. For example, with helpPage 2 a
                    // load-more asks for page 3, and 7 results set helpPage to 3 and turn
                    // load-more off.
                    refreshLayout.setEnableLoadMore(response.list.size() >= 10);
                }
                // The current user is handed to the adapter after every successful load.
                LoginUser user = HMAgent.get().getLoginUser();
                helpAdapter.setUser(user);
            }

            @Override
            public void anyhow() {
                // Ends whichever indicator this request belongs to, refresh or load-more.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
            }
        });
    }

    /**
     * Builds the reusable full-screen confirm popup for uncollecting: confirm uncollects
     * helpList[startPos] and dismisses, cancel only dismisses, and every dismiss restores window
     * brightness through the dismiss listener, undoing doStart's makeWindowDark.
     */
    private void initStartPop() {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.pop_common, null);
        startPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        startPop.setFocusable(false);
        startPop.setTouchable(true);
        startPop.setOutsideTouchable(false);
        // An empty ColorDrawable is transparent, so the dimmed window shows behind the popup.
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
        tvCancel.setOnClickListener(v -> startPop.dismiss());
        startPop.setOnDismissListener(() -> baseActivity.makeWindowLight());
    }

    /**
     * Builds a new full-screen popup offering a 1-coin call for helpId; obj is not read. What
     * confirm does depends on payType, which is set from the cached coin balance just before the
     * popup is shown.
     */
    public void showCallPop(int helpId, String obj) {
        int money;
        baseActivity.makeWindowDark();
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.pop_help_call, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvNotEnough = view.findViewById(R.id.tv_not_enough);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(v -> {
            switch (payType) {
                case 0:
                    break;
                case 1:
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", helpId);
                    HttpUtil.postJson("SeekHelp/call_help", baseActivity, params, new OnResponseListener<CallHelp>() {
                        @Override
                        public void onSuccess(String msg, CallHelp callHelp) {
                            callOut(callHelp.getContact_mobile());
                            LoginUser loginUser = HMAgent.get().getLoginUser();
                            // Lowers the cached balance by one coin, matching the price shown in
                            // the popup, without rereading it from the server.
                            loginUser.setMoney(loginUser.getMoney() - 1);
                        }

                        @Override
                        public void onFailure(int code, String msg, String detail) {
                            AlertUtil.singleToast(msg);
                        }

                        @Override
                        public void anyhow() {

                        }
                    });
                    break;
                case -1:
                    startActivity(new Intent(baseActivity, CatCoinRechargeActivity.class));
                    break;
            }
            // The popup closes after any confirm, whether a request was sent, the recharge screen
            // opened, or nothing happened for payType 0.
            popupWindow.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // makeWindowLight runs here and then again from the dismiss listener.
            baseActivity.makeWindowLight();
            popupWindow.dismiss();
        });
        money = HMAgent.get().getLoginUser().getMoney();
        LogUtil.d("猫币数: " + money);
        // A balance of 3 gives payType 1 and a confirm-call button with the not-enough note
        // hidden; a balance of 0 gives payType -1, shows the note and turns the button into a
        // recharge link.
        if (money > 0) {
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
        popupWindow.setOnDismissListener(() -> baseActivity.makeWindowLight());
        popupWindow.showAtLocation(flMain, Gravity.CENTER, 0, 0);
    }

    //打电话
    public void callOut(String phone) {
        // Dials only after CALL_PHONE is granted; a denial shows a toast and no call is placed.
        XXPermissions.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        callAction(phone);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        AlertUtil.singleToast("没有权限无法拨打电话呦");
                    }
                });
    }

    //拨打电话
    void callAction(String phone) {
        //用intent启动拨打电话
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE must be granted first; the number is passed as a tel: URI.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
