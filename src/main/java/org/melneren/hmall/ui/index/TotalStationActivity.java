/*
 * Shows one promotional activity: a banner image that jumps to a target when tapped, a row of
 * category tabs and a refreshable list of resources. initView reads the activity id, title,
 * categories and banner data from the intent. It then builds an "全部" tab followed by one tab per
 * category and triggers a refresh. Each refresh or tab change goes through getData, which requests
 * one page for the current tab. It either replaces or appends the adapter's items while tracking
 * the last page loaded. Analytics events report the page start, the exposure of the activity and
 * the exposure of the loaded resource ids.
 */
package org.melneren.hmall.ui.index;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.TotalStationAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class TotalStationActivity extends BaseActivity {
    private HorizontalScrollView scrollView;
    private RoundedImageView imageView;
    private CommonTabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Tab entries in display order; index 0 is the all-categories tab, so tab i maps to category
     * i-1.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    /**
     * Last page loaded successfully; reset to 1 on refresh and advanced only when a load-more
     * returns items.
     */
    private int page = 1;
    private int id;
    private String title;
    private TotalStationAdapter adapter;
    private ArrayList<ResourceCategory> category;
    private int screenWidth;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_total_station;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports an analytics event with the activity id on every start, including returns from
        // other screens.
        AnalysisTask.create("专题活动页", 1).addEventValue(String.valueOf(id)).report();
    }

    private void assignViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        imageView = (RoundedImageView) findViewById(R.id.imageView);
        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        assignViews();
        id = getIntent().getIntExtra("id", 0);
        AnalysisTask.exposure(15, String.valueOf(id));
        title = getIntent().getStringExtra("title");
        category = getIntent().getParcelableArrayListExtra("category");
        // Without an activity id or a category list the screen stops here, leaving the banner,
        // title, tabs and list unconfigured.
        if (id == 0 || category == null) {
            return;
        }
        // The banner spans the screen minus a 15 dp margin on each side and keeps a 345:160 ratio;
        // e.g. a 1080 px screen at density 3 gives a width of 1080 - 90 = 990 and a height of 990
        // / 345 * 160 = 459.
        int width = Utils.getScreenWidth(this) - Utils.dp2px(this, 15 * 2);
        imageView.getLayoutParams().width = width;
        int height = (int) ((float) width / 345.0f * 160f);
        imageView.getLayoutParams().height = height;
        GlideUtil.show(this, getIntent().getStringExtra("img"), imageView, GlideUtil.options());
        // Reads the jump target from the intent when tapped; jump_type_id defaults to 0 when
        // absent.
        imageView.setOnClickListener(view -> Utils.jumpPage(this, getIntent().getIntExtra("jump_type_id", 0), getIntent().getStringExtra("jump_url")));
        initTop(title);
        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TotalStationAdapter(refreshLayout, id, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));

        screenWidth = Utils.getScreenWidth(this);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                // The title view's grandparent is taken as the whole tab cell, and its edges are
                // compared with the visible part of the horizontal scroll.
                ViewGroup parent = (ViewGroup) tabLayout.getTitleView(position).getParent().getParent();
                if (parent.getLeft() - scrollView.getScrollX() < 0) {// 点击的左边超出了屏幕
                    scrollView.smoothScrollTo(parent.getLeft(), 0);
                } else if (parent.getRight() - scrollView.getScrollX() > screenWidth) {// 点击的右边超出了屏幕
                    // Scrolls just far enough to line up the cell's right edge with the screen's;
                    // e.g. a right edge of 1300 on a 1080 px screen scrolls to 220.
                    scrollView.smoothScrollTo(parent.getRight() - screenWidth, 0);
                }
                // A tab change reloads from page 1 through the refresh listener, which calls
                // getData(true) with the new current tab.
                refreshLayout.autoRefresh();
            }
        });
        tabs.add(new SimpleTab("全部"));
        for (int i = 0; i < category.size(); i++) {
            tabs.add(new SimpleTab(category.get(i).getName()));
        }
        tabLayout.setTabData(tabs);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts disabled, so only the refresh path runs here.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    /**
     * Title of the selected tab; this relies on tabs and the tab layout sharing the same order.
     */
    public String getCurrentTabName() {
        return tabs.get(tabLayout.getCurrentTab()).getTabTitle();
    }

    /**
     * Builds the request for the next page, or for page 1 on refresh; e.g. activity 7 on tab 2,
     * loading more after page 3, gives activity/detail?activity_id=7&p=4&cid= plus the id of
     * category 1.
     */
    private void getData(boolean isRefresh) {
        int p = isRefresh ? 1 : page + 1;
        String url = "activity/detail?activity_id=" + id + "&p=" + p;
        int currentTab = tabLayout.getCurrentTab();
        if (currentTab != 0) {
            url += "&cid=" + category.get(currentTab - 1).getId();
        }
        HttpUtil.get(url, this, new OnResponseListener<List<Resource>>() {
            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String msg, List<Resource> data) {
                // An empty refresh clears the list; an empty load-more keeps the items and marks
                // the end of the data.
                if (data.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // Joins the returned ids with commas, e.g. 5, 8 and 13 become "5,8,13", for a
                    // single exposure event.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(data.get(i).getId());
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(10, stringBuilder.toString());
                    // page only moves here, so a failed or empty load-more leaves the next request
                    // asking for the same page.
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data);
                    } else {
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String error_msg) {
            }
        });
    }
}
