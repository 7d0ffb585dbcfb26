/*
 * Shows the cached cat coin balance and a paged list of coin records. The refresh layout drives
 * getData: a pull reloads page 1, a load-more asks for the page after the last loaded one, and
 * page moves forward only when that page brought records. The static isNeedRefresh flag links this
 * screen to the recharge screen. It is cleared on open and checked on each resume, so the new
 * balance is shown and the list refreshed once.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.entity.CoinRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CatCoinDetailAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 我的猫币：猫币余额和猫币明细，可去充值
 */
public class MyCatCoinActivity extends BaseActivity {

    /**
     * Set by CatCoinRechargeActivity when a recharge has added a record; the next resume shows the
     * new balance and reloads the records.
     */
    public static boolean isNeedRefresh = false;

    private TextView tvCoin, tvRecharge;
    private RVRefreshLayout refreshLayout;
    private CatCoinDetailAdapter adapter;
    /**
     * Last page shown. A refresh resets it to 1, and each load-more that returns records adds 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cat_coin;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        tvCoin = findViewById(R.id.tvCoin);
        tvRecharge = findViewById(R.id.tvRecharge);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        initTop("我的猫币");
        assignViews();
        adapter = new CatCoinDetailAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        tvRecharge.setOnClickListener(v -> startActivity(new Intent(this, CatCoinRechargeActivity.class)));
        // Cleared because the balance and list are loaded just below anyway, so the first onResume
        // does not load them twice.
        isNeedRefresh = false;
        showCoin();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            // Cleared before reloading, so later resumes do nothing until another recharge sets
            // it.
            isNeedRefresh = false;
            showCoin();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * The balance is the cached user's, which MineFragment refreshes from user/userinfo and a
     * recharge raises.
     */
    private void showCoin() {
        LoginUser loginUser = HMAgent.get().getLoginUser();
        // With no logged-in user, the balance text is left as the layout has it.
        if (loginUser != null) tvCoin.setText("" + loginUser.getMoney());
    }

    private void getData(boolean isRefresh) {
        // The records come from the same user/money resource that a recharge posts to.
        HttpUtil.get("user/money?page=" + (isRefresh ? 1 : page + 1) + "&size=10", this, new OnResponseListener<List<CoinRecord>>() {
            @Override
            public void onSuccess(String msg, List<CoinRecord> records) {
                // An empty refresh clears the list and resets page. An empty load-more marks the
                // end and leaves page alone. For example, after page 3 a load-more asks for page
                // 4: with records page becomes 4, and when empty it stays 3.
                if (records == null || records.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(records);
                    } else {
                        page += 1;
                        adapter.addData(records);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                // Both outcomes stop the matching spinner, including after a failure.
                if (isRefresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }
        });
    }
}
