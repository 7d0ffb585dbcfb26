/*
 * Lists salons in a pull-to-refresh, load-more list, with a banner carousel above it and buttons
 * for time sort and area. A refresh reloads the first page and the banners together, while
 * load-more fetches the next page. The shared page field records the last page appended, which
 * keeps the two paths in step. The sort and area pickers only store their choice in timeSort or
 * areaCode, highlight their button and call autoRefresh, which runs the same refresh listener.
 * Each list request closes the matching refresh or load-more indicator in its anyhow callback.
 */
package org.melneren.hmall.ui.index;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.SalonBean;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.SalonListAdapter;
import org.melneren.hmall.ui.main.adapter.BannerAdapter;
import org.melneren.hmall.ui.view.RectangleIndicator;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class SalonListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SalonListAdapter salonAdapter;
    SmartRefreshLayout refreshLayout;
    private Banner<BannerBean, BannerAdapter> vBanner;
    private BannerAdapter bannerAdapter;
    /**
     * Number of the last page loaded into the adapter; it is reset to 1 by each refresh that
     * returns a result.
     */
    private int page = 1;
    TextView tvTime;
    private TextView tvArea;
    private TextView tvType;
    String timeSort;
    /**
     * Selected region code; it is null until a city is picked, and while null it is passed to the
     * picker as -1.
     */
    private Integer areaCode;

    @Override
    public void onStart() {
        super.onStart();
        AnalysisTask.create("沙龙列表", 1).report();
    }

    private void assignViews() {
        vBanner = findViewById(R.id.vBanner);
        tvTime = findViewById(R.id.tvTime);
        tvArea = findViewById(R.id.tvArea);
        tvType = findViewById(R.id.tvType);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        assignViews();
        initTop("沙龙列表");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        vBanner.setBannerRound2(Utils.dp2px(this, 6));
        bannerAdapter = new BannerAdapter(this);
        vBanner.setAdapter(bannerAdapter);
        vBanner.setIndicator(new RectangleIndicator(this));
        vBanner.setIndicatorNormalColorRes(R.color.color80FFFFFF);
        vBanner.setIndicatorSelectedColorRes(R.color.white);
        vBanner.setIndicatorNormalWidth(Utils.dp2px(this, 5));
        vBanner.setIndicatorSelectedWidth(Utils.dp2px(this, 15));
        vBanner.setIndicatorSpace(Utils.dp2px(this, 5));
        vBanner.setIndicatorRadius(0);
        vBanner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, Utils.dp2px(this, 20)));
        // Ties the banner to this activity's lifecycle through the library's observer.
        vBanner.addBannerLifecycleObserver(this);
        vBanner.setOnBannerListener((data, position) -> {
            Utils.jumpPage(this, data.getJump_type_id(), data.getJump_url());
        });
        salonAdapter = new SalonListAdapter(refreshLayout);
        recyclerView.setAdapter(salonAdapter);
        getProvinceList();

        tvArea.setOnClickListener(v -> {
            // Until mProvinceList has loaded, a tap only retries the fetch, and the picker does
            // not open.
            if (mProvinceList == null) {
                getProvinceList();
                return;
            }
            // The picker's callback stores the chosen region code, highlights the area button and
            // triggers a refresh.
            AlertUtil.cityPicker(this, mProvinceList, areaCode == null ? -1 : areaCode, cityItem -> {
                 areaCode = cityItem.region_code;
                tvArea.setBackgroundResource(R.drawable.shape_white_corner);
                refreshLayout.autoRefresh();
            });
        });


        tvTime.setOnClickListener(v -> AlertUtil.timeSort(this, new AlertUtil.OnSortListener() {
            @Override
            public void onAsc() {
                timeSort = "asc";
                tvTime.setBackgroundResource(R.drawable.shape_white_corner);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDesc() {
                timeSort = "desc";
                tvTime.setBackgroundResource(R.drawable.shape_white_corner);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDefault() {
                // Default clears both the stored sort value and the button highlight.
                timeSort = null;
                tvTime.setBackground(null);
                refreshLayout.autoRefresh();
            }
        }));

        refreshLayout.setRefreshHeader(new RefreshHeader(this));
        // A refresh reloads the banners as well as page 1, so banners update on every pull and on
        // every picker change.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(true);
            getBanner();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        // Starts the first load in code; this runs the refresh listener above.
        refreshLayout.autoRefresh();

    }

    private void getData(boolean isRefresh) {
        // A refresh always asks for page 1, and load-more asks for page + 1. For example, with
        // page 2 loaded it requests 3, and page advances only once that page arrives with data.
        int n = 1;
        if (!isRefresh) n += page;
        HttpUtil.get("salon/index?type=1&page=" + n + "&size=10", this, new OnResponseListener<List<SalonBean>>() {
            @Override
            public void onSuccess(String msg, List<SalonBean> data) {
                // An empty refresh clears the list, while an empty load-more marks the end of the
                // data without changing page.
                if (data.size() == 0) {
                    if (isRefresh) {
                        salonAdapter.clearData();
                        page = 1;
                    } else {
                        salonAdapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        salonAdapter.setData(data);
                        page = 1;
                    } else {
                        salonAdapter.addData(data);
                        page++;
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String error) {
            }

            @Override
            public void anyhow() {
                // Closes whichever indicator this request was started under, since onFailure does
                // nothing itself.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getBanner() {
        HttpUtil.get("banner/index?type=1", this, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String msg, List<BannerBean> data) {
                bannerAdapter.setDatas(data);
                // 处理无限轮播
                vBanner.setCurrentItem(1, false);
                bannerAdapter.notifyDataSetChanged();

                // Joins the banner ids with commas for the exposure report, e.g. banners with ids
                // 4, 7 and 9 give "4,7,9".
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < data.size(); ++i) {
                    if (i == 0) {
                        ids.append(data.get(i).getId());
                    } else {
                        ids.append(",");
                        ids.append(data.get(i).getId());
                    }
                }
                AnalysisTask.exposure(1, ids.toString());
            }

            // Banner failures are ignored, and the carousel keeps its previous items.
            @Override
            public void onFailure(int code, String msg, String error) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salon_list;
    }
}
