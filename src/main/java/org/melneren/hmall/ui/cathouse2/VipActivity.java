/*
 * Shows the membership levels a shop can buy, as a horizontal pager with one card at a time.
 * Loading is a chain of three GET requests. shopType gives the shop id; shopInfo gives the current
 * level id and the vip history flag; shopvip gives the level list, which only then is bound to a
 * VipAdapter. The activity registers with EventBus in initView and unregisters in onDestroy, and
 * any VipEvent it receives in between closes it. If any step fails, the chain stops without a
 * message and the list stays empty.
 */
package org.melneren.hmall.ui.cathouse2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.VipAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ShopInfo;
import org.melneren.hmall.ui.cathouse2.entity.Vip;
import org.melneren.hmall.ui.cathouse2.entity.VipEvent;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private VipAdapter adapter;
    /**
     * Read from the intent and passed unchanged to the adapter.
     */
    private boolean fromOld;

    @Override
    protected void initView()
    {
        // Paired with unregister in onDestroy so the bus does not keep delivering events to the
        // finished activity.
        EventBus.getDefault().register(this);
        initTop("会员购买");
        fromOld = getIntent().getBooleanExtra("fromOld", false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        // The shop id isn't passed in the intent, so it is fetched first and drives the next
        // request.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopType", VipActivity.this, new OnResponseListener<CatHouseStatus>()
        {
            @Override
            public void onSuccess(String msg, CatHouseStatus status)
            {
                getShopInfo(status.getShop_id());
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
    protected void onStart()
    {
        super.onStart();
        // Reported on every onStart, so coming back to this screen is counted again.
        AnalysisTask.create("店铺等级", 1)
                .report();
    }

    private void getShopInfo(int shopId)
    {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo?shop_id=" + shopId, VipActivity.this, new OnResponseListener<ShopInfo>()
        {
            @Override
            public void onSuccess(String msg, ShopInfo shopInfo)
            {
                // Stays 0 when the shop has no level_info or no shopgoods.
                int currendId = 0;
                if (shopInfo.getLevel_info() != null && shopInfo.getLevel_info().getShopgoods() != null)
                {
                    currendId = shopInfo.getLevel_info().getShopgoods().getId();
                }
                // Passes the level id and the vip history flag on to the final request, which
                // builds the adapter.
                getVipList(currendId, shopInfo.getVip_history());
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


    private void getVipList(int currendId, boolean vipHistory)
    {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip", VipActivity.this, new OnResponseListener<List<Vip>>()
        {
            @Override
            public void onSuccess(String msg, List<Vip> shopvips)
            {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VipActivity.this, LinearLayoutManager.HORIZONTAL, false);
                // PagerSnapHelper makes each fling stop on a single card.
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();

                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new VipAdapter(VipActivity.this, shopvips, currendId, fromOld, vipHistory);
                recyclerView.setAdapter(adapter);
                pagerSnapHelper.attachToRecyclerView(recyclerView);
                // Scroll to the card of the shop's current level
                recyclerView.scrollToPosition(currendId - 1);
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

    @Subscribe
    public void onEvent(VipEvent event)
    {
        // Any VipEvent closes this screen, whatever it contains.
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
        return R.layout.activity_cat_house_vip2;
    }
}
