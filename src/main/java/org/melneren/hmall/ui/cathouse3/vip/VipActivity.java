/*
 * Hosts the membership purchase screen. It shows the shop profile, loads the VIP and service
 * catalogue into two stacked fragments switched by a radio group, and shows a price breakdown
 * computed by the server. The activity only renders views and forwards clicks, while
 * VipSimplePresenter makes the network calls, keeps the selected price, the balance toggle and the
 * agreement flag, and calls back setUserInfo, setVipResponse and setPrePrice. Price choices and
 * agreement ticks arrive as EventBus events, and WeChat payment results arrive as PayEvent and
 * start the presenter's status polling.
 */
package org.melneren.hmall.ui.cathouse3.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopInfo;
import org.melneren.hmall.entity.VipPrice;
import org.melneren.hmall.entity.VipService;
import org.melneren.hmall.entity.response.GetServerPrePriceResponse;
import org.melneren.hmall.entity.response.GetSuperVipResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.event.VipSelectPrivacyEvent;
import org.melneren.hmall.ui.cathouse3.fragment.SuperVipFragment;
import org.melneren.hmall.ui.cathouse3.fragment.VipServerFragment;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipActivity extends BaseActivity {

    /**
     * Intent extra keys. setVipResponse reads the main index and the sub type, and the presenter's
     * getUserInfo reads the shop info.
     */
    public static final String EXTRA_MAIN_INDEX = "extraMainIndex";
    public static final String EXTRA_SUB_TYPE = "extraSubType";
    public static final String EXTRA_SHOP_INFO = "extraShopInfo";
    /**
     * Built during field initialisation, so it exists before initView runs. It keeps a reference
     * back to this activity.
     */
    private final VipSimplePresenter mVipSimplePresenter = new VipSimplePresenter(this);
    private TextView mBalanceTv;
    private TextView mPriceTv;
    private TextView mPreExpireTimeTv;
    protected ConstraintLayout mPopPriceDesc;
    private ImageView mUseBalanceStatusIv;
    /**
     * Flipped by setOpenPriceDesc. True means the price breakdown panel is showing.
     */
    private boolean hasOpenPriceDesc = false;
    private TextView mPopPriceTv;
    private TextView mPopDKPriceTv;
    private TextView mPopBalanceTv;
    private TextView mPopPayPriceTv;
    private TextView mPopAvailableBalanceTitleTv;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    public static void start(Context context, ShopInfo shopInfo) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra(EXTRA_SHOP_INFO, shopInfo);
        context.startActivity(intent);
    }

    /**
     * A mainIndex above zero opens the screen on the second tab. subType picks the service whose
     * first price is quoted there.
     */
    public static void start(Context context, int mainIndex, int subType) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra(EXTRA_MAIN_INDEX, mainIndex);
        intent.putExtra(EXTRA_SUB_TYPE, subType);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registers before any data is requested, so VipPrice and agreement events posted by the
        // fragments are received.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        findViewById(R.id.ic_close).setOnClickListener(view -> finish());
        // The listener does nothing, but it makes ll_content clickable, so taps on it are consumed
        // by that view.
        findViewById(R.id.ll_content).setOnClickListener(view -> {
        });
        findViewById(R.id.tv_pay).setOnClickListener(view -> startPay());
        findViewById(R.id.rl_use_balance).setOnClickListener(view -> {
            mVipSimplePresenter.setUseBalance();
        });
        findViewById(R.id.iv_close_pop).setOnClickListener(view -> {
            // Set to true before the toggle so setOpenPriceDesc flips it to false, which closes
            // the panel whatever its state was.
            hasOpenPriceDesc = true;
            setOpenPriceDesc();
        });
        mBalanceTv = findViewById(R.id.tv_balance);
        mPriceTv = findViewById(R.id.tv_price);
        findViewById(R.id.tv_price_detail).setOnClickListener(view -> {
            setOpenPriceDesc();
        });
        mPopPriceDesc = findViewById(R.id.cl_pop_desc);
        mUseBalanceStatusIv = findViewById(R.id.iv_use_status);

        mPopPriceTv = findViewById(R.id.tv_pop_all_price);
        mPopDKPriceTv = findViewById(R.id.tv_pop_dk_price);
        mPopBalanceTv = findViewById(R.id.tv_pop_balance);
        mPopPayPriceTv = findViewById(R.id.tv_pop_pay_price);
        mPreExpireTimeTv = findViewById(R.id.tv_pre_expire_time);
        mPopAvailableBalanceTitleTv = findViewById(R.id.tv_pop_available_balance_title);


        // The profile and the catalogue load independently. The price fields stay unset until
        // setVipResponse picks a price and the presenter answers through setPrePrice.
        mVipSimplePresenter.getUserInfo();
        mVipSimplePresenter.getServerList();
    }

    /**
     * Payment opens only after the presenter's agreement flag has been set by a
     * VipSelectPrivacyEvent. Otherwise the toast names the agreement that belongs to the checked
     * tab: rb_1 or the other one.
     */
    private void startPay() {
        if (mVipSimplePresenter.isPrivacy()) {
            createOrder();
        } else {
            if (((RadioButton) findViewById(R.id.rb_1)).isChecked()) {
                ToastUtils.showShort("请先阅读并同意《商户通会员协议》");
            } else {
                ToastUtils.showShort("请先阅读并同意《黑猫会商户通服务购买协议》");
            }
        }
    }

    private void createOrder() {
        // The amount is the text of the breakdown's payable field with "¥" stripped, so it
        // reflects the last setPrePrice call. The popup passes the chosen PaymentTypeItem to
        // presenter.createOrder.
        PaymentTypePopWindow paymentTypePopWindow = new PaymentTypePopWindow(this, mPopPayPriceTv.getText().toString().replaceAll("¥", ""),"开通会员", mVipSimplePresenter::createOrder);
        paymentTypePopWindow.showAsDropDown(findViewById(R.id.cl_parent));
    }

    @Subscribe
    public void onEvent(VipSelectPrivacyEvent event) {
        // The agreement checkbox state arrives through EventBus and is stored in the presenter,
        // where startPay reads it.
        mVipSimplePresenter.setPrivacy(event.isSelect);
    }

    @Subscribe
    public void onEvent(VipPrice price) {
        // Any posted VipPrice becomes the current selection and triggers a fresh quote.
        setCurrentPrice(price);
    }

    // 监听微信支付结果
    @Subscribe
    public void onPayEvent(PayEvent event) {
        // Code 0 resets the poll counter and starts checkPayResult, which makes at most five
        // status queries. Code -2 shows a cancel message, and any other code shows a failure
        // message.
        switch (event.getCode()) {
            case 0:
                mVipSimplePresenter.queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                mVipSimplePresenter.checkPayResult();
                break;
            case -2:
                toast("取消支付");
                break;
            default:
                toast("支付失败");
        }
    }

    public void setUserInfo(ShopInfo shopInfo) {
        // A null profile closes the screen. This happens when the presenter's user request ends
        // without yielding a shop.
        if (shopInfo == null) {
            finish();
            return;
        }
        TextView userNameTv = findViewById(R.id.tv_user_name);
        TextView mEndTimeTv = findViewById(R.id.tv_expire_time);
        GlideUtil.show(this, shopInfo.getLogo(), findViewById(R.id.iv_user_img), GlideUtil.headImgOption2());
        userNameTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        userNameTv.setText(shopInfo.getName());

        mEndTimeTv.setTextColor(Color.parseColor("#F4E1CBCC"));
        // Only is_vip equal to 1 shows the end date, formatted into the vip_end_time string. Any
        // other value shows the not-yet-opened text.
        if (shopInfo.getIs_vip() == 1) {
            mEndTimeTv.setText(String.format(getResources().getString(R.string.vip_end_time), shopInfo.getVip_end_time()));
        } else {
            mEndTimeTv.setText("您还未开通超级年度VIP");
        }
    }

    /**
     * Adds both fragments to the same container, and the radio listener shows whichever belongs to
     * the checked tab. The default sub type is -1.
     */
    public void setVipResponse(GetSuperVipResponse response) {
        int serverType = getIntent().getIntExtra(EXTRA_SUB_TYPE, -1);
        SuperVipFragment superVipFragment = new SuperVipFragment(response);
        VipServerFragment vipServerFragment = new VipServerFragment(response, serverType);

        FragmentUtils.add(getSupportFragmentManager(), vipServerFragment, R.id.fl_content);
        FragmentUtils.add(getSupportFragmentManager(), superVipFragment, R.id.fl_content);
        RadioGroup radioGroup = findViewById(R.id.rg_filter);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_1) {
                findViewById(R.id.tv_price_detail).setVisibility(View.VISIBLE);
                FragmentUtils.showHide(superVipFragment, vipServerFragment);
            } else {
                findViewById(R.id.tv_price_detail).setVisibility(View.INVISIBLE);
                FragmentUtils.showHide(vipServerFragment, superVipFragment);
            }
        });

        // Without a main index the default -1 takes the else branch. Example: start(ctx, 1, 3)
        // checks rb_2, which fires the listener and shows the service fragment, and then quotes
        // the first price of the service with type 3. If no service has that type, nothing is
        // quoted.
        if (getIntent().getIntExtra(EXTRA_MAIN_INDEX, -1) > 0) {
            RadioButton rb = findViewById(R.id.rb_2);
            rb.setChecked(true);

            for (VipService service : response.service) {
                // Each match replaces the presenter's selection, so when several services share
                // the type, the last one is quoted.
                if (service.type == serverType) {
                    if (service.pricelist != null)
                        setCurrentPrice(service.pricelist.get(0));
                }
            }
        } else {
            // Requires at least one VIP plan with at least one price. The first price is the
            // default quote, and hiding the service fragment leaves the super VIP fragment
            // visible.
            VipPrice vipPrice = response.vip.get(0).pricelist.get(0);
            setCurrentPrice(vipPrice);
            FragmentUtils.hide(vipServerFragment);
        }

    }

    private void setUseBalanceStatus(boolean isUseBalance) {
        mUseBalanceStatusIv.setImageResource(isUseBalance ? R.drawable.ic_checkbox_select : R.drawable.ic_checkbox_normal_2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_layout;
    }

    private void setCurrentPrice(VipPrice vipPrice) {
        // Selecting only stores the price in the presenter and requests a quote. The views update
        // when the presenter calls setPrePrice.
        mVipSimplePresenter.getPrePrice(vipPrice);
    }

    /**
     * Fills the footer and the breakdown panel from one quote. isUseBalance is the flag that was
     * in force when the quote arrived, so the checkbox matches the figures shown. A null response
     * leaves the previous values in place.
     */
    public void setPrePrice(boolean isUseBalance, GetServerPrePriceResponse serverPrePriceResponse) {
        if (serverPrePriceResponse != null) {
            mBalanceTv.setText(Html.fromHtml("使用余额（可用<font color='#E85040'>¥  " + serverPrePriceResponse.available_balance + "</font>）"));
            mPriceTv.setText(serverPrePriceResponse.real_pay);
            setUseBalanceStatus(isUseBalance);

            mPopPriceTv.setText("¥  " + serverPrePriceResponse.goods_price);
            mPopDKPriceTv.setText("-¥  " + serverPrePriceResponse.unused_service_price);
            mPopBalanceTv.setText("-¥  " + serverPrePriceResponse.use_balance);
            mPopPayPriceTv.setText("¥  " + serverPrePriceResponse.real_pay);

            mPopAvailableBalanceTitleTv.setText(String.format(getString(R.string.use_balance_price_desc), serverPrePriceResponse.available_balance));
            mPreExpireTimeTv.setText(Html.fromHtml("本次开通后有效至：<font color='#222222'>" + serverPrePriceResponse.end_time + "</font>"));
        }
    }

    public void setOpenPriceDesc() {
        // Each call flips the panel. When it opens, the price background turns transparent and the
        // arrow points down. When it closes, the top-rounded shape and the up arrow return.
        hasOpenPriceDesc = !hasOpenPriceDesc;
        findViewById(R.id.ll_price_bg).setBackgroundResource(hasOpenPriceDesc ? R.color.transparent : R.drawable.shape_fef4e7_top_r5);
        ((TextView) findViewById(R.id.tv_price_detail)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, hasOpenPriceDesc ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up, 0);
        if (hasOpenPriceDesc) {
            mPopPriceDesc.setVisibility(View.VISIBLE);
        } else {
            mPopPriceDesc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-quotes the current selection on every resume, for example after returning from a
        // payment app. It does nothing before any price has been chosen.
        mVipSimplePresenter.refreshPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so this activity stops receiving events once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
