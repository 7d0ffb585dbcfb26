/*
 * Shows the identities unlocked either by the shop whose positive "shopId" extra was passed in or,
 * without one, by the current user, as a three-column grid. initView wires the views and adapter,
 * then calls getData, which requests "shop/label" and on success rewrites the title and the count
 * label and hands the list to CatHouseIdentityAdapter.
 */
package org.melneren.hmall.ui.mine;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ShopBadge;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CatHouseIdentityAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class CatHouseIdentityActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvDesc;
    private RecyclerView recyclerView;
    private CatHouseIdentityAdapter adapter;
    /**
     * Holds -1 when the intent carries no "shopId" extra; only values above zero switch the screen
     * and the request to a specific shop.
     */
    private int shopId;
    private TextView tvCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_identity;
    }

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvDesc = findViewById(R.id.tvDesc);
        recyclerView = findViewById(R.id.recyclerView);
        tvCount = findViewById(R.id.tvCount);
    }

    @Override
    protected void initView() {
        assignViews();

        shopId = getIntent().getIntExtra("shopId", -1);
        // The title starts with a count of zero and is replaced once getData gets a response, so a
        // failed request leaves the zero on screen.
        if (shopId > 0) {
            tvTitle.setText("该店铺已经解锁了0种身份");
        } else {
            tvTitle.setText("你已经解锁了0种身份");
        }
        ivBack.setOnClickListener(v -> finish());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CatHouseIdentityAdapter(this);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is attached, because onSuccess hands the result straight to
        // adapter.setData.
        getData();
    }

    private void getData() {
        showLoadingDialog();
        String url = "shop/label";
        if (shopId > 0) {
            // For example shopId 12 gives "shop/label?shop_id=12".
            url += "?shop_id=" + shopId;
        }
        HttpUtil.get(url, this, new OnResponseListener<ShopBadge>() {
            @Override
            public void onSuccess(String resultMsg, ShopBadge data) {
                if (shopId > 0) {
                    tvTitle.setText("该店铺已经解锁了"+data.getTotal()+"种身份");
                } else {
                    tvTitle.setText("你已经解锁了"+data.getTotal()+"种身份");
                }
                // Shows the unlocked total over the number of list entries: total 3 with 9 entries
                // gives "（3/9）". getList() is dereferenced without a check, so the response must
                // carry a list.
                tvCount.setText("（"+data.getTotal()+"/"+data.getList().size()+"）");
                adapter.setData(data.getList());
            }

            @Override
            public void anyhow() {
                // The loading dialog is closed only here; neither onSuccess nor onFailure closes
                // it themselves.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int errorType, String msg, String extra) {
                toast(msg);
            }
        });
    }
}
