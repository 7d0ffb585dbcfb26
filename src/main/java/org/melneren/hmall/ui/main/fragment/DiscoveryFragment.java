/*
 * Drives the discovery feed: a paged, pull-to-refresh list of published posts with a horizontal
 * strip of shops as its header, plus a publish button. A refresh reloads page 1 of posts and the
 * shop strip together, and load-more asks for the next page. Each loaded page reports exposure of
 * its post ids and linked product ids. Publishing first checks that the user has a shop, then
 * offers a video or picture picker whose result opens PublishActivity, while the collapsing app
 * bar shrinks the title and fades the subtitle.
 */
package org.melneren.hmall.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.Discovery;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.discovery.PublishActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.main.NoviceGuideActivity;
import org.melneren.hmall.ui.main.adapter.DiscoveryAdapter;
import org.melneren.hmall.ui.main.adapter.DiscoveryCatHouseAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class DiscoveryFragment extends BaseFragment {
    private TextView tvTitle;
    ImageView ivPublish;
    private TextView tvSubTitle;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView, rvCatHouse;
    private AppBarLayout appBarLayout;

    private DiscoveryCatHouseAdapter catHouseAdapter;

    private DiscoveryAdapter discoveryAdapter;

    private PopupWindow pwPublish; //发布菜单

    private View vCatHouse; //头布局

    /**
     * Last page loaded. It changes only on a successful non-empty response, so a failed load-more
     * asks for the same next page again.
     */
    private int page = 1;

    /**
     * Title text size when fully expanded, and the scroll distance over which the subtitle fades
     * out, both in pixels.
     */
    private int dp30, dp50;

    private void assignViews(View view){
        tvTitle = view.findViewById(R.id.tvTitle);
        ivPublish = view.findViewById(R.id.ivPublish);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        appBarLayout = view.findViewById(R.id.appBarLayout);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        assignViews(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Inflated against recyclerView only for its layout params, not attached. DiscoveryAdapter
        // receives it as the list header.
        vCatHouse = inflater.inflate(R.layout.layout_discovery_cat_house, recyclerView, false);
        rvCatHouse = vCatHouse.findViewById(R.id.rvCatHouse);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment may start while hidden, so the page view is reported only when visible;
        // onHiddenChanged covers later switches back.
        if (!isHidden()) {
            AnalysisTask.create("发现", 1).report();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AnalysisTask.create("发现", 1).report();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //新手引导
        SharedPreferences sp = baseActivity.getSharedPreferences("HmallV5", Context.MODE_PRIVATE);
        // The flag defaults to true and is cleared before the guide opens, so the guide appears
        // only on the first visit.
        if(sp.getBoolean("discovery_novice_guide", true)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("discovery_novice_guide", false);
            editor.apply();
            baseActivity.startActivity(new Intent(baseActivity, NoviceGuideActivity.class).putExtra("type", 2));
            baseActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }

        rvCatHouse.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        rvCatHouse.setAdapter(catHouseAdapter = new DiscoveryCatHouseAdapter(baseActivity));

        discoveryAdapter = new DiscoveryAdapter(baseActivity, refreshLayout, vCatHouse);
        recyclerView.setAdapter(discoveryAdapter);

        refreshLayout.setRefreshHeader(new RefreshHeader(baseActivity));
        // A refresh reloads both post page 1 and the shop strip.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(true);
            getCatHouse();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));

        // appbarlayout展开时，滚动比例
        dp30 = Utils.dp2px(baseActivity, 30f);
        dp50 = Utils.dp2px(baseActivity, 50f);
        // verticalOffset is 0 when fully expanded and negative while collapsing, so it is negated
        // into a positive distance.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> { //当前计算的是偏移量, 需要加负号
            verticalOffset = -verticalOffset;
            if(verticalOffset == 0){ //完全展开的校验
                // The alpha check avoids resetting the text size on every callback while the bar
                // rests fully open.
                if(tvSubTitle.getAlpha() != 1){
                    tvSubTitle.setAlpha(1);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp30);
                }
            }else { //随偏移缩小标题字体、淡出副标题
                // Example at 3x density (dp30 = 90, dp50 = 150) with 25 px scrolled: title size 90
                // − 25/50·12 = 84 px, and subtitle alpha 1 − 25/150 ≈ 0.83.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp30 - (verticalOffset / 50f) * 12);
                tvSubTitle.setAlpha(1 - (verticalOffset * 1f) / dp50);
            }
        });

        //个人投稿事件
        ivPublish.setOnClickListener(v->{
            if (!isLogin()) {
                baseActivity.gotoLogin();
                return;
            }
            // Disabled while the shop check is pending, so repeated taps don't start parallel
            // requests; anyhow enables it again.
            ivPublish.setEnabled(false);
            // A successful shop lookup means the user may publish, so the menu is shown. A failure
            // leads to a dialog offering to open a shop.
            HttpUtil.get("shop", baseActivity, new OnResponseListener<CatHouseDetail>() {
                @Override
                public void onSuccess(String msg, CatHouseDetail catHouseDetail) {
                    popPublishMenu();
                }

                @Override
                public void anyhow() {
                    ivPublish.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String msg, String error) {
                    AlertUtil.dialog2(baseActivity, "发布动态需要开通店铺", "去开通", "取消",
                            view -> {
                                // The confirm button switches to the fifth tab only when the host
                                // is MainActivity; otherwise it does nothing.
                                if(baseActivity instanceof MainActivity){
                                    ((MainActivity)baseActivity).getTvTab5().performClick();
                                }
                            }, null);
                }
            });

        });
        // Called last, after the listeners are set, so the first load runs through the refresh
        // listener.
        refreshLayout.autoRefresh();
    }


    final void popPublishMenu(){
        // Closing any previous window first keeps a single menu on screen.
        if(pwPublish != null){ //已有菜单时先关闭
            if(pwPublish.isShowing()){
                pwPublish.dismiss();
            }
            pwPublish = null;
        }

        View root = LayoutInflater.from(baseActivity).inflate(R.layout.popup_window_publish, null);
        TextView tvVideo = root.findViewById(R.id.tvVideo);
        TextView tvPic = root.findViewById(R.id.tvPic);
        pwPublish = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwPublish.setFocusable(true);
        pwPublish.setOutsideTouchable(true);
        // The menu drops down below the publish button.
        pwPublish.showAsDropDown(ivPublish);

        //发布视频
        tvVideo.setOnClickListener(v->{
            if(pwPublish != null){
                pwPublish.dismiss();
                pwPublish = null;
            }
            // Started from the fragment so the result returns to this fragment's onActivityResult
            // with request code 1001. At most one video can be picked, and the camera is off.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo()) //选择视频
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE) //选择模式：多选
                    .previewImage(true)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .forResult(1001);
        });

        //发布图片
        tvPic.setOnClickListener(v->{
            if(pwPublish != null){
                pwPublish.dismiss();
                pwPublish = null;
            }
            // Up to nine images, camera allowed, compressed. The result returns with request code
            // 1000.
            PictureSelector.create(this)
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

    private void getData(boolean refresh){
        // Example: with page at 3, load-more asks for p=4, while a refresh always asks for p=1,
        // ten posts per page.
        int mPage = refresh ? 1 : page + 1;
        String params = "?p=" + mPage + "&limit=10";
        HttpUtil.get("publish" + params, baseActivity, new OnResponseListener<ArrayList<Discovery>>() {
            @Override
            public void onSuccess(String msg, ArrayList<Discovery> l) {
                // An empty page clears the list on refresh; on load-more it marks the end of the
                // feed.
                if(l.size() == 0){
                    if(refresh){
                        discoveryAdapter.clearData();
                        page = 1;
                    }else {
                        discoveryAdapter.setNoMoreData();
                    }
                    return;
                }
                StringBuilder resourceBuilder = new StringBuilder(); //商品id
                StringBuilder publishBuilder = new StringBuilder(); //动态id
                for (int i = 0; i < l.size(); i++) {
                    Discovery d = l.get(i);
                    if (null != d.getResource()) {
                        Discovery.ResourceBean r = d.getResource();
                        // Not every post links a product, so the separator check uses the builder
                        // length rather than i. For example, posts 7 (product 12), 8 (none) and 9
                        // (product 15) give "12,15" and "7,8,9".
                        if (resourceBuilder.length() == 0) {
                            resourceBuilder.append(r.getId());
                        } else {
                            resourceBuilder.append(",").append(r.getId());
                        }
                    }
                    if (i == 0) {
                        publishBuilder.append(d.getId());
                    } else {
                        publishBuilder.append(",").append(d.getId());
                    }
                }

                //曝光上报
                String resourceIds = resourceBuilder.toString();
                // Product exposure is reported only when at least one post linked a product. Post
                // ids are always reported, since the page is non-empty here.
                if (!resourceIds.equals("")) {
                    AnalysisTask.exposure(10, resourceIds);
                }
                AnalysisTask.exposure(17, publishBuilder.toString());

                // A refresh replaces the list and resets page to 1; load-more appends and advances
                // page by one.
                if(refresh){
                    page = 1;
                    discoveryAdapter.setData(l);
                }else {
                    page ++;
                    discoveryAdapter.addData(l);
                }
            }

            @Override
            public void anyhow() {
                // Stops whichever indicator this request started: the refresh header or the
                // load-more footer.
                if(refresh){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int code, String msg, String error) {

            }
        });
    }

    private void getCatHouse(){
        HttpUtil.get("publish/shop", baseActivity, new OnResponseListener<ArrayList<CatHouse>>() {
            @Override
            public void onSuccess(String msg, ArrayList<CatHouse> l) {
                // Each refresh's result replaces the whole shop strip.
                catHouseAdapter.setData(l);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked images go to PublishActivity as the full media list, while for a video only the
        // first item's path is passed.
        if(requestCode == 1000){//动态图片
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            if (mediaList.size() > 0) {
                Intent intent = new Intent(baseActivity, PublishActivity.class);
                intent.putParcelableArrayListExtra("mediaList", (ArrayList<? extends Parcelable>) mediaList);
                startActivity(intent);
            }
        }else if(requestCode == 1001){
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            if(mediaList.size() > 0){
                Intent intent = new Intent(baseActivity, PublishActivity.class);
                intent.putExtra("videoPath", mediaList.get(0).getPath());
                startActivity(intent);
            }
        }
    }
}
