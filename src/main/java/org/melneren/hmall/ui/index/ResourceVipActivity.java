/*
 * Shows the resource VIP benefits screen. On setup it looks up its views, registers with EventBus
 * and sends three independent GET requests. Their callbacks fill in the service phone line, the
 * benefit text, price and expiry, and the wording of the open button. The open button gets its
 * click handler only after the detail request succeeds, and that handler passes id, end time and
 * price to ResourceVipPayActivity. A VipEvent, which ResourceVipPayActivity posts after a
 * confirmed payment, closes this screen.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.ResourceVip;
import org.melneren.hmall.entity.ServiceCall;
import org.melneren.hmall.entity.VipEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResourceVipActivity extends BaseActivity
{
    private TextView tvDesc1;
    private TextView tvDesc2;
    private TextView tvPhone;
    private TextView tvOpen;
    private TextView tvIndate;
    private TextView tvPrice;
    private TextView tvProtocol;

    @Override
    protected boolean statusBarDarkFont()
    {
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reports a view event on every start, so coming back from the pay screen reports again.
        AnalysisTask.create("资源VIP", 1).report();
    }

    private void assignViews()
    {
        // Must run before any request callback touches these fields, which is why initView calls
        // it before sending the requests.
        tvDesc1 = findViewById(R.id.tvDesc1);
        tvDesc2 = findViewById(R.id.tvDesc2);
        tvPhone = findViewById(R.id.tvPhone);
        tvOpen = findViewById(R.id.tvOpen);
        tvIndate = findViewById(R.id.tvIndate);
        tvPrice = findViewById(R.id.tvPrice);
        tvProtocol = findViewById(R.id.tvProtocol);
    }

    @Override
    protected void initView()
    {
        initTop("资源VIP权益");

        assignViews();

        // Registered so a VipEvent from the pay flow can close this screen; the matching
        // unregister in onDestroy stops the bus from holding the finished activity.
        EventBus.getDefault().register(this);

        HttpUtil.get("system/getsitebykey?key=servicecall", this, new OnResponseListener<ServiceCall>()
        {
            @Override
            public void onSuccess(String msg, ServiceCall obj)
            {
                tvPhone.setText("—— 客服电话 " + obj.getContent() + " ——");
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

        HttpUtil.get(MyApplication.BASE_URL + "user/Member/viptypdetail?type=resource", this, new OnResponseListener<ResourceVip>()
        {
            @Override
            public void onSuccess(String msg, ResourceVip obj)
            {
                // Joins benefit lines with a semicolon and newline between entries and none after
                // the last, so info {A, B, C} becomes A;\nB;\nC. A null or empty array leaves
                // tvDesc1 as it is.
                if (obj.getInfo() != null && obj.getInfo().length > 0)
                {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < obj.getInfo().length; i++)
                    {
                        if (i > 0)
                        {
                            sb.append(";\n");
                            sb.append(obj.getInfo()[i]);
                        }
                        else
                        {
                            sb.append(obj.getInfo()[i]);
                        }
                    }
                    tvDesc1.setText(sb.toString());
                }

                // Splits the formatted price on the literal dot so the whole part is drawn large
                // and the fraction small; a value formatted as 199.00 renders as ¥, big 199, then
                // .00/年. Indexing [1] requires the formatted text to contain a dot.
                String[] arrPrice = Utils.formatDouble(obj.getPrice()).split("\\.");
                tvPrice.setText(Html.fromHtml("¥<big>" + arrPrice[0] + "</big>." + arrPrice[1] + "/年"));
                tvIndate.setText("有效期至: " + obj.getEnd_time());
                // Until this succeeds the button has no handler from this class; the captured obj
                // supplies the id, end time and price sent to the pay screen.
                tvOpen.setOnClickListener(it ->
                {
                    startActivity(new Intent(ResourceVipActivity.this, ResourceVipPayActivity.class)
                            .putExtra("id", obj.getId())
                            .putExtra("endTime", obj.getEnd_time())
                            .putExtra("price", obj.getPrice()));
                    AnalysisTask.create("资源VIP", 2).addEventName("开通资源VIP").report();
                });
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

        HttpUtil.get("user/userinfo", this, new OnResponseListener<LoginUser>()
        {
            @Override
            public void onSuccess(String msg, LoginUser obj)
            {
                // A resource VIP entry with a creation time gives the renew label; a missing vip,
                // resource entry or creation time gives the open label.
                if (obj.getVip() != null && obj.getVip().getResource() != null &&
                        obj.getVip().getResource().getCreate_time() != null)
                {
                    tvOpen.setText("  续费资源VIP");
                }
                else
                {
                    tvOpen.setText("  开通资源VIP");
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
    }

    @Subscribe
    public void onEvent(VipEvent event)
    {
        // Runs when the pay screen posts VipEvent after a confirmed payment, so this screen closes
        // as well.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_resource_vip;
    }
}
