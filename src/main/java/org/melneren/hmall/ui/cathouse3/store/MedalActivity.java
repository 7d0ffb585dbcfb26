/*
 * Screen for a shop's medals: it reads shopId from the launching intent and requests
 * shop_index_count for it. On success it shows the logo and name, a three-column grid of the
 * shop's yzLabel entries through MedalListAdapter, and their count. The grid gets its layout
 * manager and adapter only in the success callback, so it stays empty until a response arrives or
 * when the request fails.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.ruffian.library.widget.RImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class MedalActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView mName;
    private TextView mCount;
    private RImageView ivLogo;
    private RecyclerView recyclerView;
    private MedalListAdapter adapter;
    private int shopId;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal;
    }

    @Override
    protected void initView() {
        super.initView();
        ivBack = findViewById(R.id.storeBack);
        mName = findViewById(R.id.storeName);
        mCount = findViewById(R.id.storeCount);
        ivLogo = findViewById(R.id.storeLogo);
        recyclerView = findViewById(R.id.storeMedalList);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Falls back to 0 when the "shopId" extra is absent.
        shopId = getIntent().getIntExtra("shopId", 0);
        HttpUtil.get(MyApplication.BASE_URL + "/shop/shop/shop_index_count?shop_id=" + shopId, this, new OnResponseListener<NewShopInfoEntity>() {
            @Override
            public void onSuccess(String msg, NewShopInfoEntity data) {
                GlideUtil.show(MedalActivity.this, data.logo, ivLogo, GlideUtil.headImgOption2());
                mName.setText(data.name);

                // The layout manager, spacing and adapter are set once per successful response.
                // The grid has 3 columns with 20dp spacing, including the outer edges.
                recyclerView.setLayoutManager(new GridLayoutManager(MedalActivity.this, 3));
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(20), true));
                adapter = new MedalListAdapter(MedalActivity.this, data.yzLabel);
                recyclerView.setAdapter(adapter);
                // Turns off nested scrolling for the grid, so it does not take part in nested
                // scroll handling itself.
                recyclerView.setNestedScrollingEnabled(false);
                // The count is taken from the adapter rather than from yzLabel, so a null yzLabel
                // shows "0" because the adapter substitutes an empty list.
                mCount.setText(adapter.getItemCount()+"");
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String returnData) {
                // Failure only toasts the message, and the grid stays without an adapter.
                AlertUtil.singleToast(msg);
            }
        });
    }
}
