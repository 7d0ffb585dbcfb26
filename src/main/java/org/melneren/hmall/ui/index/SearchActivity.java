/*
 * Drives a search screen with two states. While the keyword field is empty it shows the search
 * history chips and a hot list in srlHot, with either resources or shops chosen by tabLayout. A
 * submitted keyword shows the clResult panel, and srlResult loads paged results through its
 * refresh and load-more listeners. The filter fields (shop region, service region, gorder, cid,
 * sort, shop_type, shop_vip) are reset on each typed search and read again on every request.
 * recordList holds the history newest first. darkSite is a fallback keyword from the server, used
 * whenever the field is empty.
 */
package org.melneren.hmall.ui.index;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.dialog.SelectProvinceDialog;
import org.melneren.hmall.entity.CatHouse;
import org.melneren.hmall.entity.DarkSite;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.entity.SearchRecord;
import org.melneren.hmall.entity.SearchResourceV3;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.SearchCatHouseAdapter;
import org.melneren.hmall.ui.index.adapter.SearchResourceAdapter;
import org.melneren.hmall.ui.index.adapter.SearchResultAdapter;
import org.melneren.hmall.ui.view.MyFlexboxLayout;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.ButtonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Needs a logged-in user; initView sends anyone else to login and closes the screen before any
 * view is bound.
 */
public class SearchActivity extends BaseActivity {

    /**
     * History, newest first. getRecordList replaces it wholesale with the server's list; the
     * search action and the chip clicks reorder it; initRecord renders it.
     */
    private List<SearchRecord> recordList = new ArrayList<>();
    /**
     * Flat list built by getCategoryList: each parent (view type 1) is followed by an extra entry
     * that carries the parent's id (type 2), then by the parent's children (type 2).
     */
    private List<ResourceCategory> categoryList;
    private TextView tvCancel, tvUnfold;
    private TextView tvArea;
    TextView tvClassify, tvPrice;
    private CommonTabLayout tabLayout, tabLayout2;
    private EditText etSearch;
    private ImageView ivClear;
    private MyFlexboxLayout fblHistory;
    private RecyclerView rvHot, rvResult;
    private LayoutInflater inflater;
    /**
     * Pixel height of one history row; the chip area is capped at two rows collapsed and four rows
     * expanded.
     */
    private int dp38;
    /**
     * Becomes true once the history is found to overflow two rows, after which initRecord stops
     * measuring.
     */
    private boolean isUnfold = false;
    @Override
    protected void onStart() {
        super.onStart();
        // Sends an analytics event of kind 1 on every start, including returns from other screens.
        AnalysisTask.create("搜索", 1).report();
    }

     /**
      * clResult is visible only while results are shown; clRecord holds the history and is hidden
      * once the history is cleared.
      */
     private ConstraintLayout clResult, clRecord;
    SmartRefreshLayout srlResult;

    /**
     * rvHot swaps between staggeredGridLayoutManager for resources and linearLayoutManager for
     * shops, and keeps these instances across switches.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager, staggeredGridLayoutManager2;
    private LinearLayoutManager linearLayoutManager, linearLayoutManager2;

    private SearchResourceAdapter resourceAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * catHouseAdapter fills the hot-shop list in rvHot; catHouseAdapter2 holds shop search results
     * tied to srlResult.
     */
    private SearchCatHouseAdapter catHouseAdapter, catHouseAdapter2;
    private SmartRefreshLayout srlHot;

    /**
     * Shown in place of srlResult when a fresh resource search returns nothing.
     */
    private FrameLayout noData;

    private ClassicsFooter classicsFooter;

