/*
 * Coin top-up screen: shows the balance, the denominations from user/deno in a three-column grid
 * and a payment method choice, then posts the chosen denomination to user/money. The reply either
 * feeds a WeChat PayReq, whose outcome returns as a PayEvent over EventBus, or an Alipay order
 * string paid on a background thread and reported through aliPayHandler. Both success paths reset
 * queryTimes and start checkPayResult, which polls the order every two seconds, at most five
 * times, and on status 2 credits the cached balance and closes. payType and orderId carry the
 * state along this path.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Denomination;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CatCoinRechargeAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 猫币充值页面
 */
public class CatCoinRechargeActivity extends BaseActivity {

    private CheckBox cbAgree;
    private TextView tvProtocol,tvCoin,tvCoupon,tvWx,tvZfb,tvDesc;
    TextView tvOk;
    private RecyclerView rvPrice;

    /**
     * Holds the loaded denominations and the current selection, which both the submit handler and
     * the polling code read.
     */
    private CatCoinRechargeAdapter rechargeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_coin_recharge;
    }

    /**
     * Read when the order is created; only the method listener below changes it.
     */
    int payType = 1;//1微信 2支付宝
    /**
     * Set from the server reply in the submit handler; checkPayResult queries this order.
     */
    String orderId;//查询充值结果用

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        cbAgree = (CheckBox) findViewById(R.id.cbAgree);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCoin = (TextView) findViewById(R.id.tvCoin);
        rvPrice = (RecyclerView) findViewById(R.id.rvPrice);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvWx = (TextView) findViewById(R.id.tvWx);
        tvZfb = (TextView) findViewById(R.id.tvZfb);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
    }

    @Override
    protected void initView() {
        initTop("猫币充值");
        assignViews();
        // Registered here so onPayEvent receives WeChat results; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Blank until the fresh profile arrives.
        tvCoin.setText("");
        HttpUtil.get("user/userinfo",this,new OnResponseListener<LoginUser>(){

            @Override
            public void onSuccess(String msg, LoginUser loginUser) {
                try {
                    HMAgent hmAgent = HMAgent.get();
                    String token = hmAgent.getToken();
                    // Refreshes the cached user with the fresh profile under the existing token so
                    // other screens see the current balance; any exception here is only logged.
                    MyApplication.setLoginUser(token,loginUser);// 更新缓存数据
                    hmAgent.setUserAndToken (loginUser,token);
                    tvCoin.setText("" + loginUser.getMoney());
                }catch (Exception e){
                    LogUtil.d(e.getMessage());
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String detail) {

            }

        });

        HttpUtil.get("system/getsitebykey?key=servicecall",this,new OnResponseListener<ServiceCall>(){
            @Override
            public void onSuccess(String msg, ServiceCall serviceCall) {
                String desc = "*如遇充值失败或猫币未到账请联系示例商城客服反馈："+serviceCall.getContent();
                tvDesc.setText(desc);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String detail) {

            }

        });



        tvProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", "https://api.shop.example/api/web/index/id/20");
            startActivity(intent);
        });

        rvPrice.setLayoutManager(new GridLayoutManager(this,3));
        rechargeAdapter = new CatCoinRechargeAdapter(this);
        rvPrice.setAdapter(rechargeAdapter);
        rvPrice.setNestedScrollingEnabled(false);

        // Picking a price updates the button label, e.g. "立即充值 ¥30" for a price of 30, and enables
        // the button only if the agreement box is ticked.
        rechargeAdapter.setOnItemClickListener(bean -> {
            tvOk.setText("立即充值 ¥" + bean.getPrice());
            tvOk.setEnabled(cbAgree.isChecked());
        });

        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                // Ticking enables the button only once denominations have loaded; unticking always
                // disables it.
                if(rechargeAdapter.getData().size() == 0){
                    tvOk.setEnabled(false);
                }else{
                    tvOk.setEnabled(true);
                }
            }else{
                tvOk.setEnabled(false);
            }
        });

        //选择支付方式
        View.OnClickListener listener = v -> {
            if(v == tvWx){
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin,0,R.mipmap.xuanzhong2,0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao,0,R.mipmap.weixuanzhong2,0);
                payType = 1;
            }else{
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin,0,R.mipmap.weixuanzhong2,0);
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao,0,R.mipmap.xuanzhong2,0);
                payType = 2;
            }
        };

        tvWx.setOnClickListener(listener);
        tvZfb.setOnClickListener(listener);

        getDenominationList();

        tvOk.setOnClickListener(v -> {
            // Unclickable until the request finishes; anyhow restores it.
            tvOk.setClickable(false);
            showLoadingDialog();
            Map<String,Object> map = new HashMap<>();
            map.put("pay_type",payType);//1微信 2支付宝
            map.put("plat_form",1);
            map.put("coupon_id",0);//优惠券id
            map.put("openid","");
            map.put("id", rechargeAdapter.getSelectedItem().getId());//充值的id
            // Captured before the request so the success callback can report the coin amount of
            // this order.
            int cat_price = rechargeAdapter.getSelectedItem().getCat_price();
            HttpUtil.postJson("user/money",this,map, new OnResponseListener<Pay>() {
                @Override
                public void onSuccess(String msg, Pay result) {
                    orderId = result.getOrderid();
                    if(payType == 1){
                        wxPay(result);
                    }else{
                        aliPay(result.getOrderString());
                    }

                    // The order is reported to analytics right after payment is launched, before
                    // its result is known.
                    HashMap<String, Object> productionMap = AnalysisTask.createOrder(orderId, "maobi_" + cat_price,"猫币", "5", result.getPay_price(), String.valueOf(cat_price));
                    AnalysisTask.create("猫币充值", 3)
                            .addEventName("猫币")
                            .addEventValue(String.valueOf(cat_price)).addOrder(productionMap).report();
                }

                @Override
                public void anyhow() {
                    tvOk.setClickable(true);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int code, String msg, String detail) {
                    toast(msg);
                }
            });
        });
    }

    /**
     * Counts order queries for the current payment; both success paths reset it to 0 before
     * polling starts.
     */
    private int queryTimes = 0;//支付结果查询次数，超过5次提示问题反馈
    /**
     * Runs the delayed re-checks; its pending callbacks are cleared when a final status other than
     * 1 arrives.
     */
    private Handler handler = new Handler();
    private void checkPayResult(){
        // Stops polling once the activity is gone, since each round is posted with a delay.
        if (isDestroyed()) return;
        // After five queries without a final status the sixth call sees 5 here and sends the user
        // to customer service instead of querying again.
        if(queryTimes >= 5){
            dismissProgressDialog();
            AlertUtil.customerService(this);
            return;
        }
        queryTimes++;
        HttpUtil.get("order?orderid="+orderId,this,new OnResponseListener<PayResult>(){

            @Override
            public void onSuccess(String msg, PayResult data) {
                // Status 1 does nothing, so the next scheduled check repeats the query.
                if(data.getStatus() == 1){

                }else if(data.getStatus() == 2){//充值成功
                    toast("充值成功");
                    MyCatCoinActivity.isNeedRefresh = true;// 有新的猫币充值记录添加
                    LoginUser loginUser = HMAgent.get().getLoginUser();
                    // Credits the selected denomination's coins to the cached user locally, e.g. a
                    // balance of 100 and a 50-coin item gives 150, instead of refetching the
                    // profile.
                    loginUser.setMoney(loginUser.getMoney() + rechargeAdapter.getSelectedItem().getCat_price());
                    tvCoin.setText(""+loginUser.getMoney());
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }else{
                    toast(msg);
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void anyhow() {
                // Each finished query schedules the next one 2 seconds later; the queryTimes cap
                // and the isDestroyed check end the chain.
                handler.postDelayed(()-> checkPayResult(),2000);
            }

            @Override
            public void onFailure(int code, String msg,String detail) {

            }
        },true);
    }

    //微信支付
    final void wxPay(Pay order) {
        // Copies the server-signed fields into a PayReq and hands it to the shared WeChat API; the
        // outcome arrives later in onPayEvent.
        PayReq request = new PayReq();
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackageX();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    //支付宝
    final void aliPay(String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; the raw
        // result string goes back as message 1 to aliPayHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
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
     * Created with the activity on the main thread, so handleMessage may touch views; only what ==
     * 1 is handled.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                AliPayResult payResult = new AliPayResult((String)msg.obj);
                LogUtil.dJson(payResult);
                String resultStatus = payResult.getResultStatus();
                // 9000 starts status polling; 8000 and 6001 only show a toast, and any other
                // status is reported as a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryTimes = 0;
                    showProgressDialog("查询支付状态中...");
                    checkPayResult();
                } else {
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

    private void getDenominationList(){
        HttpUtil.get("user/deno",this,new OnResponseListener<List<Denomination>>() {

            @Override
            public void onSuccess(String msg, List<Denomination> list) {
                // On failure the grid stays empty, which also keeps the agreement checkbox from
                // enabling the button.
                rechargeAdapter.setData(list);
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
     * 微信支付回调
     */
    @Subscribe
    public void onPayEvent(PayEvent event) {
        // Mirrors aliPayHandler: code 0 starts polling, -2 is a cancel and any other code a
        // failure.
        switch (event.getCode()) {
            case 0:// 支付成功
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:// 取消支付
                toast("取消支付");
                break;
            default:// 支付失败
                toast("支付失败");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so no further PayEvents reach this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
