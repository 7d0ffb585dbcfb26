/*
 * Shows one bidding record. It reads the record id from the launch intent, binds the detail views,
 * and reloads the record from the server each time the screen resumes. The response fills the text
 * fields, turning HTML fragments into styled text. The contact button is shown only when isVip is
 * 0. Tapping that button sends a signed-out user to login; a signed-in user gets a two-button
 * dialog whose confirm button opens the membership screen.
 */
package org.melneren.hmall.ui;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ruffian.library.widget.RTextView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BidingEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.scheme.OpenVipActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class BidingDetailActivity extends BaseActivity {
    /**
     * Record id from the intent's "id" extra, sent as the bidding_id query parameter of the detail
     * request.
     */
    private String id;
    private TextView title;
    private RTextView category;
    private RTextView deadline;
    private RTextView city;
    private TextView price;
    private TextView company;
    private TextView companyContact;
    private TextView companyTelephone;
    private TextView proxyCompany;
    private TextView proxyCompanyContact;
    private TextView proxyCompanyTelephone;
    private TextView announcement;
    private RTextView seeContact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_biding_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        initTop("详情");
        // Requires the launching intent to carry extras; getExtras returns null when there are
        // none, and this line then throws.
        id = getIntent().getExtras().getString("id");
        title = (TextView) findViewById(R.id.title);
        deadline = (RTextView) findViewById(R.id.deadline);
        city = (RTextView) findViewById(R.id.city);
        category = (RTextView) findViewById(R.id.category);
        price = (TextView) findViewById(R.id.price);
        company = (TextView) findViewById(R.id.company);
        companyContact = (TextView) findViewById(R.id.contact);
        companyTelephone = (TextView) findViewById(R.id.telephone);
        proxyCompany = (TextView) findViewById(R.id.proxyCompany);
        proxyCompanyContact = (TextView) findViewById(R.id.proxyContact);
        proxyCompanyTelephone = (TextView) findViewById(R.id.proxyTelephone);
        announcement = (TextView) findViewById(R.id.announcement);
        seeContact = (RTextView) findViewById(R.id.see_contact);
        //点击查看联系方式，提示开通会员
        seeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the dialog is built, so a signed-out user goes to login
                // instead of seeing the membership offer.
                if (!isLogin()){
                    gotoLogin();
                    return;
                }
                final NormalDialog dialog = new NormalDialog(BidingDetailActivity.this);
                dialog.content("开通会员即可无限查看全国招投标信息，可根据公司实际业务进行筛选，再也不怕没有单子。")
                        .style(NormalDialog.STYLE_TWO)
                        .btnNum(2)
                        .titleTextSize(16)
                        .title("开通会员")
                        .contentTextSize(15)
                        .cornerRadius(10)
                        .titleTextColor(Color.parseColor("#222222"))
                        .contentTextColor(Color.parseColor("#999999"))
                        .btnText("取消", "立即开通")
                        .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                        .setOnBtnClickL(new OnBtnClickL() {
                            @Override public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            // The second listener pairs with the second button text; it dismisses
                            // the dialog before starting the membership screen so the dialog is
                            // not left open behind it.
                            @Override public void onBtnClick() {
                                dialog.dismiss();
                                OpenVipActivity.start( BidingDetailActivity.this,true);
                            }
                        });
                dialog.show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the login or membership screen
        // refetches the record, so a changed isVip updates the contact button's visibility.
        getDetail();
    }
    private void getDetail() {
        // The loading dialog opened here is closed in anyhow.
        showDialogLoading(R.string.loading);
        HttpUtil.get(ApiUtils.getApi2("bidding/index/detail?bidding_id="+id), this, new OnResponseListener<BidingEntity>() {
            @Override
            public void onSuccess(String rspStr, BidingEntity entity) {
                if (null!=entity){
                    try {
                        // A null or empty price counts as 0. Examples: "0" parses to 0 and shows
                        // the not-published text; "12.5" shows showPrice; "abc" makes parseFloat
                        // throw, and the catch also shows showPrice.
                        float i = (null==entity.price||StringUtils.isEmpty(entity.price))? 0f:Float.parseFloat(entity.price);
                        if (i==0f){
                            price.setText("未公布价格");
                        }else {
                            price.setText(entity.showPrice);
                        }
                    }catch (Exception e){
                        price.setText(entity.showPrice);
                    }
                    title.setText((null==entity.title||StringUtils.isEmpty(entity.title))? "":entity.title);
                    // An empty end time falls back to a fixed deadline label instead of blank
                    // text.
                    deadline.setText((null==entity.endTime||StringUtils.isEmpty(entity.endTime))? "截止":entity.endTime);
                    city.setText((null==entity.showArea||StringUtils.isEmpty(entity.showArea))? "":entity.showArea);
                    category.setText((null==entity.categoryName||StringUtils.isEmpty(entity.categoryName))? "":entity.categoryName);
                    // The category chip is hidden, rather than shown empty, when no category name
                    // comes back.
                    category.setVisibility((null==entity.categoryName||StringUtils.isEmpty(entity.categoryName))? View.GONE:View.VISIBLE);

                    // These fields arrive as HTML fragments, so Html.fromHtml renders their markup
                    // as styled text; missing ones become empty strings.
                    announcement.setText((null==entity.content||StringUtils.isEmpty(entity.content))? "":Html.fromHtml(entity.content));
                    company.setText((null==entity.biddingCompany||StringUtils.isEmpty(entity.biddingCompany))? "":Html.fromHtml(entity.biddingCompany));
                    companyContact.setText((null==entity.contact||StringUtils.isEmpty(entity.contact))? "":Html.fromHtml(entity.contact));
                    companyTelephone.setText((null==entity.phone||StringUtils.isEmpty(entity.phone))? "":Html.fromHtml(entity.phone));

                    proxyCompany.setText((null==entity.agentCompany||StringUtils.isEmpty(entity.agentCompany))? "":Html.fromHtml(entity.agentCompany));
                    proxyCompanyContact.setText((null==entity.agentContact||StringUtils.isEmpty(entity.agentContact))? "":Html.fromHtml(entity.agentContact));
                    proxyCompanyTelephone.setText((null==entity.agentPhone||StringUtils.isEmpty(entity.agentPhone))? "":Html.fromHtml(entity.agentPhone));

                    // An isVip of 0 shows the contact button; any other value hides it.
                    seeContact.setVisibility(0==entity.isVip?View.VISIBLE:View.GONE);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String rspStr) {
            }

            @Override
            public void anyhow() {
                hideDialogLoading();
            }
        });
    }

}
