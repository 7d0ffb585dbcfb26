/*
 * Lists all real images of a shop in a three-column grid. initView reads shopId, configures the
 * grid, and wires the refresh layout so a refresh calls getResourceList; autoRefresh then starts
 * the first load. Each successful response sets the title from the shop name and installs a new
 * RealImageAdapter. A tap opens GalleryActivity with every image URL at the tapped index.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.NewShopIndexEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class RealImageListActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private int shopId;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_image_list;
    }

    @Override
    protected void initView() {
        // Falls back to 0 when the "shopId" extra is missing.
        shopId=getIntent().getIntExtra("shopId",0);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        // Uses 4dp gaps between cells, without spacing on the outer edges.
        refreshLayout.getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(4), false));
        refreshLayout.setOnRefreshListener(layout -> getResourceList());
        // Only one page is ever requested, so load-more is off, and each refresh replaces the
        // adapter instead of appending to it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void getResourceList() {
        // Same query as InfoFragment's: type 4, page 1, size 10 for this shop.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shop_index?type=4&page=1&size=10&shop_id=" + shopId, this, new OnResponseListener<NewShopIndexEntity>() {
            @Override
            public void onSuccess(String msg, NewShopIndexEntity data) {
                initTop(data.basicInfo.name+"实景图");
                RealImageAdapter adapter = new RealImageAdapter(RealImageListActivity.this,
                        data.company.companyImage,
                        (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(36)) / 3);
                refreshLayout.getRecyclerView().setAdapter(adapter);
                adapter.setOnImageItemClickListener(new RealImageAdapter.OnImageItemClickListener() {
                    @Override
                    public void onClick(int position, NewShopIndexEntity.Company.CompanyIntroduce introduce) {
                        Intent intent = new Intent(RealImageListActivity.this, GalleryActivity.class);
                        ArrayList<String> images = new ArrayList<>();
                        // Unlike the fragment's strip, every URL is passed, so the adapter
                        // position maps directly to the gallery index.
                        for (int i = 0; i < data.company.companyImage.size(); i++) {
                            images.add(data.company.companyImage.get(i).fileUrl);
                        }
                        intent.putStringArrayListExtra("imgs", images);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void anyhow() {
                // Ends the refresh indicator started by autoRefresh or by a pull.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String msg, String returnData) {
                // Failure only toasts the message, and whatever adapter was set before stays in
                // place.
                AlertUtil.singleToast(msg);
            }
        });
    }
}
