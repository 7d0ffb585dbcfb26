/*
 * Lists one shop's resources page by page, narrowed by a search keyword and by a category chosen
 * from a flattened category tree. initView reads shopId from the intent and routes both
 * pull-to-refresh and load-more through getResourceList. It then starts the first refresh and the
 * category fetch. Choosing a category or submitting a search only updates cid or the text field
 * and calls autoRefresh, so each filter change reaches the server as a fresh page-1 request built
 * from the current field values. page, cid and categoryList are shared between the click handlers
 * and the network callbacks.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.CatHouseAdapter2;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceFilterActivity extends BaseActivity {
    private RVRefreshLayout refreshLayout;
    private CatHouseAdapter2 adapter;
    private TextView tvClassify;
    private EditText etSearch;

    /**
     * Picker rows built by getCategoryList. The list stays null until a category request succeeds,
     * and the classify button checks for that before it opens the picker.
     */
    private List<ResourceCategory> categoryList;
    /**
     * Stops category requests from overlapping. anyhow clears it whether the request succeeded or
     * failed, so tapping the classify button can send the request again.
     */
    private boolean isCategoryListRequesting = false;
    /**
     * Last page number loaded. A load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Selected category id, where -1 means no filter. While it is -1, the cid key is left out of
     * the resource request.
     */
    private int cid = -1;

    private int shopId;

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisTask.create("店铺信息", 1).addEventValue(String.valueOf(shopId)).report();
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        tvClassify = findViewById(R.id.tvClassify);
        etSearch = findViewById(R.id.etSearch);

        // Becomes 0 when the caller passes no "shopId" extra.
        shopId = getIntent().getIntExtra("shopId", 0);

        adapter = new CatHouseAdapter2(refreshLayout);
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        initTop("店铺资源分类搜索");

        tvClassify.setOnClickListener(v -> {
            // While the category list has not arrived, because the request is still running or
            // failed, a tap asks for it again instead of opening the picker. The user has to tap
            // once more after it loads.
            if (categoryList == null) {
                getCategoryList();
            } else {
                // The lambda parameter shadows the field, so the selection is stored through
                // this.cid.
                AlertUtil.classify3(this, categoryList, cid, cid -> {
                    this.cid = cid;
                    if (cid == -1) {
                        tvClassify.setBackground(null);
                    } else {
                        tvClassify.setBackgroundResource(R.drawable.shape_gray_corner15);
                    }
                    LogUtil.d("cid: " + cid);
                    // Finds the chosen id's name for the analytics event by checking parents
                    // first, then their children. A "不限" row carries its parent's id, so choosing
                    // it matches the parent and reports the parent's name. An id with no match,
                    // such as -1, falls through to the fixed label.
                    String classify = null;
                    outerLoop:
                    for (ResourceCategory category : categoryList) {
                        if (category.getId() == cid) {
                            classify = category.getName();
                            break;
                        }
                        if (category.getChild() == null) {
                            continue;
                        }
                        for (ResourceCategory c : category.getChild()) {
                            if (c.getId() == cid) {
                                classify = c.getName();
                                break outerLoop;
                            }
                        }
                    }

                    if (classify != null) {
                        AnalysisTask.create("店铺全部资源", 2).addEventName("分类筛选").addEventName(classify).report();
                    } else {
                        AnalysisTask.create("店铺全部资源", 2).addEventName("分类筛选").addEventName("不限").report();
                    }
                    // autoRefresh fires the refresh listener, which reloads page 1 using the new
                    // cid.
                    refreshLayout.autoRefresh();
                });
            }
        });

        refreshLayout.setOnRefreshListener(layout -> getResourceList(true));
        refreshLayout.setOnLoadMoreListener(layout -> getResourceList(false));
        refreshLayout.autoRefresh();

        // Fetched up front, so the picker can open on the first tap once this returns.
        getCategoryList();

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action reloads. Returning false leaves every other editor action to
            // its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AnalysisTask.create("店铺全部资源", 2).addEventName("搜索").addEventValue(etSearch.getText().toString()).report();

                Utils.hideKeyBoard(ResourceFilterActivity.this);
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
    }

    private void getCategoryList() {
        if (isCategoryListRequesting) {
            return;
        }
        isCategoryListRequesting = true;
        HttpUtil.get("category", this, new OnResponseListener<List<ResourceCategory>>() {
            @Override
            public void onSuccess(String msg, List<ResourceCategory> data) {
                // Flattens the tree for the picker: each parent (view type 1), then a "不限" row
                // carrying the parent's id (type 2), then its children (type 2). For example,
                // parent 5 with children 7 and 8 gives [5, 不限(5), 7, 8]. A parent whose getChild()
                // is null gets only its "不限" row.
                categoryList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ResourceCategory category = data.get(i);
                    category.setViewType(1);
                    categoryList.add(category);

                    ResourceCategory notLimited = new ResourceCategory();
                    notLimited.setName("不限");
                    notLimited.setViewType(2);
                    notLimited.setId(category.getId());

                    categoryList.add(notLimited);

                    List<ResourceCategory> child = category.getChild();
                    for (int j = 0; child != null && j < child.size(); j++) {
                        ResourceCategory c = child.get(j);
                        c.setViewType(2);
                        categoryList.add(c);
                    }
                }
            }

            @Override
            public void anyhow() {
                isCategoryListRequesting = false;
            }

            @Override
            public void onFailure(int errCode, String msg, String data) {
            }
        });
    }

    private void getResourceList(boolean isRefresh) {
        Map<String, Object> data = new HashMap<>();
        data.put("shop_id", shopId);
        // The keyword is read when the request is sent. A load-more therefore uses whatever text
        // is in the box now, not the text of the last search.
        String keyword = etSearch.getText().toString();
        if (keyword.length() > 0) {
            data.put("keyword", keyword);
        }
        if (cid != -1) {
            data.put("cid", cid);
        }
        // A refresh always asks for page 1. A load-more asks for page + 1, so after two pages page
        // is 2 and this sends 3.
        data.put("p", isRefresh ? 1 : (page + 1));
        HttpUtil.postJson("resourcev2/category", this, data, new OnResponseListener<ArrayList<Resource>>() {

            @Override
            public void onSuccess(String msg, ArrayList<Resource> data) {
                // An empty refresh clears the list and resets page. An empty load-more marks the
                // end of the data and leaves page unchanged.
                if (data.size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        page = 1;
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(data);
                    } else {
                        // page moves forward only when a page returns rows, so a load-more that
                        // fails or comes back empty asks for the same number next time.
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // anyhow runs however the request ends, so the matching spinner stops even on
                // failure.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(int errCode, String msg, String data) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_filter;
    }
}