    private void assignViews() {
        tvCancel = findViewById(R.id.tvCancel);
        etSearch = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);
        fblHistory = findViewById(R.id.fblHistory);
        tvUnfold = findViewById(R.id.tvUnfold);
        tabLayout = findViewById(R.id.tabLayout);
        srlHot = findViewById(R.id.srlHot);
        rvHot = findViewById(R.id.rvHot);
        rvResult = findViewById(R.id.rvResult);
        clResult = findViewById(R.id.clResult);
        clRecord = findViewById(R.id.clRecord);
        tvArea = findViewById(R.id.tvArea);
        tvClassify = findViewById(R.id.tvClassify);
        tvPrice = findViewById(R.id.tvPrice);
        srlResult = findViewById(R.id.srlResult);
        tabLayout2 = findViewById(R.id.tabLayout2);
        noData = findViewById(R.id.no_data);
        classicsFooter = findViewById(R.id.classics_footer);
    }

    /**
     * Last page loaded for each result type. A refresh always asks for page 1 and a load-more asks
     * for page + 1; the counter only moves when a load-more returns items. A cid of -1 means no
     * category filter.
     */
    private int searchResPage = 1, searchShopPage = 1, cid = -1;
    private String sort;
    /**
     * Region code picked through tvArea, sent as shop_location; null leaves the filter out.
     */
    private Integer location;
    /**
     * Region code picked in the tvClassify dialog, sent as location; null leaves the filter out.
     */
    Integer resourceLocation;
    /**
     * A value of 0 keeps the field out of the shop search request.
     */
    private int shop_vip, shop_type;
    /**
     * Suggested keyword from the server. It is shown as the field hint and used as the keyword
     * whenever the field is empty; null until the request succeeds.
     */
    private String darkSite;
    @Override
    protected void initView() {//初始化监听器、绑定控件等
        // Returns before assignViews, so nothing is bound or requested for a user who is not
        // logged in.
        if (!isLogin()) {
            gotoLogin();
            finish();
            return;
        }

        assignViews();

        inflater = LayoutInflater.from(this);

        tvCancel.setOnClickListener(v -> finish());

        final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new SimpleTab("热搜资源"));
        tabs.add(new SimpleTab("热搜店铺"));
        tabLayout.setTabData(tabs);

        final ArrayList<CustomTabEntity> tabs2 = new ArrayList<>();
        tabs2.add(new SimpleTab("资源"));
        tabLayout2.setTabData(tabs2);

        // Must be set before the setMaxHeight call below, which multiplies it.
        dp38 = Utils.dp2px(this, 38f);

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager2 = new LinearLayoutManager(this);
        catHouseAdapter = new SearchCatHouseAdapter(srlHot, R.layout.item_discovery_empty, false);
        catHouseAdapter2 = new SearchCatHouseAdapter(srlResult, R.layout.item_search_result_empty, true);
        searchResultAdapter = new SearchResultAdapter(mActivity);

        // History starts collapsed to two rows; tvUnfold lifts the cap.
        fblHistory.setMaxHeight(dp38 * 2);

        // Expanding is one-way: the button hides and the cap grows to four rows. requestLayout is
        // needed for the new maximum height to take effect.
        tvUnfold.setOnClickListener(v -> {
            tvUnfold.setVisibility(View.GONE);
            fblHistory.setMaxHeight(dp38 * 4);
            fblHistory.requestLayout();
        });

        // After confirmation the local list, chips and panel are cleared at once. A PUT with an
        // empty body goes to search/log with no listener, so its outcome is not checked.
        ivClear.setOnClickListener(v -> AlertUtil.dialog2(this, "确认清空历史记录吗？", dialogView -> {
            recordList.clear();
            fblHistory.removeAllViews();
            clRecord.setVisibility(View.GONE);
            HttpUtil.putJson("search/log", this, "", null);
        }));

        resourceAdapter = new SearchResourceAdapter(srlHot, R.layout.item_discovery_empty, false);

        rvHot.setLayoutManager(staggeredGridLayoutManager);
        rvHot.setAdapter(resourceAdapter);
        // rvResult gets its own vertical LinearLayoutManager and keeps it.
        rvResult.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvResult.setAdapter(searchResultAdapter);

        srlHot.setRefreshHeader(new RefreshHeader(this));
        srlResult.setRefreshHeader(new RefreshHeader(this));

        // Only afterTextChanged acts; it returns the screen to the hot list once the field is
        // emptied.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaves the result state when the field becomes empty. It returns early if
                // results are already hidden, so repeated edits do nothing.
                if (etSearch.getText().toString().equals("")) {
                    if (clResult.getVisibility() == View.GONE) return;
                    clResult.setVisibility(View.GONE);
                    // Aligns the hot tab with the result tab. Example: tabLayout2 on 0 and
                    // tabLayout on 1 moves tabLayout to 0, puts the grid and resourceAdapter on
                    // rvHot and refreshes, which loads hot resources. If the indexes already
                    // match, nothing is reloaded.
                    int current = tabLayout2.getCurrentTab();
                    if (current == tabLayout.getCurrentTab()) return;
                    tabLayout.setCurrentTab(current);
                    if (current == 0) {
                        rvHot.setLayoutManager(staggeredGridLayoutManager);
                        rvHot.setAdapter(resourceAdapter);
                        srlHot.autoRefresh();
                    } else if (current == 1) {
                        rvHot.setLayoutManager(linearLayoutManager);
                        rvHot.setAdapter(catHouseAdapter);
                        srlHot.autoRefresh();
                    }
                }
            }
        });

        // Only the keyboard's search action is handled; any other action returns false and gets
        // default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                String text = etSearch.getText().toString();
                // An empty field falls back to darkSite; with no darkSite the user gets a toast
                // and the action is consumed without searching.
                if (text.equals("")) {
                    if(darkSite == null){
                        toast("请输入关键字");
                        return true;
                    }else{
                        text = darkSite;
                    }
                }
                AnalysisTask.create("搜索", 2).addEventName("搜索按钮").addEventValue(text).report();
                // Each typed search starts unfiltered: all filters and their labels and
                // backgrounds go back to defaults before the request.
                location = null;
                resourceLocation = null;
                cid = -1;
                sort = null;
                shop_type = 0;
                shop_vip = 0;
                gorder = 0;
                tvArea.setText("企业所在地区");
                tvClassify.setText("资源服务地区");
                tvPrice.setText("综合排序");

                tvArea.setBackground(null);
                tvClassify.setBackground(null);
                tvPrice.setBackground(null);
                final String finalText = text;
                // Removes every record with the same keyword, then puts the new one at the front,
                // so each keyword appears once. Example: [b, a, c] searching "a" becomes [a, b,
                // c].
                for (final Iterator<SearchRecord> iter = recordList.iterator(); iter.hasNext(); ) {
                    final SearchRecord model = iter.next();
                    if (finalText.equals(model.getKeyword())) {
                        iter.remove();
                    }
                }
                SearchRecord record = new SearchRecord();
                record.setKeyword(text);
                recordList.add(0, record);
                // initRecord redraws the chips; doSearch shows the panel and starts the result
                // refresh.
                initRecord();
                doSearch();
                return true;
            }
            return false;
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                System.out.println("测试一下我执行了点击事件");
                System.out.println("测试一下:" + srlHot.getState());
                // The adapter is swapped only while srlHot is idle; a tab chosen under an in-flight
                // request is set back to the one shown.
                if (srlHot.getState() == RefreshState.None) {
                    if (position == 0) {
                        System.out.println("测试一下我执行了点击事件1");
                        rvHot.setLayoutManager(staggeredGridLayoutManager);
                        rvHot.setAdapter(resourceAdapter);
                        srlHot.autoRefresh();
                        AnalysisTask.create("搜索", 2).addEventName("热搜资源").report();
                    } else if (position == 1) {
                        System.out.println("测试一下我执行了点击事件2");
                        rvHot.setLayoutManager(linearLayoutManager);
                        rvHot.setAdapter(catHouseAdapter);
                        srlHot.autoRefresh();
                        AnalysisTask.create("搜索", 2).addEventName("热搜店铺").report();
                    }
                } else {
                    // Picks the tab from the adapter on rvHot, so the highlighted tab keeps
                    // matching the list that is shown.
                    tabLayout.setCurrentTab(rvHot.getAdapter() == resourceAdapter ? 0 : 1);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        tabLayout2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only index 0 is handled: it shows the three filter labels and reloads the
                // results.
                if (position == 0) {
                    tvArea.setVisibility(View.VISIBLE);
                    tvClassify.setVisibility(View.VISIBLE);
                    tvPrice.setVisibility(View.VISIBLE);
                    srlResult.autoRefresh();
                    AnalysisTask.create("搜索", 2).addEventName("资源").report();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        tvArea.setOnClickListener(v -> {
            // While mProvinceList is null a tap only asks for it; the picker opens on a later tap.
            if (mProvinceList == null) {
                getProvinceList();
            } else {
                // The current choice, or -1 when none, is preselected. A pick stores the code,
                // relabels and highlights tvArea, and reloads the results.
                AlertUtil.cityPicker(this, mProvinceList, location != null ? location : -1, value -> {
                    location = value.region_code;
                    tvArea.setBackgroundResource(R.drawable.shape_gray_corner5);
                    tvArea.setText(value.region_name);
                    srlResult.autoRefresh();
                    AnalysisTask.create("搜索", 2).addEventName("地区筛选").addEventValue(value.region_name).report();
                });
            }
        });
        tvClassify.setOnClickListener(v -> {
            // Ignores rapid repeat taps, so the dialog is not shown twice.
            if (ButtonUtil.isFastDoubleClick()) return;
            if (mProvinceList != null && !TextUtils.isEmpty(mProvinceList.toString())) {
                // The dialog is built once. provinceList is filled only at that point, so
                // reopening does not add the provinces again.
                if (selectProvinceDialog == null) {
                    selectProvinceDialog = new SelectProvinceDialog(new SelectProvinceDialog.SelectProvinceDialogListener() {
                        @Override
                        public void selectItem(Integer region_code, String region_name) {
                            selectProvinceDialog.dismiss();
                            resourceLocation = region_code;
                            tvClassify.setText(region_name);
                            tvClassify.setBackgroundResource(R.drawable.shape_gray_corner5);
                            srlResult.autoRefresh();
                        }

                        @Override
                        public void dismiss() {
                            selectProvinceDialog.dismiss();
                        }
                    });
                    provinceList.addAll(mProvinceList);
                }
                System.out.println("测试一下当前ID为："+resourceLocation);
                selectProvinceDialog.setProvinceList(provinceList);
                // Marks the current resourceLocation, which may be null when no region is chosen
                // yet.
                selectProvinceDialog.setCheckItem(resourceLocation,1);
                selectProvinceDialog.show(getSupportFragmentManager(), SearchActivity.class.getSimpleName());
            }
        });
        tvPrice.setOnClickListener(v -> {
            if (ButtonUtil.isFastDoubleClick()) return;
            // Each option sets gorder (normal 0, newest 1, hot call 2, hot click 3), relabels and
            // highlights tvPrice, and reloads. gorder is sent with every resource search.
            AlertUtil.synthesisSort2(this, new AlertUtil.OnSynthesisSortListener() {
                @Override
                public void onNormalSort() {
                    gorder = 0;
                    tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                    srlResult.autoRefresh();
                    tvPrice.setText("综合排序");
                }

                @Override
                public void onNewSort() {
                    gorder = 1;
                    tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                    srlResult.autoRefresh();
                    tvPrice.setText("最新发布");
                }

                @Override
                public void onHotCall() {
                    gorder = 2;
                    tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                    srlResult.autoRefresh();
                    tvPrice.setText("热门拨打");
                }

                @Override
                public void onHotClick() {
                    gorder = 3;
                    tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                    srlResult.autoRefresh();
                    tvPrice.setText("热门点击");
                }
            });
        });

        // Refresh and load-more go to the loader for tabLayout2's current tab. Refresh asks for
        // page 1; load-more asks for the next page.
        srlResult.setOnRefreshListener(refreshLayout -> {
            if (tabLayout2.getCurrentTab() == 0) {
                getSearchResource(true);
            } else if (tabLayout2.getCurrentTab() == 1) {
                getSearchCatHouse(true);
            }
        });
        srlResult.setOnLoadMoreListener(refreshLayout -> {
            if (tabLayout2.getCurrentTab() == 0) {
                getSearchResource(false);
            } else if (tabLayout2.getCurrentTab() == 1) {
                getSearchCatHouse(false);
            }
        });
        // The hot lists are a single page, so only pull-to-refresh is enabled.
        srlHot.setEnableLoadMore(false);
        srlHot.setOnRefreshListener(refreshLayout -> {
            if (tabLayout.getCurrentTab() == 0) {
                System.out.println("测试一下我执行了1");
                getHotResource();
            } else if (tabLayout.getCurrentTab() == 1) {
                System.out.println("测试一下我执行了2");
                getHotCatHouse();
            }
        });
        // Categories, provinces and history are requested once at startup; each fills its field
        // when it returns.
        getCategoryList();

        getProvinceList();

        getRecordList();

        // A keyword passed in the intent is put in the field and searched at once, with the
        // filters at their starting values.
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            etSearch.setText(keyword);
            doSearch();
        }

        // Loads the hot list for tabLayout's current tab through the srlHot refresh listener.
        srlHot.autoRefresh();

        // Uses the first entry whose key is "dark_shop": its content becomes darkSite and the
        // field hint, and the scan stops. Other entries are ignored, and a failure leaves darkSite
        // null.
        HttpUtil.get("Search/darksite", this, new OnResponseListener<ArrayList<DarkSite>>() {
            @Override
            public void onSuccess(String message, ArrayList<DarkSite> data) {
                if(data != null && data.size() > 0){
                    for (int i = 0; i < data.size(); i++) {
                        DarkSite darkže = data.get(i);
                        if("dark_shop".equals(darkže.getSkey())){
                            darkSite = darkže.getContent();
                            etSearch.setHint(darkže.getContent());
                            return;
                        }
                    }
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });
    }

    SelectProvinceDialog selectProvinceDialog;

    /**
     * Loads hot resources (type=1) into resourceAdapter; an empty reply clears it. On data the ids
     * go to exposure event 11 as one comma-joined string, e.g. ids 5, 8, 9 give "5,8,9". anyhow
     * ends the refresh whatever the result.
     */
    private void getHotResource() {
        HttpUtil.get("search/hot?type=1", this, new OnResponseListener<List<Resource>>() {
            @Override
            public void onSuccess(String message, List<Resource> data) {
                if (data.size() == 0) {
                    resourceAdapter.clearData();
                } else {
                    resourceAdapter.setData(data);
                    StringBuilder trace_id = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0)
                            trace_id.append(data.get(i).getId());
                        else {
                            trace_id.append(",");
                            trace_id.append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(11, trace_id.toString());
                }
            }

            @Override
            public void anyhow() {
                srlHot.finishRefresh();
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });
    }

    /**
     * Same flow as getHotResource for shops: type=2, catHouseAdapter, exposure event 12.
     */
    private void getHotCatHouse() {
        HttpUtil.get("search/hot?type=2", this, new OnResponseListener<List<CatHouse>>() {
            @Override
            public void onSuccess(String message, List<CatHouse> data) {
                if (data.size() == 0) {
                    catHouseAdapter.clearData();
                } else {
                    catHouseAdapter.setData(data);
                    StringBuilder trace_id = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0)
                            trace_id.append(data.get(i).getId());
                        else {
                            trace_id.append(",");
                            trace_id.append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(12, trace_id.toString());
                }
            }

            @Override
            public void anyhow() {
                srlHot.finishRefresh();
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });
    }

    /**
     * Shows the results panel and triggers srlResult's refresh, which runs the loader for
     * tabLayout2's current tab.
     */
    private void doSearch() {
        clResult.setVisibility(View.VISIBLE);
        // 搜索对应关键词
            srlResult.autoRefresh();
    }
    /**
     * Sort mode sent with resource searches. 0 is the default, and each typed search sets it back
     * to 0.
     */
    int gorder = 0;
    //获取搜索店铺内容
    private void getSearchCatHouse(boolean isFresh) {
        // Uses the same empty-field fallback to darkSite as the search action.
        String keyword = etSearch.getText().toString();
        if (keyword.equals("")) {
            keyword = darkSite;
        }

        Map
                <
                        String, Object
                        > map = new HashMap<>();
        // Values are typed objects because the map is posted as a JSON body. Optional filters are
        // added only when they are set.
        map.put("type", 2);
        map.put("keyword", keyword);
        if(shop_type!= 0){
            map.put("shop_type", shop_type);
        }
        if(shop_vip!= 0){
            map.put("shop_vip", shop_vip);
        }
        System.out.println("测试一下location："+location);
        System.out.println("测试一下shoplocation："+resourceLocation);
        if (location != null) map.put("shop_location", location);
        if (resourceLocation != null) {
             map.put("location", resourceLocation);
        }

        // Example: with searchShopPage at 3 a load-more asks for 4, and a non-empty reply sets the
        // counter to 4.
        map.put("p", isFresh ? 1 : searchShopPage + 1);
        catHouseAdapter2.setKeyword(keyword);
        HttpUtil.postJson("search", this, map, new OnResponseListener<List<CatHouse>>() {

            public void onSuccess(String message, List<CatHouse> data) {
                // An empty fresh reply clears the list and resets the page; an empty load-more
                // only marks that no more data is left.
                if (data.size() == 0) {
                    if (isFresh) {
                        searchShopPage = 1;
                        catHouseAdapter2.clearData();
                    } else {
                        catHouseAdapter2.setNoMoreData();
                    }
                } else {
                    StringBuilder trace_id = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0)
                            trace_id.append(data.get(i).getId());
                        else {
                            trace_id.append(",");
                            trace_id.append(data.get(i).getId());
                        }
                    }
                    // Ids of each non-empty page go to exposure event 14 before the adapter is
                    // updated.
                    AnalysisTask.exposure(14, trace_id.toString());
                    if (isFresh) {
                        searchShopPage = 1;
                        catHouseAdapter2.setData(data);
                    } else {
                        searchShopPage++;
                        catHouseAdapter2.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Ends whichever indicator this request started, on success or failure.
                if (isFresh) {
                    srlResult.finishRefresh();
                } else {
                    srlResult.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });
    }

    //获取搜索资源内容
    private void getSearchResource(boolean isFresh){
        // Query values are strings because this map becomes GET parameters.
        String keyword = etSearch.getText().toString();
        if (keyword.equals("")) {
            keyword = darkSite;
        }
        Map
                <
                        String, String
                        > map = new HashMap<>();
        // When both the field and darkSite are empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(keyword)) {
          Toast.makeText(mActivity,"请输入关键字",Toast.LENGTH_SHORT).show();
          return;
        }
        map.put("keyword", keyword);
        // Category, both regions and price sort are sent only when set; gorder and the page are
        // always sent.
        if (cid != -1) map.put("cid", cid + "");
        if (location != null) map.put("shop_location", location + "");
        if (resourceLocation != null) map.put("location", resourceLocation + "");
        if (sort != null) map.put("price_sort", sort);
        map.put("gorder", gorder + "");
        // Refresh asks for page 1; load-more asks for searchResPage + 1.
        map.put("p", (isFresh ? 1 : (searchResPage + 1)) + "");
         HttpUtil.get(
              "resourcev3/search", this
             , map, new OnResponseListener<SearchResourceV3>() {

                @SuppressLint("NotifyDataSetChanged")
              public void onSuccess(String message
                      ,
                                              SearchResourceV3 data) {
                  // A reply counts as empty if count is null or 0, or if the list is null or
                  // empty.
                  if (data.getCount() == null || data.getCount() == 0 || data.getList() == null || data.getList().size() == 0) {
                      // An empty fresh search clears the adapter and shows noData in place of the
                      // list. An empty load-more keeps the list and sets the footer to no more
                      // data.
                      if (isFresh) {
                          searchResPage = 1;
                          searchResultAdapter.clear();
                          searchResultAdapter.notifyDataSetChanged();
                          srlResult.setVisibility(View.GONE);
                          noData.setVisibility(View.VISIBLE);
                          return;
                      } else
                          srlResult.setVisibility(View.VISIBLE);
                          classicsFooter.setNoMoreData(true);
                  } else {
                      // A non-empty reply shows the list, hides noData and lets the footer load
                      // again. The ids go to exposure event 10.
                      srlResult.setVisibility(View.VISIBLE);
                      noData.setVisibility(View.GONE);
                      StringBuilder trace_id = new StringBuilder();
                      classicsFooter.setNoMoreData(false);
                      for (int i = 0; i < data.getList().size(); i++) {
                          if (i == 0) {
                              trace_id.append(data.getList().get(i).getId());
                          } else {
                              trace_id.append(",");
                              trace_id.append(data.getList().get(i).getId());
                          }
                      }
                      AnalysisTask.exposure(10, trace_id.toString());
                      // A fresh result replaces the list and scrolls to the top. The adapter's
                      // keyword is the field text, not the darkSite fallback.
                      if (isFresh) {
                          searchResPage = 1;
                          searchResultAdapter.clear();
                          searchResultAdapter.addList(data.getList());
                          searchResultAdapter.setKeyword(etSearch.getText().toString());
                          searchResultAdapter.notifyDataSetChanged();
                          rvResult.scrollToPosition(0);
                      } else {
                          // Load-more appends the page and advances the counter only after the
                          // data arrives.
                          searchResPage++;
                          searchResultAdapter.addList(data.getList());
                          searchResultAdapter.notifyDataSetChanged();
                      }

                  }
                }

              // Ends the indicator that matches the request type, on any outcome.
              public void anyhow() {
                  if (isFresh) {
                      srlResult.finishRefresh();
                  } else {
                      srlResult.finishLoadMore();
                  }
                }

              public void onFailure(int code, String message, String data) {

                }
            });
    }

    /**
     * Copy of the province list given to the tvClassify dialog; it is filled when the dialog is
     * first built.
     */
    public List<CityItem> provinceList =new ArrayList<>();

    private void getCategoryList() {
        // Blocks overlapping requests; anyhow clears the flag on any outcome.
        if (isCategoryListRequesting) return;
        isCategoryListRequesting = true;

        HttpUtil.
                get("category", this
                        , new OnResponseListener<List<ResourceCategory>>() {

                            public void onSuccess(String message
                                    , List<ResourceCategory> data) {
                                // Example: parent A with children a1 and a2 adds [A(1), extra(2,
                                // id of A), a1(2), a2(2)]. The extra entry carries the parent's
                                // id.
                                categoryList = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    ResourceCategory category = data.get(i);
                                    category.setViewType(1);
                                    categoryList.add(category);
                                    ResourceCategory anyChoice = new ResourceCategory();
                                    anyChoice.setName("不限");
                                    anyChoice.setViewType(2);
                                    anyChoice.setId(category.getId());
                                    categoryList.add(anyChoice);
                                    List<ResourceCategory> children = category.getChild();
                                    for (int j = 0; children != null && j < children.size(); j++) {
                                        ResourceCategory child = children.get(j);
                                        child.setViewType(2);
                                        categoryList.add(child);
                                    }
                                }
                            }

                            public void anyhow() {
                                isCategoryListRequesting = false;
                            }

                            public void onFailure(int code, String message, String data) {

                            }
                        });

    }

    private boolean isCategoryListRequesting = false;

    /**
     * Rebuilds one chip per record in list order and shows the panel. A chip click searches its
     * text and moves the record to the front.
     */
    private void initRecord() {
        clRecord.setVisibility(View.VISIBLE);
        fblHistory.removeAllViews();
        for (int i = 0; i < recordList.size(); i++) {
            TextView v = (TextView) inflater.inflate(R.layout.item_search_history, fblHistory, false);
            v.setText(recordList.get(i).getKeyword());
            v.setOnClickListener(v1 -> {
                // The chip's text is searched, and the matched record object is moved to the
                // front; a new record is made only if none matches.
                String text = v.getText().toString();
                etSearch.setText(text);
                doSearch();
                SearchRecord record = null;
                for (final Iterator<SearchRecord> iter = recordList.iterator(); iter.hasNext(); ) {
                    final SearchRecord model = iter.next();
                    if (text.equals(model.getKeyword())) {
                        record = model;
                        iter.remove();
                    }
                }
                if (record == null) {
                    record = new SearchRecord();
                    record.setKeyword(text);
                }
                AnalysisTask.create("搜索", 2).addEventName("历史关键词").addEventValue(text).report();
                recordList.add(0, record);
                initRecord();
            });
            fblHistory.addView(v);
        }
        // Measures after layout, once the chips have positions. More than 38 px of content below
        // two rows shows the expander. Example: with dp38 = 114, a last-chip bottom of 342 gives
        // 342 − 228 = 114 > 38.
        if (!isUnfold) {
            fblHistory.post(() -> {
                int bottom = fblHistory.getChildAt(recordList.size() - 1).getBottom();
                if (bottom - dp38 * 2 > 38) {
                    isUnfold = true;
                    tvUnfold.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * A null or empty reply leaves the current list and panel unchanged. Otherwise the server list
     * becomes recordList and the chips are redrawn.
     */
    private void getRecordList() {
        HttpUtil.get("search/log", this, new OnResponseListener<List<SearchRecord>>() {
            public void onSuccess(String message, List<SearchRecord> data) {
                if (data == null || data.size() == 0) return;
                recordList = data;
                initRecord();
            }

            public void anyhow() {

            }

            public void onFailure(int code, String message, String data) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

}
