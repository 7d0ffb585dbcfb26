/*
 * Lets a shop choose subscription types and areas from two grids, then saves the choices to the
 * shop subscription endpoint. initView reads the create-or-edit mode and the two selection limits
 * from the intent, then getData fetches the current Subscription. Only when that request succeeds
 * does setData build both adapters and attach the confirm button's click listener. The adapters
 * hold each item's choose flag, and the click handler reads them back to collect the chosen ids.
 * isNew picks the title, the button text, the HTTP verb (POST or PUT) and whether RESULT_OK is
 * returned.
 */
package org.melneren.hmall.ui.cathouse2;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.SubscriptionAreaAdapter;
import org.melneren.hmall.ui.cathouse2.adapter.SubscriptionTypeAdapter;
import org.melneren.hmall.ui.cathouse2.entity.Id;
import org.melneren.hmall.ui.cathouse2.entity.Subscription;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class SubscriptionActivity extends BaseActivity
{
    private RecyclerView rvType;
    private TextView tvType;
    private RecyclerView rvArea;
    private SubscriptionTypeAdapter typeAdapter;
    private SubscriptionAreaAdapter areaAdapter;
    private TextView tvArea;
    TextView tvOk;
    /**
     * When true the save uses POST and returns RESULT_OK; when false it uses PUT and returns no
     * result. It defaults to false if the intent has no extra.
     */
    private boolean isNew = false;
    private int typeLimit;
    private int areaLimit;
    private TextView tvLimit;
    private TextView tvLimit2;

    private void assignViews()
    {
        rvType = (RecyclerView) findViewById(R.id.rvType);
        tvType = (TextView) findViewById(R.id.tvType);
        rvArea = (RecyclerView) findViewById(R.id.rvArea);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvLimit = (TextView) findViewById(R.id.tvLimit);
        tvLimit2 = (TextView) findViewById(R.id.tvLimit2);
    }

    @Override
    protected void initView()
    {
        assignViews();
        isNew = getIntent().getBooleanExtra("isNew", false);
        // Both limits default to 3 when the caller passes no extra. They are handed to the
        // adapters, and 0 is labelled as no limit.
        typeLimit = getIntent().getIntExtra("typeLimit", 3);
        areaLimit = getIntent().getIntExtra("areaLimit", 3);
        // For 0 the label says the count is unlimited; otherwise it says "at most N", so typeLimit
        // 5 shows at most 5.
        tvLimit.setText(typeLimit == 0 ? "（个数不限）" : ("（最多" + typeLimit + "个）"));
        // Builds the same wording as the type label, with the brackets split differently;
        // areaLimit 0 shows unlimited.
        tvLimit2.setText("（" + (areaLimit != 0 ? ("最多" + areaLimit + "个）") : "个数不限）"));
        if(isNew)
        {
            initTop("设置订阅");
            tvOk.setText("设置订阅");
        }
        else
        {
            initTop("修改订阅");
            tvOk.setText("修改订阅");
        }

        // The grids and tvOk's listener are set up only after this request succeeds, so until then
        // tapping the button does nothing.
        getData();
    }

    private void setData(Subscription subscription)
    {
        // Type choices are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvType.setLayoutManager(gridLayoutManager);
        rvType.setNestedScrollingEnabled(false);
        // The adapter receives the limit along with the list. Its getData list is read back in the
        // click handler to find the chosen items.
        typeAdapter = new SubscriptionTypeAdapter(this, subscription.getType_list(), typeLimit);
        rvType.setAdapter(typeAdapter);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        // The first area item takes the whole row
        gridLayoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                if(position == 0)
                {
                    // 3 equals the grid's span count, so the first item fills the row and the rest
                    // sit three to a row.
                    return 3;
                }
                else
                {
                    return 1;
                }
            }
        });
        rvArea.setLayoutManager(gridLayoutManager2);
        rvArea.setNestedScrollingEnabled(false);
        areaAdapter = new SubscriptionAreaAdapter(this, subscription.getArea_list(), areaLimit);
        rvArea.setAdapter(areaAdapter);

        // Types are validated first, so if no type is chosen the area list is never checked.
        tvOk.setOnClickListener(view ->
        {
            List<Id> typeList = new ArrayList<>();
            List<Subscription.TypeListBean> typeListBeans = typeAdapter.getData();
            for(int i = 0; i < typeListBeans.size(); i++)
            {
                Subscription.TypeListBean typeListBean = typeListBeans.get(i);
                // An is_choose value of 1 marks a picked item; any other value is left out.
                if(typeListBean.getIs_choose() == 1)
                {
                    // Types send their id, while areas send region_code. Both are wrapped in Id.
                    typeList.add(new Id(typeListBean.getId()));
                }
            }
            if(typeList.size() == 0)
            {
                AlertUtil.singleToast("请选择订阅类型");
                return;
            }
            List<Id> areaList = new ArrayList<>();
            List<Subscription.AreaListBean> areaListBeans = areaAdapter.getData();
            for(int i = 0; i < areaListBeans.size(); i++)
            {
                Subscription.AreaListBean areaListBean = areaListBeans.get(i);
                if(areaListBean.getIs_choose() == 1)
                {
                    areaList.add(new Id(areaListBean.getRegion_code()));
                }
            }
            if(areaList.size() == 0)
            {
                AlertUtil.singleToast("请选择关注区域");
                return;
            }
            // The request body has two keys, type and area, each holding a list of Id objects.
            Map<String, Object> map = new HashMap<>();
            map.put("type", typeList);
            map.put("area", areaList);
            // Disabled before sending so repeated taps can't submit twice. It is re-enabled in the
            // listener's anyhow callback.
            tvOk.setEnabled(false);
            if(isNew)
            {
                HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopBusiness/subscribe", this, map, new OnResponseListener<Object>()
                {
                    @Override
                    public void onSuccess(String msg, Object o)
                    {
                        AlertUtil.singleToast("设置成功");
                        // Only the create path reports RESULT_OK to the calling screen.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void anyhow()
                    {
                        tvOk.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, String error)
                    {
                        // Shows the message from the server; the screen stays open so the user can
                        // try again.
                        AlertUtil.singleToast(msg);
                    }
                });
            }
            else
            {
                HttpUtil.putJson(MyApplication.BASE_URL + "shop/shopBusiness/subscribe", this, map, new OnResponseListener<Object>()
                {
                    @Override
                    public void onSuccess(String msg, Object o)
                    {
                        AlertUtil.singleToast("修改成功");
                        // The edit path closes without setting a result.
                        finish();
                    }

                    @Override
                    public void anyhow()
                    {
                        tvOk.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, String error)
                    {
                        AlertUtil.singleToast(msg);
                    }
                });
            }
        });
    }

    private void getData()
    {
        // Reads from the same URL the save calls write to. onFailure is empty, so a failed load
        // leaves both grids empty with no message.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopBusiness/subscribe", this, new OnResponseListener<Subscription>()
        {
            @Override
            public void onSuccess(String msg, Subscription subscription)
            {
                setData(subscription);
            }

            @Override
            public void anyhow()
            {

            }

            @Override
            public void onFailure(int code, String msg, String error)
            {

            }
        });
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_subscription;
    }

    @Override
    protected boolean statusBarDarkFont()
    {
        return true;
    }
}
