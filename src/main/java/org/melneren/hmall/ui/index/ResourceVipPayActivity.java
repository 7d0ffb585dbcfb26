/*
 * Runs the checkout for a resource VIP. It shows the price and expiry passed in by
 * ResourceVipActivity, lets the user pick WeChat or Alipay and, optionally, a coupon, and places
 * the order when pay is tapped. The server's payment fields then go to the WeChat SDK or to an
 * Alipay PayTask. WeChat answers with a PayEvent on EventBus and Alipay through aliPayHandler;
 * both success paths reset queryTimes and call checkPayResult, which polls the order status every
 * two seconds, up to five times. Status 2 posts VipEvent, opens PayResultActivity and finishes.
 * orderId, isWx and coupon are shared by the click handler, the callbacks and onActivityResult.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.entity.CouponListBean;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.VipEvent;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.mine.SelectCoupon2Activity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResourceVipPayActivity extends BaseActivity
{
    /**
     * Filled from the launching intent together with price and endTime; id and price default to 0
     * when the extra is absent.
     */
    int id;
    private double price;
    private String endTime;
    TextView tvPay;
    private TextView tvCoupon;
    private TextView tvZfb;
    private TextView tvWx;
    private TextView tvIndate;
    /**
     * Set from the addorder response and read by checkPayResult, so status polling is only
     * meaningful after an order has been placed.
     */
    String orderId;
    /**
     * Selected payment channel, WeChat by default; flipped by checkListener and read both when
     * building the order and when choosing the SDK.
     */
    boolean isWx = true;
    private TextView tvPrice;
    /**
     * Set from SelectCoupon2Activity in onActivityResult; null means no coupon, which is sent as
     * coupon_id 0.
     */
    private Coupon coupon;
    private TextView tvProtocol;

    @Override
    protected boolean statusBarDarkFont()
    {
        return true;
    }

    private void assignViews()
    {
        tvPay = findViewById(R.id.tvPay);
        tvCoupon = findViewById(R.id.tvCoupon);
        tvZfb = findViewById(R.id.tvZfb);
        tvWx = findViewById(R.id.tvWx);
        tvIndate = findViewById(R.id.tvIndate);
        tvPrice = findViewById(R.id.tvPrice);
        tvProtocol = findViewById(R.id.tvProtocol);
    }

    @Override
    protected void initView()
    {
        initTop("结算");

        assignViews();

        tvProtocol.setText(Html.fromHtml("支付即表示并同意<font color='#333333'>《星河会购买须知》</font>"));

        tvProtocol.setOnClickListener(it ->
                startActivity(new Intent(ResourceVipPayActivity.this, WebViewActivity.class)
                        .putExtra("link", "https://api.shop.example/api/web/index/id/26")));

        id = getIntent().getIntExtra("id", 0);
        price = getIntent().getDoubleExtra("price", 0);
        endTime = getIntent().getStringExtra("endTime");

        // Same split as on the benefits screen: the whole part is drawn large and the fraction
        // follows the dot, so the formatted value must contain a dot.
        String[] arrPrice = Utils.formatDouble(price).split("\\.");
        tvPrice.setText(Html.fromHtml("¥<big>" + arrPrice[0] + "</big>." + arrPrice[1] + "/年"));

        tvIndate.setText("有效期至: " + endTime);

        tvPay.setOnClickListener(v ->
        {
            // Stays disabled until anyhow re-enables it, so a second tap cannot place another
            // order while the request is in flight.
            tvPay.setEnabled(false);

            Map<String, Object> map = new HashMap<>();
            map.put("vip_id", id);
            map.put("num", "1");
            if (coupon != null)
            {
                map.put("coupon_id", coupon.getId());
            }
            else
            {
                map.put("coupon_id", 0);
            }
            // "1" selects WeChat and "2" Alipay, matching the branch taken in onSuccess.
            map.put("platform", isWx ? "1" : "2");
            map.put("device", "1");

            AnalysisTask.create("资源VIP", 2).addEventName("立即支付").addEventValue(String.valueOf(id)).report();

            HttpUtil.postJson(MyApplication.BASE_URL + "resource/ResourceCall/addorder", this, map, new OnResponseListener<Pay>()
            {
                @Override
                public void onSuccess(String msg, Pay obj)
                {
                    // Stored before paying so the status poll started by the payment result
                    // queries this order.
                    orderId = obj.getOrderid();
                    if (isWx)
                    {
                        wxPay(obj);
                    }
                    else
                    {
                        aliPay(obj.getOrderString());
                    }
                    // Order analytics use the server's pay_price, not the local price field.
                    HashMap<String, Object> order = AnalysisTask.createOrder(orderId, "vip_resource_" + id, "资源VIP", "4",
                            obj.getPay_price(), "1");
                    AnalysisTask.create("资源VIP", 3).addEventName("会员")
                            .addEventValue(String.valueOf(id)).addOrder(order).report();
                }

                @Override
                public void anyhow()
                {
                    tvPay.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int code, String msg, String desc)
                {
                    toast(msg);
                }
            });
        });

        // Queries coupons against the undiscounted price; when none come back the row gets no
        // click handler and cannot open the picker.
        HttpUtil.get(MyApplication.BASE_URL + "user/coupon/coupon?type=10&status=0&pay=" + price + "&page=1", this, new OnResponseListener<CouponListBean>()
        {
                @Override
                public void onSuccess(String msg, CouponListBean couponListBean)
                {
                    if (couponListBean == null || couponListBean.getList() == null || couponListBean.getList().size() == 0)
                    {
                        tvCoupon.setHint("暂无可使用优惠券");
                    }
                    else
                    {
                        tvCoupon.setHint("请选择优惠券");
                        // Request code 1001 is what onActivityResult matches to read the chosen
                        // coupon.
                        tvCoupon.setOnClickListener(it ->
                                startActivityForResult(new Intent(ResourceVipPayActivity.this, SelectCoupon2Activity.class)
                                        .putExtra("type", 10).putExtra("price", price), 1001));
                    }
                }

                @Override
                public void anyhow()
                {

                }

                @Override
                public void onFailure(int code, String msg, String desc)
                {

                }
        });

        // Each tap on either row flips isWx and swaps the check icons, so tapping the row that is
        // already selected also switches to the other channel.
        View.OnClickListener checkListener = v ->
        {
            if (isWx)
            {
                isWx = false;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.xuanze1, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.xuanze2, 0);
            }
            else
            {
                isWx = true;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zhifubao, 0, R.mipmap.xuanze2, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weixin, 0, R.mipmap.xuanze1, 0);
            }
        };
        tvWx.setOnClickListener(checkListener);
        tvZfb.setOnClickListener(checkListener);

        // PayEvent from the WeChat result flow arrives only while the activity is registered;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayEvent(PayEvent event)
    {
        // Code 0 starts a fresh status poll with the counter reset; -2 shows the cancel toast; any
        // other code shows the failure toast.
        switch (event.getCode())
        {
            case 0:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
        }
    }

    /**
     * Counts status queries for the current payment; each payment success path resets it to 0
     * before polling.
     */
    private int queryTimes = 0;
    /**
     * Carries the delayed re-polls; cleared once a final status other than 1 arrives.
     */
    private Handler handler = new Handler();
    /**
     * Calls that find queryTimes at 0 to 4 increment it and query; the next call sees 5, stops and
     * opens the customer service alert, so at most five queries run. The isDestroyed guard ends
     * the loop once the activity is gone.
     */
    private void checkPayResult()
    {
        if (isDestroyed()) return;
        if (queryTimes >= 5)
        {
            dismissProgressDialog();
            AlertUtil.customerService(this);
        }
        else
        {
            queryTimes++;
            HttpUtil.get("order?orderid=" + orderId, this, new OnResponseListener<PayResult>()
            {
                @Override
                public void onSuccess(String msg, PayResult obj)
                {
                    // Status 1 returns without clearing the handler, so the re-post from anyhow
                    // keeps polling; 2 counts as paid; any other status shows the server message
                    // and clears pending polls.
                    if (obj.getStatus() == 1)
                    {
                        return;
                    }
                    if (obj.getStatus() == 2)
                    {
                        // Posted so ResourceVipActivity finishes as well.
                        EventBus.getDefault().post(new VipEvent());
                        startActivity(new Intent(ResourceVipPayActivity.this, PayResultActivity.class)
                                .putExtra("price", price).putExtra("type", 4));
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        finish();
                    }
                    else
                    {
                        toast(msg);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void anyhow()
                {
                    // Schedules the next check two seconds later after every response; for status
                    // 1 this is what keeps the poll going.
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }

                @Override
                public void onFailure(int code, String msg, String desc)
                {

                }
            }, true);
        }
    }

    final void wxPay(Pay response)
    {
        // Copies the server-signed fields one to one into a PayReq and sends it through the
        // app-wide WeChat API; the outcome arrives later as a PayEvent.
        PayReq p = new PayReq();

        p.appId = response.getAppid();
        p.partnerId = response.getPartnerid();
        p.prepayId = response.getPrepayid();
        p.packageValue = response.getPackageX();
        p.nonceStr = response.getNoncestr();
        p.timeStamp = response.getTimestamp();
        p.sign = response.getPaySign();

        MyApplication.mWechatApi.sendReq(p);
    }

    final void aliPay(final String signRes)
    {
        Runnable payRunnable = () ->
        {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(ResourceVipPayActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(signRes, true);

            // Result goes back through aliPayHandler because this runs on the pay thread, not the
            // UI thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and can touch
     * views and dialogs for results sent from the pay thread.
     */
    private Handler aliPayHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    //支付宝支付结果
                    AliPayResult alipayResult = new AliPayResult((String) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    LogUtil.dJson(alipayResult);
                    // Only 9000 starts polling; 8000, 6001 and any other value only show a toast
                    // and start no status query.
                    String resultStatus = alipayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        queryTimes = 0;
                        showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    }
                    else
                    {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                            toast("支付结果确认中");
                        }
                        else if (TextUtils.equals(resultStatus, "6001"))
                        {
                            toast("操作已取消");
                        }
                        else
                        {
                            toast("支付失败");
                        }
                    }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the coupon picker with data applies a coupon; a cancelled
        // pick keeps the previous choice.
        if (requestCode == 1001 && resultCode == RESULT_OK)
        {
            if (data != null)
            {
                Coupon c = data.getParcelableExtra("coupon");
                // This local price shadows the field, hence this.price below. Text that fails to
                // parse falls back to 0, and the int cast drops fractions, so "40.5" becomes 40.
                int price = 0;
                try
                {
                    price = (int) Double.parseDouble(c.getPrice());
                }
                catch (Exception ignored)
                {
                }
                int limit = 0;
                try
                {
                    limit = (int) Double.parseDouble(c.getUse_limit());
                }
                catch (Exception ignored)
                {
                }
                // 例如：满1000减40
                coupon = c;
                tvCoupon.setText(c.getTitle() + "：满" + limit + "减" + price);
                // Shows the listed price minus the coupon amount, so 199.0 - 40 gives 159.0; the
                // order request itself sends only coupon_id, not this figure.
                String[] arrPrice = Utils.formatDouble(this.price - price).split("\\.");
                tvPrice.setText(Html.fromHtml("¥<big>" + arrPrice[0] + "</big>." + arrPrice[1] + "/年"));

                AnalysisTask.create("资源VIP", 2).addEventName("选择优惠券").addEventValue(String.valueOf(c.getCoupon_id())).report();
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_resource_vip_pay;
    }
}
