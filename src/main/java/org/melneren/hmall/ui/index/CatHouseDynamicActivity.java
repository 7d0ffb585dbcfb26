/*
 * Shows a paged, pull-to-refresh list of shop posts and lets the user start a new post with
 * pictures or a video. initView wires the refresh layout's refresh and load-more callbacks to
 * getData, which picks one of two endpoints depending on the shopId extra and feeds the results
 * into the adapter while tracking the current page. A DynamicEvent posted on EventBus starts a new
 * refresh, and the register call in initView is paired with unregister in onDestroy. The publish
 * icon opens a popup whose two entries launch PictureSelector, and onActivityResult hands the
 * picked media to PublishActivity.
 */
package org.melneren.hmall.ui.index;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Discovery;
import org.melneren.hmall.entity.DynamicEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.PublishActivity;
import org.melneren.hmall.ui.index.adapter.CatHouseDynamicAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CatHouseDynamicActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CatHouseDynamicAdapter adapter;
    /**
     * Last page loaded successfully; reset to 1 on refresh and raised by one only after a
     * non-empty load-more.
     */
    private int page = 1;
    /**
     * Stays 0 when no "shopId" extra is passed, which selects the manage endpoint and keeps the
     * publish icon visible.
     */
    private int shopId;
    private ImageView ivPublish;
    private PopupWindow pwPublish;

    @Override
    protected void initView() {
        initTop("店铺动态");
        EventBus.getDefault().register(this);
        shopId = getIntent().getIntExtra("shopId", 0);

        refreshLayout = findViewById(R.id.refreshLayout);
        ivPublish = findViewById(R.id.ivPublish);
        // The publish icon is hidden when viewing a specific shop's posts.
        if (shopId != 0) ivPublish.setVisibility(View.GONE);
        ivPublish.setOnClickListener(v -> popPublishMenu());

        refreshLayout.setRefreshHeader(new RefreshHeader(this));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CatHouseDynamicAdapter(this, refreshLayout, shopId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        // autoRefresh fires the refresh listener, so the first page loads through getData(true).
        refreshLayout.autoRefresh();
    }

    private void getData(final boolean isRefresh) {
        // A refresh requests page 1, and a load-more asks for the page after the last one loaded,
        // e.g. page 2 loaded gives p=3. page is not changed here, so a failed request leaves it as
        // it was.
        int p = isRefresh ? 1 : page + 1;
        // Example: with shopId 0 a refresh builds "publish/manage?p=1&limit=10"; with shopId 5 a
        // load-more after page 1 builds "publish?p=2&limit=10&shop_id=5".
        String url = shopId == 0 ? "publish/manage?p=" + p +"&limit=10" : "publish?p=" + p +"&limit=10&shop_id=" + shopId;
        HttpUtil.get(url, this, new OnResponseListener<List<Discovery>>() {
            @Override
            public void onSuccess(String response, List<Discovery> list) {
                // An empty refresh result clears the list, while an empty load-more result marks
                // the adapter as having no more data.
                if (list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else adapter.setNoMoreData();
                } else if (isRefresh) {
                    page = 1;
                    adapter.setData(list);
                    recyclerView.scrollToPosition(0);
                } else {
                    // Advanced only after a non-empty page, so the next load-more asks for the
                    // following page.
                    page ++;
                    adapter.addData(list);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, String failureDetail) {

            }

            @Override
            public void anyhow() {
                // Stops whichever indicator matches this request's kind; onFailure does nothing
                // itself.
                if (isRefresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }
        });
    }

    @Subscribe
    public void onEvent(DynamicEvent event){
        // Any DynamicEvent reloads the list from page 1.
        refreshLayout.autoRefresh();
    }

    private void popPublishMenu(){
        // Any earlier popup is dismissed if still showing and dropped before a new one is built.
        if (pwPublish != null){
            if (pwPublish.isShowing()) pwPublish.dismiss();
            pwPublish = null;
        }
        View contextView = LayoutInflater.from(this).inflate(R.layout.popup_window_publish, null);
        TextView tvVideo = contextView.findViewById(R.id.tvVideo);
        TextView tvPic = contextView.findViewById(R.id.tvPic);
        pwPublish = new PopupWindow(contextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        pwPublish.setFocusable(true);
        pwPublish.setOutsideTouchable(true);  //设置外部点击关闭ppw

        pwPublish.showAsDropDown(ivPublish);
        tvVideo.setOnClickListener(v -> {
            if (pwPublish != null){
                pwPublish.dismiss();
                pwPublish = null;
            }
            // Picks at most one video with no camera entry; request code 1001 is matched by the
            // video branch of onActivityResult.
            PictureSelector.create(CatHouseDynamicActivity.this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .forResult(1001);
        });
        tvPic.setOnClickListener(v -> {
            if (pwPublish != null){
                pwPublish.dismiss();
                pwPublish = null;
            }
            // Picks up to nine images, with camera, compression and no cropping; request code 1000
            // is matched by the image branch of onActivityResult.
            PictureSelector.create(CatHouseDynamicActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(true)
                    .minimumCompressSize(0)
                    .enableCrop(false)
                    .forResult(1000);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // All selected images go to PublishActivity as a parcelable list under
                // "mediaList".
                startActivity(new Intent(this, PublishActivity.class).putParcelableArrayListExtra("mediaList", (ArrayList<? extends Parcelable>) selectList));
            }
        }

        else if (requestCode == 1001) {
            // 视频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Only the path of the first selected item is passed, under "videoPath".
                startActivity(new Intent(this, PublishActivity.class).putExtra("videoPath", selectList.get(0).getPath()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_house_dynamic;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
