/*
 * Builds and runs the home screen: it binds every view, wires a collapsing header whose search bar
 * and slogan animate with scroll, and configures a pull-to-refresh layout whose refresh fires
 * parallel requests for categories, home sections, recommendations, the paged resource feed and a
 * short requirement list. Cached JSON for home data and categories is parsed and shown first, then
 * autoRefresh replaces it with network data and rewrites the cache. The resource feed shares the
 * page counter and the checked state of three filter labels, which getFilterType turns into the
 * request type. The selected tab among tab1 to tab3 decides both which six-item list is fetched
 * and which detail screen a row opens. assignViews must run in onCreateView before
 * onActivityCreated reads the fields, and the banner loop runs only while isStarted is true and
 * the fragment is not hidden.
 */
package org.melneren.hmall.ui.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.beans.event.RefreshPublishEvent;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.BiddingEntity;
import org.melneren.hmall.entity.DarkSite;
import org.melneren.hmall.entity.IndexData;
import org.melneren.hmall.entity.IndexRequireEntity;
import org.melneren.hmall.entity.Message;
import org.melneren.hmall.entity.RecommendData;
import org.melneren.hmall.entity.RequireEntity;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.BidingDetailActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.help.HelpDetailActivity;
import org.melneren.hmall.ui.index.HistorySpecialActivity;
import org.melneren.hmall.ui.index.MessageCenterActivity;
import org.melneren.hmall.ui.index.MyCaptureActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.main.NoviceGuideActivity;
import org.melneren.hmall.ui.main.adapter.BvpAdapter;
import org.melneren.hmall.ui.main.adapter.IndexAdapter;
import org.melneren.hmall.ui.main.adapter.IndexCatHouseAdapter;
import org.melneren.hmall.ui.main.adapter.IndexChoicenessAdapter;
import org.melneren.hmall.ui.main.adapter.IndexCourseAdapter;
import org.melneren.hmall.ui.main.adapter.IndexProjectAdapter;
import org.melneren.hmall.ui.require.RequireActivity;
import org.melneren.hmall.ui.require.RequireIndexAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.view.ClassifyIndicator;
import org.melneren.hmall.ui.view.ClassifyView;
import org.melneren.hmall.ui.view.RedLineTextView;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.FileUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.ClassicsHeader;
import org.melneren.hmall.widget.IndexSearchView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class IndexFragment extends BaseFragment {

    /**
     * Message icon; its click opens the message center only for a logged-in user, otherwise it
     * goes to login.
     */
    private TextView ivMsg;
    private ImageView ivSlogan;
    private IndexSearchView vSearch;
    MainActivity mActivity;
    private RecyclerView rvMain;
    private SmartRefreshLayout refreshLayout;
    private IndexAdapter indexAdapter;
    /**
     * Last resource page successfully shown. It is reset to 1 on refresh or filter change and
     * advanced only when a load-more response brings items.
     */
    private int page = 1;
    private BannerViewPager<BannerBean> vBanner;
    private ClassifyView vClassify;
    private ClassifyIndicator vIndicator;
    private RecyclerView rvChoiceness;
    private IndexChoicenessAdapter choicenessAdapter;
    private AppBarLayout appBarLayout;
    private RecyclerView rvCatHouse;
    private RecyclerView rvProject;
    private RecyclerView rvCourse;
    private IndexCatHouseAdapter catHouseAdapter;
    private IndexProjectAdapter projectAdapter;
    private IndexCourseAdapter courseAdapter;
    private ImageView ivBg;
    /**
     * Status bar height plus 44dp in pixels, used as the app bar top padding, the upward shift of
     * ivBg2 and the clip height of ivBg.
     */
    private int endShowHeight;
    private ImageView ivBg2;
    /**
     * Pixel thresholds for the header scroll animation: dp38 is the search bar's resting top
     * margin, dp19 the distance over which the slogan fades, dp80 the final right margin.
     */
    private int dp38;
    private TextView tvMsg;
    private int dp80;
    private int dp19;
    /**
     * The selected tab decides the source of the requirement list: tab1 and tab3 call getLimitSix
     * with 0 and 2, tab2 calls getLimitSix2.
     */
    private RTextView tab1;
    private RTextView tab2;
    private RTextView tab3;
    /**
     * One adapter serves all three tabs; each request replaces its whole data set with up to six
     * rows.
     */
    private RequireIndexAdapter adapter;
    private RecyclerView rvRequire;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException at attach time.
        mActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_index, container, false);
        // Views are bound here because onActivityCreated and every later callback read these
        // fields directly.
        assignViews(inflate);
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated so the bus stops delivering events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPublishEvent event) {
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        getLimitSix(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens once per view creation; a second register of the same subscriber
        // would make EventBus throw, so it must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // 首次安装则显示新人引导
        SharedPreferences sp = baseActivity.getSharedPreferences("HmallV5", Context.MODE_PRIVATE);
        // A missing key reads as true, so only the first launch shows the guide; the flag is
        // written false before the guide starts so it never shows twice.
        boolean isNoviceGuide = sp.getBoolean("index_novice_guide", true);
        if (isNoviceGuide) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("index_novice_guide", false);
            editor.apply();
            Intent intent = new Intent(baseActivity, NoviceGuideActivity.class);
            intent.putExtra("type", 1);
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }

        // Shared Glide options used by the image loads in initData.
        options = GlideUtil.options();

        int mStatusBar = Utils.getStatusBarHeight(mActivity);  //状态栏高度
        dp38 = Utils.dp2px(mActivity, 38);
        dp80 = Utils.dp2px(mActivity, 80);
        dp19 = Utils.dp2px(mActivity, 19);
        // 内容区布局距离屏幕顶部的距离
        endShowHeight = mStatusBar + Utils.dp2px(mActivity, 44);
        int screenWidth = Utils.getScreenWidth(mActivity);
        // Top padding pushes the app bar content below the status bar and toolbar, and ivBg2 is
        // moved up by the same amount so it starts at the screen top.
        appBarLayout.setPadding(0, endShowHeight, 0, 0);
        ivBg2.setTranslationY(-endShowHeight);
        // 瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
        indexAdapter = new IndexAdapter(mActivity, refreshLayout, this);
        rvMain.setAdapter(indexAdapter);

        ClassicsHeader header = new ClassicsHeader(mActivity);
        header.setEnableLastTime(false);
        header.setAccentColor(ContextCompat.getColor(mActivity, R.color.white));
        refreshLayout.setRefreshHeader(header);
        // setHeaderHeight takes dp, so the status bar height is converted to dp and 44 added,
        // matching endShowHeight in pixels. Example: 72px at density 3 gives 24 + 44 = 68dp.
        int px2dp = Utils.px2dp(mActivity, mStatusBar) + 44;
        refreshLayout.setHeaderHeight(px2dp);
        //设置 Header 内容距离顶部的距离
        refreshLayout.setHeaderInsetStart(px2dp);

        // Clips ivBg to its top endShowHeight pixels so the background shows only behind the
        // status bar and toolbar; endShowHeight is already set when the outline is first read.
        ivBg.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, view.getWidth(), endShowHeight);
            }
        });
        ivBg.setClipToOutline(true);
        // verticalOffset is zero or negative, so distance is how far the header has collapsed. A
        // zero offset during a refresh is skipped so it cannot undo the fading done in
        // onHeaderMoving. Example at density 2 (dp19 = 38, dp38 = 76, dp80 = 160): distance 19
        // gives slogan alpha 0.5, top margin 57, right margin 80; distance 38 gives alpha 0, top
        // 38, right 160; distance 76 or more pins top 0, right 160.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> {
            if (verticalOffset != 0 || refreshLayout.getState() == RefreshState.None) {
                int distance = -verticalOffset;
                if (distance >= dp38) {
                    // 距离大于38
                    vSearch.setTopAndRightMargin(0, dp80);
                    ivSlogan.setAlpha(0);
                } else if (distance <= dp19) {
                    // 距离小于19
                    ivSlogan.setAlpha(1.0f - distance * 1.0f / dp19);
                    // The right margin reaches dp80 exactly at distance dp19 because distance * 80
                    // / 19 equals dp80 there, so the next branch starts with no jump.
                    vSearch.setTopAndRightMargin(dp38 - distance, (int) (distance * 80.0f / 19.0f));
                } else {
                    // 距离19-38
                    ivSlogan.setAlpha(0);
                    vSearch.setTopAndRightMargin(dp38 - distance, dp80);
                }
            }
        });
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Fades the header widgets twice as fast as the pull: percent 0.25 gives alpha
                // 0.5, and from 0.5 they are hidden. ivBg is hidden as soon as any pull starts,
                // and at 0 everything returns to full opacity.
                if (percent >= 0.5f) {
                    ivBg.setAlpha(0);
                    ivSlogan.setAlpha(0);
                    ivMsg.setAlpha(0);
                    tvMsg.setAlpha(0);
                    vSearch.setAlpha(0);
                    tvScan.setAlpha(0);
                } else if (percent > 0f) {
                    ivBg.setAlpha(0);
                    ivSlogan.setAlpha(1f - percent * 2);
                    ivMsg.setAlpha(1f - percent * 2);
                    tvMsg.setAlpha(1f - percent * 2);
                    vSearch.setAlpha(1f - percent * 2);
                    tvScan.setAlpha(1f - percent * 2);
                } else {
                    ivBg.setAlpha(1);
                    ivSlogan.setAlpha(1);
                    ivMsg.setAlpha(1);
                    tvMsg.setAlpha(1);
                    vSearch.setAlpha(1);
                    tvScan.setAlpha(1);
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Argument 1 asks for page + 1 and appends the result.
                getResourceData(1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts all section requests at once; only the resource feed request with
                // argument 0 ends the refresh indicator, so other sections may still be loading
                // when it closes.
                getClassify();
                getData();
                getRecommendData();
                getResourceData(0);
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                getLimitSix(0);
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
        // Disables bounce and over-drag, blocks touches on the content while refreshing or
        // loading, and loads the next page automatically when the list reaches its end.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);

        vBanner.setOnPageClickListener((clickedView, position) -> {
            // Guards against clicks before any banner data arrived; position indexes the current
            // banner list.
            if (vBanner.getData() != null && vBanner.getData().size() > 0) {
                BannerBean bean = vBanner.getData().get(position);
                Utils.jumpPage(baseActivity, bean.getJump_type_id(), bean.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("banner")
                        .addEventValue(bean.getId() + "")
                        .addTargetPage(String.valueOf(bean.getJump_type_id()))
                        .addTargetValue(bean.getJump_url())
                        .report();
            }
        });
        int dp5 = Utils.dp2px(mActivity, 5);
        int dp15 = Utils.dp2px(mActivity, 15);
        // Slider indicator with a translucent white and a solid white color and two widths, 5dp
        // and 15dp; create() must come last so the settings and adapter apply.
        vBanner.setIndicatorStyle(4)
                .setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.WHITE)
                .setIndicatorSliderGap(dp5)
                .setIndicatorSliderWidth(dp5, dp15)
                .setAdapter(new BvpAdapter(baseActivity))
                .create();

        // 改变 classifyView 的高度
        float itemWidth = (screenWidth - Utils.dp2px(mActivity, 184)) / 2F;
        float itemHeight = itemWidth / 2F;
        vClassify.getLayoutParams().height = (int) (Utils.dp2px(mActivity, 95) + itemHeight * 2);

        vClassify.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset lets the indicator follow the swipe continuously, not only
                // on page change.
                vIndicator.setStatus(position, positionOffset);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 首页精选
        rvChoiceness.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager1 = new GridLayoutManager(mActivity, 3);
        rvChoiceness.setLayoutManager(layoutManager1);
        choicenessAdapter = new IndexChoicenessAdapter(mActivity);
        rvChoiceness.setAdapter(choicenessAdapter);
        // 猫屋
        rvCatHouse.setNestedScrollingEnabled(false);
        rvCatHouse.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        catHouseAdapter = new IndexCatHouseAdapter(mActivity);
        rvCatHouse.setAdapter(catHouseAdapter);
        // 项目方案
        rvProject.setNestedScrollingEnabled(false);
        rvProject.setLayoutManager(new LinearLayoutManager(mActivity));
        projectAdapter = new IndexProjectAdapter(mActivity);
        rvProject.setAdapter(projectAdapter);
        // 热门课程
        rvCourse.setNestedScrollingEnabled(false);
        rvCourse.setLayoutManager(new GridLayoutManager(mActivity, 3));
        courseAdapter = new IndexCourseAdapter(mActivity);
        rvCourse.setAdapter(courseAdapter);

        // 为你推荐 最新资源 热门资源
        checkRedLineTV(tvRecommend, true);
        // All three filter labels share this listener; clicking the already checked one does
        // nothing.
        View.OnClickListener onClickListener = v -> checkRedLineTV((RedLineTextView) v, false);
        tvRecommend.setOnClickListener(onClickListener);
        tvNewRes.setOnClickListener(onClickListener);
        tvHotRes.setOnClickListener(onClickListener);

        // 消息
        ivMsg.setOnClickListener(v -> {
            if (!isLogin()) {
                gotoLogin();
                return;
            }
            startActivity(new Intent(mActivity, MessageCenterActivity.class));
            AnalysisTask.create("首页", 2)
                    .addEventName("消息")
                    .report();
        });

        // 往期专题
        tvHistory.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, HistorySpecialActivity.class));
            AnalysisTask.create("首页", 2)
                    .addEventName("往期专题")
                    .report();
        });

        // 需求广场更多
        tvRequireMore.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RequireActivity.class));
            AnalysisTask.create("首页", 2)
                    .addEventName("需求广场")
                    .report();
        });
        // 扫一扫
        tvScan.setOnClickListener(v -> {
            if (!isLogin()) {
                gotoLogin();
                return;
            }
            // When the camera permission is missing, a dialog explains its use first and the
            // request runs only after the user confirms; request code 1001 is matched in
            // onActivityResult.
            if (!XXPermissions.isGranted(mActivity, Permission.CAMERA)) {
                new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("此功能需要使用相机进行扫描二维码并解析内容，为了功能正常使用，我们会申请相机权限用于扫描二维码功能。")
                        .setPositiveButton("我已知悉", (dialog, which) -> {
                            XXPermissions.with(this).permission(Permission.CAMERA)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            startActivityForResult(new Intent(mActivity, MyCaptureActivity.class), 1001);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            AlertUtil.singleToast("需要相机权限");
                                        }
                                    });
                        }).create().show();
            } else {
                startActivityForResult(new Intent(mActivity, MyCaptureActivity.class), 1001);
            }
        });


        // 缓存数据优先
        String json = FileUtil.getCacheJson(0);
        IndexData indexData = null;
        if (json != null) {
            try {
                indexData = GsonUtil.gson().fromJson(json, new TypeToken<IndexData>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
            if (indexData != null) {
                initData(indexData);
            }
        }
        String json1 = FileUtil.getCacheJson(1);
        ArrayList<ResourceCategory> resourceCategories = null;

        if (json1 != null) {
            try {
                resourceCategories = GsonUtil.gson().fromJson(json1, new TypeToken<ArrayList<ResourceCategory>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
            // A null or empty cached list leaves the classify view untouched.
            if (resourceCategories != null && resourceCategories.size() > 0) {
                initClassify(resourceCategories);
            }
        }

        // 项目方案/热门课程 更多
        View.OnClickListener moreListener = v -> {
            // The token is read at click time and appended as a query parameter; the clicked view
            // is compared by identity to pick the target.
            String token = HMAgent.get().tryToken();
            if (v == tvCourseMore) {
                String targetValue = "https://www.portal.example/study?token=" + token;
                AnalysisTask.create("首页", 2)
                        .addEventName("更多课程")
                        .addTargetPage("web页")
                        .addTargetValue(targetValue)
                        .report();
                Utils.openExternalBrowser(baseActivity, targetValue);
            } else if (v == tvProjectMore) {
                String targetValue = "https://www.portal.example/programme?token=" + token;
                AnalysisTask.create("首页", 2)
                        .addEventName("更多方案")
                        .addTargetPage("web页")
                        .addTargetValue(targetValue)
                        .report();
                Utils.openExternalBrowser(baseActivity, targetValue);
            }
        };
        tvProjectMore.setOnClickListener(moreListener);
        tvCourseMore.setOnClickListener(moreListener);

        // Triggers onRefresh, which loads every section from the network.
        refreshLayout.autoRefresh();
        // Uses the first entry whose skey is "dark_resource" as the search view's text; any other
        // entries are ignored and a failure leaves the text unchanged.
        HttpUtil.get("Search/darksite", mActivity, new OnResponseListener<ArrayList<DarkSite>>() {
            @Override
            public void onSuccess(String info, ArrayList<DarkSite> darkSites) {
                if (darkSites != null && darkSites.size() > 0) {
                    int size = darkSites.size();
                    for (int i = 0; i < size; i++) {
                        DarkSite darkSite = darkSites.get(i);
                        if ("dark_resource".equals(darkSite.getSkey())) {
                            vSearch.setText(darkSite.getContent());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * 根据可见状态开始或停止轮播自动滚动
     */
    private void requestBannerAutoLoop() {
        // Both checks are needed: a hidden fragment still receives onStart, and a visible one must
        // not loop after onStop.
        if (!isHidden() && isStarted) {
            vBanner.startLoop();
        } else {
            vBanner.stopLoop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing again reports a page view, since onStart is not called when only the hidden
        // state changes.
        super.onHiddenChanged(hidden);
        if (hidden) {
            vBanner.stopLoop();
        } else {
            requestBannerAutoLoop();
            AnalysisTask.create("首页", 1).report();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before stopping so a later requestBannerAutoLoop, for example from initData,
        // cannot restart the loop while stopped.
        isStarted = false;
        vBanner.stopLoop();
    }

    /**
     * True between onStart and onStop; read by requestBannerAutoLoop.
     */
    private boolean isStarted = false;

    @Override
    public void onStart() {
        super.onStart();

        // A page view is reported only when visible; onHiddenChanged reports it when a hidden
        // fragment is shown.
        if (!isHidden()) {
            AnalysisTask.create("首页", 1).report();
        }

        isStarted = true;
        requestBannerAutoLoop();

        // Refreshes the unread badge on each start. Counts above 99 show "99+" (150 shows "99+"),
        // 1 to 99 show the number, 0 hides it; a logged-out user gets an empty hidden badge.
        if (isLogin()) {
            HttpUtil.get("system/message", baseActivity, new OnResponseListener<Message>() {
                @Override
                public void onSuccess(String info, Message message) {
                    if (message.getNum() > 0) {
                        if (message.getNum() > 99) {
                            tvMsg.setText("99+");
                        } else {
                            tvMsg.setText(String.valueOf(message.getNum()));
                        }
                        tvMsg.setVisibility(View.VISIBLE);
                    } else {
                        tvMsg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int state, String info, String errCode) {

                }

                @Override
                public void anyhow() {

                }
            });
        } else {
            tvMsg.setText("");
            tvMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onActivityCreated before any initData call uses it.
     */
    private RequestOptions options;
    private ImageView ivEvent2;
    private ImageView ivEvent1;
    // 专题活动
    private TextView tvEvent1;
    private TextView tvEvent2;
    private TextView tvEvent3;
    private ImageView ivProject;
    private TextView tvDesc1;
    private TextView tvDesc2;
    private TextView tvDesc3;
    private TextView tvTotalStation;
    private ImageView ivEvent3;
    private TextView tvCatHouse;
    private Group groupProject;
    private Group groupCourse;
    private TextView tvScan;
    private TextView tvHistory;
    private TextView tvRequireMore;
    private RedLineTextView tvRecommend;
    private RedLineTextView tvNewRes;
    private RedLineTextView tvHotRes;
    private TextView tvCourseMore;
    private TextView tvProjectMore;
    private ImageView ivTotalStation;
    private TextView tvHotWord;

    /**
     * Fills the header and section views from one IndexData; it runs once with cached data and
     * again with network data. Each section checks its own part for null, so a missing part leaves
     * or hides only that section. Click listeners capture the current beans and are replaced on
     * each call. It ends by selecting tab1 and reloading the requirement list.
     */
    private void initData(IndexData indexData) {
        // slogan
        IndexData.SloganBean slogan = indexData.getSlogan();
        if (slogan != null) {
            GlideUtil.show(baseActivity, slogan.getLogourl(), ivSlogan, options);
            ivSlogan.setOnClickListener(v -> {
                Utils.jumpPage(baseActivity, slogan.getJump_type_id(), slogan.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("slogan")
                        .addEventValue(slogan.getId() + "")
                        .addTargetPage(String.valueOf(slogan.getJump_type_id()))
                        .addTargetValue(slogan.getJump_url() + "")
                        .report();
            });

            GlideUtil.show(baseActivity, slogan.getBgurl(), ivBg, options);
            GlideUtil.show(baseActivity, slogan.getBgurl(), ivBg2, options);
            AnalysisTask.exposure(16, String.valueOf(slogan.getId()));
        }
        // banner
        List<BannerBean> banner = indexData.getBanner();
        if (banner != null) {
            // Joins ids with commas: ids 3, 7 and 9 give "3,7,9".
            StringBuilder bannerIds = new StringBuilder();
            for (int i = 0; i < banner.size(); i++) {
                if (i == 0) {
                    bannerIds.append(banner.get(i).getId());
                } else {
                    bannerIds.append(",").append(banner.get(i).getId());
                }
            }
            AnalysisTask.exposure(1, bannerIds.toString());

            // Replaces the banner pages, jumps to the first without animation, and restarts the
            // loop only if the fragment is visible and started.
            vBanner.refreshData(banner);
            vBanner.setCurrentItem(0, false);
            requestBannerAutoLoop();
        }
        // 专题活动
        List<IndexData.ActivityBean> activity = indexData.getActivity();
        // Needs at least three entries; only the first three are shown while all ids are reported.
        // With fewer than three, the previous content stays.
        if (activity != null && activity.size() >= 3) {
            StringBuilder activityIds = new StringBuilder();
            for (int i = 0; i < activity.size(); i++) {
                if (i == 0) {
                    activityIds.append(activity.get(i).getId());
                } else {
                    activityIds.append(",").append(activity.get(i).getId());
                }
            }
            AnalysisTask.exposure(2, activityIds.toString());

            IndexData.ActivityBean bean1 = activity.get(0);
            GlideUtil.show(baseActivity, bean1.getImg_url(), ivEvent1, options);
            tvEvent1.setText(bean1.getTitle());
            tvDesc1.setText(bean1.getSubtitle());
            ivEvent1.setOnClickListener(v -> {
                Utils.jumpPage(baseActivity, bean1.getJump_type_id(), bean1.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("专题活动")
                        .addEventValue(bean1.getId() + "")
                        .addTargetPage(String.valueOf(bean1.getJump_type_id()))
                        .addTargetValue(bean1.getJump_url())
                        .report();
            });
            IndexData.ActivityBean bean2 = activity.get(1);
            GlideUtil.show(baseActivity, bean2.getImg_url(), ivEvent2, options);
            tvEvent2.setText(bean2.getTitle());
            tvDesc2.setText(bean2.getSubtitle());
            ivEvent2.setOnClickListener(v -> {
                Utils.jumpPage(baseActivity, bean2.getJump_type_id(), bean2.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("专题活动")
                        .addEventValue(bean2.getId() + "")
                        .addTargetPage(String.valueOf(bean2.getJump_type_id()))
                        .addTargetValue(bean2.getJump_url())
                        .report();
            });
            IndexData.ActivityBean bean3 = activity.get(2);
            GlideUtil.show(baseActivity, bean3.getImg_url(), ivEvent3, options);
            tvEvent3.setText(bean3.getTitle());
            tvDesc3.setText(bean3.getSubtitle());
            ivEvent3.setOnClickListener(v -> {
                Utils.jumpPage(baseActivity, bean3.getJump_type_id(), bean3.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("专题活动")
                        .addEventValue(bean3.getId() + "")
                        .addTargetPage(String.valueOf(bean3.getJump_type_id()))
                        .addTargetValue(bean3.getJump_url())
                        .report();
            });
        }
        // 全站专题
        IndexData.FullsiteBean fullsite = indexData.getFullsite();
        // A null title counts as absent, so the whole block is hidden.
        if (fullsite != null && fullsite.getTitle() != null) {
            AnalysisTask.exposure(2, String.valueOf(fullsite.getId()));

            ivTotalStation.setVisibility(View.VISIBLE);
            ivTotalStationBg.setVisibility(View.VISIBLE);
            tvTotalStation.setVisibility(View.VISIBLE);
            GlideUtil.show(baseActivity, fullsite.getImg_url(), ivTotalStation, options);
            tvTotalStation.setText(fullsite.getTitle());
            ivTotalStation.setOnClickListener(v -> {
                Utils.jumpPage(baseActivity, fullsite.getJump_type_id(), fullsite.getJump_url());
                AnalysisTask.create("首页", 2)
                        .addEventName("专题活动")
                        .addEventValue(fullsite.getId() + "")
                        .addTargetPage(String.valueOf(fullsite.getJump_type_id()))
                        .addTargetValue(fullsite.getJump_url())
                        .report();
            });
        } else {
            ivTotalStation.setVisibility(View.GONE);
            ivTotalStationBg.setVisibility(View.GONE);
            tvTotalStation.setVisibility(View.GONE);
        }
        // 项目方案
        if (indexData.getPro_gateway() != null && indexData.getPro_gateway().getScheme() != null) {
            ivProject.setVisibility(View.GONE);
            GlideUtil.show(baseActivity, indexData.getPro_gateway().getScheme().getIcon(), ivProject);

            // The token is read once here and captured in the URL, so later clicks reuse it: the
            // link is the scheme url plus "?token=" plus the token.
            String token = HMAgent.get().tryToken();
            String targetValue = indexData.getPro_gateway().getScheme().getUrl() + "?token=" + token;
            ivProject.setOnClickListener(v -> {
                Utils.openExternalBrowser(baseActivity, targetValue);
                AnalysisTask.create("首页", 2)
                        .addEventName("方案网页")
                        .addTargetPage("web页")
                        .addTargetValue(targetValue)
                        .report();
            });
        } else {
            ivProject.setVisibility(View.GONE);
        }
        // 热门搜索
        final List<IndexData.HotwordBean> hotword = indexData.getHotword();
        // Prefixes "热搜：" and separates words with " | "; each keyword gets its own clickable span.
        // A null keyword adds no text, but its separator is still appended, so words A, null, B
        // give "热搜：A |  | B".
        if (hotword != null && hotword.size() > 0) {
            SpannableStringBuilder hotwordBuilder = new SpannableStringBuilder("热搜：");
            for (int i = 0; i < hotword.size(); i++) {
                if (i != 0) {
                    hotwordBuilder.append(" | ");
                }
                final IndexData.HotwordBean bean = hotword.get(i);
                if (bean.getKeyword() != null) {
                    SpannableString spannableString = new SpannableString(bean.getKeyword());
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            Utils.jumpPage(baseActivity, bean.getJump_type_id(), bean.getJump_url());
                            AnalysisTask.create("首页", 2)
                                    .addEventName("热词")
                                    .addEventValue(bean.getId() + "")
                                    .addTargetPage(String.valueOf(bean.getJump_type_id()))
                                    .addTargetValue(bean.getJump_url())
                                    .report();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Keeps the keyword text without the default link underline.
                            ds.setUnderlineText(false);
                        }
                    }, 0, bean.getKeyword().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hotwordBuilder.append(spannableString);
                }
            }
            // Without LinkMovementMethod the ClickableSpans would not receive clicks.
            tvHotWord.setMovementMethod(LinkMovementMethod.getInstance());
            tvHotWord.setText(hotwordBuilder);
        } else {
            tvHotWord.setText("热搜：");
        }
        // Resets the requirement tabs to the first one and reloads its list.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        getLimitSix(0);
    }

    /**
     * 1：推荐，2：最新，3：最热
     */
    public int getFilterType() {
        if (tvRecommend.isChecked()) {
            return 1;
        } else if (tvNewRes.isChecked()) {
            return 2;
        }
        return 3;
    }

    /**
     * isRefresh 0 is a pull refresh, 1 a load-more, 2 a filter switch. Cases 0 and 2 request page
     * 1, case 1 requests page + 1; page changes only on a successful response. Example: page 3 and
     * a load-more request p = 4, and page becomes 4 only if items came back.
     */
    private void getResourceData(int isRefresh) {
        int p;
        if (isRefresh == 0 || isRefresh == 2) {
            p = 1;
        } else {
            p = page + 1;
        }
        int type = getFilterType();
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("p", p);
        map.put("limit", 10);
        HttpUtil.postJson("home/resource", baseActivity, map, new OnResponseListener<List<Resource>>() {
            @Override
            public void onSuccess(String info, List<Resource> resources) {
                // An empty load-more marks the end of data and keeps page; an empty refresh or
                // switch resets page and clears the feed.
                if (resources.size() == 0) {
                    if (isRefresh != 0 && isRefresh != 2) {
                        indexAdapter.setNoMoreData();
                    } else {
                        page = 1;
                        indexAdapter.clearData();
                    }
                    return;
                } else {
                    // Items with a positive tj id are collected into one comma list, the rest into
                    // another, so each group is reported under its own exposure code.
                    StringBuilder tjExposureIds = new StringBuilder();
                    StringBuilder exposureIds = new StringBuilder();
                    for (int i = 0; i < resources.size(); i++) {
                        final Resource bean = resources.get(i);
                        if (bean.getTj_id() > 0) {
                            if (tjExposureIds.length() == 0) {
                                tjExposureIds.append(bean.getId());
                            } else {
                                tjExposureIds.append(",").append(bean.getTj_id());
                            }
                        } else {
                            if (exposureIds.length() == 0) {
                                exposureIds.append(bean.getId());
                            } else {
                                exposureIds.append(",").append(bean.getId());
                            }
                        }
                    }
                    String tjIdsStr = tjExposureIds.toString();
                    // An empty string means that group had no items, so no report is sent.
                    if (!tjIdsStr.equals("")) {
                        // The code shifts with the filter: 1, 2 and 3 give 7, 8 and 9.
                        AnalysisTask.exposure(type + 6, tjIdsStr);
                    }
                    String idsStr = exposureIds.toString();
                    if (!idsStr.equals("")) {
                        AnalysisTask.exposure(10, idsStr);
                    }

                    if (isRefresh == 0 || isRefresh == 2) {
                        page = 1;
                        indexAdapter.setData(resources);
                    } else {
                        page = page + 1;
                        indexAdapter.addData(resources);
                    }
                }
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {
                // Ends the indicator that started the request; case 2 comes from a label click
                // with no indicator to end.
                if (isRefresh == 0) {
                    refreshLayout.finishRefresh();
                } else if (isRefresh == 1) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData() {
        HttpUtil.get("home", baseActivity, new OnResponseListener<IndexData>() {
            @Override
            public void onSuccess(String info, IndexData indexData) {
                // Cached before rendering so the next launch can show this data right away from
                // slot 0.
                FileUtil.saveCacheJson(GsonUtil.toString(indexData), 0);
                initData(indexData);
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    private TextView tvChoiceness;
    private ImageView ivTotalStationBg;

    /**
     * 首页精选，猫屋，项目方案，热门课程
     */
    private void getRecommendData() {
        HttpUtil.get("home/recommend", baseActivity, new OnResponseListener<RecommendData>() {
            @Override
            public void onSuccess(String info, RecommendData recommendData) {
                // 首页精选
                List<RecommendData.ResourceBean> resource = recommendData.getResource();
                if (resource == null || recommendData.getResource().size() == 0) {
                    tvChoiceness.setVisibility(View.GONE);
                    rvChoiceness.setVisibility(View.GONE);
                } else {
                    tvChoiceness.setVisibility(View.VISIBLE);
                    rvChoiceness.setVisibility(View.VISIBLE);
                    choicenessAdapter.setData(recommendData.getResource());

                    StringBuilder exposureIds = new StringBuilder();
                    for (int i = 0; i < recommendData.getResource().size(); i++) {
                        if (i == 0) {
                            exposureIds.append(recommendData.getResource().get(i).getId());
                        } else {
                            exposureIds.append(",").append(recommendData.getResource().get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(3, exposureIds.toString());
                }
                // 猫屋
                if (recommendData.getShop() == null || recommendData.getShop().size() == 0) {
                    rvCatHouse.setVisibility(View.GONE);
                    tvCatHouse.setVisibility(View.GONE);
                } else {
                    rvCatHouse.setVisibility(View.VISIBLE);
                    tvCatHouse.setVisibility(View.VISIBLE);
                    catHouseAdapter.setData(recommendData.getShop());

                    StringBuilder exposureIds = new StringBuilder();
                    for (int i = 0; i < recommendData.getShop().size(); i++) {
                        if (i == 0) {
                            exposureIds.append(recommendData.getShop().get(i).getId());
                        } else {
                            exposureIds.append(",").append(recommendData.getShop().get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(4, exposureIds.toString());
                }
                // 项目方案
                if (recommendData.getScheme() == null || recommendData.getScheme().size() == 0) {
                    groupProject.setVisibility(View.GONE);
                } else {
                    groupProject.setVisibility(View.VISIBLE);
                    projectAdapter.setData(recommendData.getScheme());

                    StringBuilder exposureIds = new StringBuilder();
                    for (int i = 0; i < recommendData.getScheme().size(); i++) {
                        if (i == 0) {
                            exposureIds.append(recommendData.getScheme().get(i).getId());
                        } else {
                            exposureIds.append(",").append(recommendData.getScheme().get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(5, exposureIds.toString());
                }
                // 资源课程
                if (recommendData.getCourse() == null || recommendData.getCourse().size() == 0) {
                    groupCourse.setVisibility(View.GONE);
                } else {
                    groupCourse.setVisibility(View.VISIBLE);
                    courseAdapter.setData(recommendData.getCourse());

                    StringBuilder exposureIds = new StringBuilder();
                    for (int i = 0; i < recommendData.getCourse().size(); i++) {
                        if (i == 0) {
                            exposureIds.append(recommendData.getCourse().get(i).getId());
                        } else {
                            exposureIds.append(",").append(recommendData.getCourse().get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(6, exposureIds.toString());
                }
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    private void initClassify(ArrayList<ResourceCategory> resourceCategories) {
        // The indicator takes its page count from the view's own pagination, not the category
        // count; a single page hides the indicator.
        vClassify.setData(resourceCategories);
        int size = vClassify.getPageData().size();
        vIndicator.setPageSize(size);
        if (size == 1) {
            vIndicator.setVisibility(View.GONE);
        } else {
            vIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取分类集合
     */
    private void getClassify() {
        // Cached to slot 1 before rendering, matching the cache read in onActivityCreated.
        HttpUtil.get("category", baseActivity, new OnResponseListener<ArrayList<ResourceCategory>>() {
            @Override
            public void onSuccess(String info, ArrayList<ResourceCategory> resourceCategories) {
                FileUtil.saveCacheJson(GsonUtil.toString(resourceCategories), 1);
                initClassify(resourceCategories);
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the scanner started with 1001 is handled; the
        // "SCAN_RESULT" extra is passed on as is, even when absent and null.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("SCAN_RESULT");
                    Utils.scanCode(baseActivity, result);
                }
            }
        }
    }

    /**
     * Works like a radio group over the three labels: clicking the checked one returns early,
     * otherwise it becomes the only checked label and the feed reloads from page 1 with argument
     * 2. isInit suppresses the click report for the initial selection.
     */
    private void checkRedLineTV(RedLineTextView view, boolean isInit) {
        if (view == tvRecommend) {
            if (tvRecommend.isChecked()) {
                return;
            }
            if (!isInit) {
                AnalysisTask.create("首页", 2)
                        .addEventName("为你推荐")
                        .report();
            }
            tvRecommend.setChecked(true);
            tvHotRes.setChecked(false);
            tvNewRes.setChecked(false);
            getResourceData(2);
        } else if (view == tvNewRes) {
            if (tvNewRes.isChecked()) {
                return;
            }
            if (!isInit) {
                AnalysisTask.create("首页", 2)
                        .addEventName("最新资源")
                        .report();
            }
            tvNewRes.setChecked(true);
            tvRecommend.setChecked(false);
            tvHotRes.setChecked(false);
            getResourceData(2);
        } else {
            if (tvHotRes.isChecked()) {
                return;
            }
            if (!isInit) {
                AnalysisTask.create("首页", 2)
                        .addEventName("热门资源")
                        .report();
            }
            tvNewRes.setChecked(false);
            tvRecommend.setChecked(false);
            tvHotRes.setChecked(true);
            getResourceData(2);
        }
    }

    /**
     * Binds every view field, sets tab1 as the default tab and wires the tab and requirement list
     * listeners; it must run before any other method reads these fields.
     */
    private void assignViews(View v) {
        tvHotWord = v.findViewById(R.id.tvHotWord);
        tvMsg = v.findViewById(R.id.tvMsg);
        rvMain = v.findViewById(R.id.rvMain);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        vSearch = v.findViewById(R.id.vSearch);
        ivBg = v.findViewById(R.id.ivBg);
        ivBg2 = v.findViewById(R.id.ivBg2);
        ivMsg = v.findViewById(R.id.ivMsg);
        ivSlogan = v.findViewById(R.id.ivSlogan);
        appBarLayout = v.findViewById(R.id.appBarLayout);
        vBanner = v.findViewById(R.id.vBanner);
        vClassify = v.findViewById(R.id.vClassify);
        vIndicator = v.findViewById(R.id.vIndicator);
        rvChoiceness = v.findViewById(R.id.rvChoiceness);
        tvChoiceness = v.findViewById(R.id.tvChoiceness);
        rvCatHouse = v.findViewById(R.id.rvCatHouse);
        rvProject = v.findViewById(R.id.rvProject);
        rvCourse = v.findViewById(R.id.rvCourse);
        tvRecommend = v.findViewById(R.id.tvRecommend);
        tvNewRes = v.findViewById(R.id.tvNewRes);
        tvHotRes = v.findViewById(R.id.tvHotRes);
        tvCourseMore = v.findViewById(R.id.tvCourseMore);
        tvProjectMore = v.findViewById(R.id.tvProjectMore);
        ivTotalStation = v.findViewById(R.id.ivTotalStation);
        ivTotalStationBg = v.findViewById(R.id.ivTotalStationBg);
        ivEvent2 = v.findViewById(R.id.ivEvent2);
        ivEvent1 = v.findViewById(R.id.ivEvent1);
        tvEvent1 = v.findViewById(R.id.tvEvent1);
        tvEvent2 = v.findViewById(R.id.tvEvent2);
        tvEvent3 = v.findViewById(R.id.tvEvent3);
        ivProject = v.findViewById(R.id.ivProject);
        tvDesc1 = v.findViewById(R.id.tvDesc1);
        tvDesc2 = v.findViewById(R.id.tvDesc2);
        tvDesc3 = v.findViewById(R.id.tvDesc3);
        tvTotalStation = v.findViewById(R.id.tvTotalStation);
        ivEvent3 = v.findViewById(R.id.ivEvent3);

        tvCatHouse = v.findViewById(R.id.tvCatHouse);
        groupProject = v.findViewById(R.id.groupProject);
        groupCourse = v.findViewById(R.id.groupCourse);
        tvScan = v.findViewById(R.id.tvScan);
        tvHistory = v.findViewById(R.id.tvHistory);
        tvRequireMore = v.findViewById(R.id.tvRequireMore);
        rvRequire = v.findViewById(R.id.rvRequire);
        tab1 = v.findViewById(R.id.tab1);
        tab2 = v.findViewById(R.id.tab2);
        tab3 = v.findViewById(R.id.tab3);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                getLimitSix(0);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setSelected(false);
                tab2.setSelected(true);
                tab3.setSelected(false);
                getLimitSix2();
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(true);
                getLimitSix(2);
            }
        });
        adapter = new RequireIndexAdapter();
        // Opens the detail screen for the selected tab: tab2 rows open the bidding detail, tab1
        // and tab3 rows the help detail, each with the row id as a string.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (tab1.isSelected()) {
                    startActivity(new Intent(getActivity(), HelpDetailActivity.class).putExtra("id", IndexFragment.this.adapter.getData().get(position).id + ""));
                } else if (tab2.isSelected()) {
                    startActivity(new Intent(getActivity(), BidingDetailActivity.class).putExtra("id", IndexFragment.this.adapter.getData().get(position).id + ""));
                } else if (tab3.isSelected()) {
                    startActivity(new Intent(getActivity(), HelpDetailActivity.class).putExtra("id", IndexFragment.this.adapter.getData().get(position).id + ""));
                }
            }
        });
        rvRequire.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRequire.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        rvRequire.setAdapter(adapter);
        // The empty layout shows whenever a response clears the list.
        adapter.setEmptyView(R.layout.item_empty_data, rvRequire);
    }

    /**
     * Always page 1 with six rows; type 0 sends 75 and any other value sends 76, so tab3's 2
     * becomes 76.
     */
    private void getLimitSix(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("page", 1 + "");
        map.put("limit", 6 + "");
        map.put("type", (type == 0 ? 75 : 76) + "");
        HttpUtil.get(ApiUtils.getApi2("seek/Seeknew/seekList"), getActivity(), map, new OnResponseListener<PageListResponse<RequireEntity>>() {
            @Override
            public void onSuccess(String info, PageListResponse<RequireEntity> requireEntityPageListResponse) {
                // An empty list clears the rows and any footers so the empty view shows. Otherwise
                // each row keeps only id, title and actYusuan as the price.
                if (requireEntityPageListResponse.list.size() == 0) {
                    adapter.setNewData(new ArrayList<>());
                    adapter.removeAllFooterView();
                } else {
                    List<IndexRequireEntity> tmp = new ArrayList<>();
                    for (int i = 0; i < requireEntityPageListResponse.list.size(); i++) {
                        IndexRequireEntity entity = new IndexRequireEntity();
                        entity.id = requireEntityPageListResponse.list.get(i).id;
                        entity.title = requireEntityPageListResponse.list.get(i).title;
                        entity.price = requireEntityPageListResponse.list.get(i).actYusuan;
                        tmp.add(entity);
                    }
                    adapter.setNewData(tmp);
                }
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Bidding variant of getLimitSix for tab2: page 1, six rows, no type parameter, with showPrice
     * used as the displayed price.
     */
    private void getLimitSix2() {
        Map<String, String> map = new HashMap<>();
        map.put("page", 1 + "");
        map.put("limit", 6 + "");
        HttpUtil.get(ApiUtils.getApi2("bidding/index/list"), getActivity(), map, new OnResponseListener<PageListResponse<BiddingEntity>>() {
            @Override
            public void onSuccess(String info, PageListResponse<BiddingEntity> requireEntityPageListResponse) {
                if (requireEntityPageListResponse.list.size() == 0) {
                    adapter.setNewData(new ArrayList<>());
                    adapter.removeAllFooterView();
                } else {
                    List<IndexRequireEntity> tmp = new ArrayList<>();
                    for (int i = 0; i < requireEntityPageListResponse.list.size(); i++) {
                        IndexRequireEntity entity = new IndexRequireEntity();
                        entity.id = requireEntityPageListResponse.list.get(i).id;
                        entity.title = requireEntityPageListResponse.list.get(i).title;
                        entity.price = requireEntityPageListResponse.list.get(i).showPrice;
                        tmp.add(entity);
                    }
                    adapter.setNewData(tmp);
                }
            }

            @Override
            public void onFailure(int state, String info, String errCode) {

            }

            @Override
            public void anyhow() {

            }
        });
    }
}
