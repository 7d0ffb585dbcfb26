/*
 * Shows a platform index screen with three parts: a two-column grid of category data, three tiles
 * that open RankingListActivity at tabs 0, 1 and 2, and a VIP prompt. Each onResume asks the
 * presenter for the VIP status. The presenter then calls showVip and loads the category data,
 * which arrives in setCategoryData.
 */
package org.melneren.hmall.ui.cathouse3.platformindex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.response.GetPlatformIndexResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.PlatformIndexAdapter;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;

public class PlatformIndexActivity extends BaseActivity {


    private RecyclerView mCategoryRv;
    private PlatformIndexSimplePresenter mPresenter = new PlatformIndexSimplePresenter(this);
    private PlatformIndexAdapter mPlatformIndexAdapter = new PlatformIndexAdapter(new ArrayList<>());

    public static void start(Context context) {
        Intent intent = new Intent(context, PlatformIndexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("平台指数");
        mCategoryRv = findViewById(R.id.rv_index);
        mCategoryRv.setLayoutManager(new GridLayoutManager(this, 2));
        mCategoryRv.setAdapter(mPlatformIndexAdapter);
        initTabMenu();
    }

    private void initTabMenu() {
        findViewById(R.id.cl_tab_1).setOnClickListener(v -> {
            // The index picks the ranking tab to open. RankingListActivity moves its pager only
            // for values above 0, so 0 keeps its first tab.
            RankingListActivity.start(this, 0);
        });
        findViewById(R.id.cl_tab_2).setOnClickListener(v -> {
            RankingListActivity.start(this, 1);
        });
        findViewById(R.id.cl_tab_3).setOnClickListener(v -> {
            RankingListActivity.start(this, 2);
        });
        ((TextView) findViewById(R.id.cl_tab_1).findViewById(R.id.tv_title)).setText("资源排行榜");
        ((TextView) findViewById(R.id.cl_tab_2).findViewById(R.id.tv_title)).setText("店铺排行榜");
        ((TextView) findViewById(R.id.cl_tab_3).findViewById(R.id.tv_title)).setText("搜索排行榜");
    }

    /**
     * The presenter calls this with its VIP decision. True shows the image, its background and a
     * link to VipActivity, and false hides all three. The empty listener on the background makes
     * it clickable, so it consumes taps that would otherwise reach the views beneath it.
     */
    public void showVip(boolean isVip) {
        if (isVip) {
            findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_vip_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_click_to_vip).setVisibility(View.VISIBLE);
            // These listeners are set again on every call, and each one replaces the previous one.
            findViewById(R.id.tv_click_to_vip).setOnClickListener(v -> {
                VipActivity.start(this);
            });
            findViewById(R.id.iv_vip_bg).setOnClickListener(v -> {

            });
        } else {
            findViewById(R.id.iv_vip).setVisibility(View.GONE);
            findViewById(R.id.iv_vip_bg).setVisibility(View.GONE);
            findViewById(R.id.tv_click_to_vip).setVisibility(View.GONE);

        }
    }

    /**
     * A null response, as sent on a failed request, leaves the current grid unchanged.
     */
    public void setCategoryData(GetPlatformIndexResponse platformIndexResponse) {
        if (platformIndexResponse != null) {
            mPlatformIndexAdapter.setNewData(platformIndexResponse.category_data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the VIP state and the grid are reloaded after returning
        // from VipActivity or a ranking list.
        mPresenter.getVipStatus();
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_index_3;
    }
}
