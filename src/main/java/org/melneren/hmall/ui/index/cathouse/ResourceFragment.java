/*
 * Shows one shop's resources in a paged list that can be filtered by keyword, category and price
 * range. The filters are kept in fields (etSearch text, cid, currentMin and currentMax).
 * getResourceList reads them when each request is built, so every filter change simply triggers
 * autoRefresh. A refresh reloads page 1 and the price options, and load-more fetches the next
 * page. The category tree is fetched once, flattened for the picker dialog, and fetched again if
 * it is missing when the picker is tapped. Each filter action reports an analytics event.
 */
package org.melneren.hmall.ui.index.cathouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.dialog.SelectPriceDialog;
import org.melneren.hmall.entity.PriceEntity;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.ClassifyActivity;
import org.melneren.hmall.ui.index.adapter.CatHouseAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceFragment extends BaseFragment {
    private TextView tvTitle, tvClassify;
    private ImageView ivBack;
    TextView tvPrice;
    public List<PriceEntity> priceEntityList = new ArrayList<>();
    /**
     * Both bounds are null when there is no price filter. The request includes a price range only
     * when both are set.
     */
    public Long currentMax;
    public Long currentMin;
    public String priceStr;
    SelectPriceDialog selectPriceDialog;
    private int cid, shopId;

    private String sort;
    private List<ResourceCategory> categoryList;
    private boolean isCategoryListRequesting = false;
    private int page = 1;
    private CatHouseAdapter adapter;
    private EditText etSearch;
    RVRefreshLayout refreshLayout;

    public ResourceFragment(int shopId) {
        // A cid of -1 means no category filter, so no cid is sent with the request.
        this.cid = -1;
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_resource, container, false);
        ivBack = view.findViewById(R.id.ivBack);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvClassify = view.findViewById(R.id.tvClassify);
        tvPrice = view.findViewById(R.id.tvPrice);
        etSearch = view.findViewById(R.id.etSearch);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ivBack.setOnClickListener(v -> baseActivity.finish());
        tvTitle.setText("店铺资源");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalysisTask.create("店铺全部资源", 1)
                .addEventValue(String.valueOf(shopId))
                .report();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CatHouseAdapter(refreshLayout, 0, shopId);
        tvPrice.setOnClickListener(v -> {
            if (priceEntityList == null || TextUtils.isEmpty(priceEntityList.toString())) {
                return;
            }

            // The dialog is built once and reused. It gets the current price list each time it
            // opens, so it shows the result of the latest requestPriceList.
            if (selectPriceDialog == null) {
                selectPriceDialog = new SelectPriceDialog(new SelectPriceDialog.SelectPriceDialogListener() {
                    @Override
                    public void selectItem(PriceEntity price) {
                        // The "全部" option clears both bounds, which removes the price filter. Any
                        // other option copies its min and max.
                        if (price.getPrice_str().equals("全部")) {
                            currentMax = null;
                            currentMin = null;
                        } else {
                            currentMax = price.getMax();
                            currentMin = price.getMin();
                        }
                        selectPriceDialog.dismiss();
                        tvPrice.setBackgroundResource(R.drawable.shape_gray_corner5);
                        refreshLayout.autoRefresh();
                        // For the clear option, the button label goes back to "价格". priceStr keeps
                        // whatever text the button shows.
                        tvPrice.setText(price.getPrice_str().equals("全部") ? "价格" : price.getPrice_str());
                        priceStr = tvPrice.getText().toString().trim();
                    }

                    @Override
                    public void dismiss() {
                        selectPriceDialog.dismiss();
                    }
                });
            }
            selectPriceDialog.setPriceList(priceEntityList);
            selectPriceDialog.show(getFragmentManager(), ClassifyActivity.class.getSimpleName());
        });
        tvClassify.setOnClickListener(v -> {
            // If the categories have not loaded yet, a tap only starts the request, and the picker
            // appears on a later tap.
            if (categoryList == null) {
                getCategoryList();
            } else {
                AlertUtil.classify3(baseActivity, categoryList, cid, id -> {
                    cid = id;
                    // A cid of -1 is the picker's unrestricted choice, so the highlight is
                    // removed.
                    if (cid == -1) {
                        tvClassify.setBackground(null);
                    } else {
                        tvClassify.setBackgroundResource(R.drawable.shape_gray_corner15);
                    }
                    LogUtil.d("cid: " + id);
                    String name = null;
                    // The category name is looked up for analytics. Top-level entries are checked
                    // first, then their children, and the labelled break leaves both loops as soon
                    // as a child matches. In the flattened list, a parent comes before its "不限"
                    // row with the same id, so choosing either one gives the parent's name.
                    loop:
                    for (ResourceCategory category : categoryList) {
                        if (category.getId() == cid) {
                            name = category.getName();
                            break;
                        } else if (category.getChild() == null) {
                            continue;
                        } else {
                            for (ResourceCategory category1 : category.getChild()) {
                                if (category1.getId() == cid) {
                                    name = category1.getName();
                                    break loop;
                                }
                            }
                        }
                    }
                    // When no name is found, the event is logged as "不限".
                    if (name != null) {
                        AnalysisTask.create("店铺全部资源", 2)
                                .addEventName("分类筛选")
                                .addEventName(name)
                                .report();
                    } else {
                        AnalysisTask.create("店铺全部资源", 2)
                                .addEventName("分类筛选")
                                .addEventName("不限")
                                .report();
                    }
                    refreshLayout.autoRefresh();
                });
            }
        });
        // A refresh reloads both page 1 of the resources and the price options.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getResourceList(true);
            requestPriceList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getResourceList(false));
        refreshLayout.autoRefresh();
        // The category tree is fetched at once, so the picker is usually ready by the first tap.
        getCategoryList();
        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the keyboard's search action triggers a refresh. getResourceList reads the
            // keyword text itself, and returning true consumes the action. Other actions return
            // false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AnalysisTask.create("店铺全部资源", 2)
                        .addEventName("搜索")
                        .addEventValue(etSearch.getText().toString())
                        .report();

                Utils.hideKeyBoard(baseActivity);
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        requestPriceList();
    }

    /**
     * 获取资源分类
     */
    private void getCategoryList() {
        // The flag blocks overlapping category requests, for example from repeated taps. It is
        // cleared in anyhow.
        if (isCategoryListRequesting) {
            return;
        }
        isCategoryListRequesting = true;
        HttpUtil.get("category", baseActivity, new OnResponseListener<List<ResourceCategory>>() {
            @Override
            public void anyhow() {
                isCategoryListRequesting = false;
            }

            @Override
            public void onSuccess(String msg, List<ResourceCategory> data) {
                // A new flat list is built for the picker and replaces any earlier one. Parent A
                // (id 5) with children B and C becomes [A (type 1), 不限 (id 5, type 2), B (type 2),
                // C (type 2)].
                categoryList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ResourceCategory category = data.get(i);
                    category.setViewType(1);
                    categoryList.add(category);

                    // 添加“不限”
                    ResourceCategory all = new ResourceCategory();
                    all.setName("不限");
                    all.setViewType(2);
                    all.setId(category.getId());
                    categoryList.add(all);

                    List<ResourceCategory> children = category.getChild();
                    // A parent whose getChild() is null gets only its "不限" row.
                    for (int j = 0; children != null && j < children.size(); j++) {
                        ResourceCategory category2 = children.get(j);
                        category2.setViewType(2);
                        categoryList.add(category2);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String tMsg) {
            }
        });
    }

    /**
     * 获取资源列表
     */
    private void getResourceList(final boolean isRefresh) {
        // shop_id is always sent. The keyword is sent only when it is non-empty, cid only when it
        // is not -1, and prices only when both bounds are set. For example, keyword "x" with cid 7
        // on a load-more from page 2 sends shop_id, keyword, cid and p=3.
        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", shopId);
        String keyword = etSearch.getText().toString();
        if (keyword.length() > 0) {
            map.put("keyword", keyword);
        }
        if (cid != -1) {
            map.put("cid", cid);
        }
        if (currentMax != null && currentMin != null) {
            map.put("min_price", currentMin);
            map.put("max_price", currentMax);
        }
        map.put("p", isRefresh ? 1 : page + 1);
        HttpUtil.postJson("resourcev2/category", baseActivity, map, new OnResponseListener<ArrayList<Resource>>() {

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(String msg, ArrayList<Resource> data) {
                // Resource.initPrice2 processes the page before it reaches the adapter.
                Resource.initPrice2(data);
                // These paging rules match DynamicFragment. An empty refresh empties the list, and
                // an empty load-more marks the end without changing page. page moves forward only
                // when a non-empty load-more succeeds.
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
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String tMsg) {
            }
        });
    }

    private void requestPriceList() {
        // The URL is prefixed with MyApplication.BASE_URL, and the call uses getContext() rather
        // than baseActivity.
        HttpUtil.get(MyApplication.BASE_URL + "resource/resource/price", getContext(), new OnResponseListener<ArrayList<PriceEntity>>() {

            @Override
            public void anyhow() {

            }

            @Override
            public void onSuccess(String msg, ArrayList<PriceEntity> data) {
                // The list's contents are replaced in place, so priceEntityList stays the same
                // object the dialog receives.
                priceEntityList.clear();
                priceEntityList.addAll(data);

            }

            @Override
            public void onFailure(int code, String msg, String tMsg) {

            }
        });
    }

}
