/*
 * Shows a shop's resources in a two-column grid with pull-to-refresh and paging. It also shows a
 * total count and a bar that opens ResourceFilterActivity for the same shop. onCreateView only
 * binds views, and onActivityCreated builds the adapter, sets up the listeners and starts the
 * first refresh. onActivityCreated also sends a separate count request, and its result decides
 * whether the list or the empty layout is visible. page is updated only inside getResourceList's
 * success callback, and shopId is passed in through the constructor.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.index.adapter.CatHouseAdapter3;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceFragment extends BaseFragment {
    private LinearLayout filterContainer;
    private TextView tvCount;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CatHouseAdapter3 adapter;
    private View empty;

    /**
     * Picker rows built by getCategoryList. The list stays null until that request succeeds.
     */
    private List<ResourceCategory> categoryList;
    /**
     * Blocks a second category request until anyhow clears the flag.
     */
    private boolean isCategoryListRequesting = false;
    /**
     * Last page loaded. A load-more requests page + 1.
     */
    private int page = 1;
    /**
     * -1 means no category filter, and while it holds, the cid key is left out of the request.
     */
    private int cid = -1;

    private int shopId;

    /**
     * The shop id is used in the count URL, the resource requests, the analytics events and the
     * filter screen's "shopId" extra.
     */
    public ResourceFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only bound here. The fragment lifecycle calls onActivityCreated after this,
        // and that is where the listeners are attached.
        View view = inflater.inflate(R.layout.fragment_company_resource1, container, false);
        filterContainer = view.findViewById(R.id.filterContainer);
        tvCount = view.findViewById(R.id.tvCount);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalysisTask.create("店铺全部资源", 1).addEventValue(String.valueOf(shopId)).report();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new CatHouseAdapter3();
        // 上拉加载
        adapter.setEnableLoadMore(true);
        // Load-more is the adapter's; SmartRefreshLayout's own one is turned off below, so one page
        // is asked for once.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getResourceList(false);
            }
        }, recyclerView);
        // 点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field, so the typed adapter is
                // reached through ResourceFragment.this to read the item's id.
                startActivity(new Intent(getActivity(), ResourceDetailActivity.class)
                        .putExtra("rid", ResourceFragment.this.adapter.getItem(position).getId()));
                AnalysisTask.create("店铺全部资源", 2).addEventName("资源").addEventValue(String.valueOf(ResourceFragment.this.adapter.getItem(position).getId())).report();
            }
        });
        // The empty layout is inflated with refreshLayout as its parent.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Two columns with a 10dp gap, and true adds that gap on the outer edges as well.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);

        filterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResourceFilterActivity.class).putExtra("shopId", shopId));
            }
        });

        refreshLayout.setOnRefreshListener(layout -> getResourceList(true));
        refreshLayout.setOnLoadMoreListener(layout -> getResourceList(false));
        refreshLayout.setEnableLoadMore(false);
        // The first page load starts here, alongside the count request below. The two callbacks
        // can finish in either order.
        refreshLayout.autoRefresh();


        // This request uses the absolute base URL with shop_id in the query string. The other
        // requests use relative paths.
        HttpUtil.get(MyApplication.BASE_URL + "/shop/shop/shop_index_count" + "?shop_id=" + shopId,
                getActivity(), new OnResponseListener<NewShopInfoEntity>() {
                    @Override
                    public void onSuccess(String msg, NewShopInfoEntity data) {
                        tvCount.setText("共" + data.countResource + "个资源");
                        // A count of 0 hides the whole list area and shows the empty layout,
                        // whatever the resource request returns.
                        if (data.countResource == 0) {
                            empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg, String data) {
                        // On failure only a toast with the server message is shown, and the
                        // visibility of the list and the empty layout is not changed.
                        AlertUtil.singleToast(msg);
                    }

                    @Override
                    public void anyhow() {

                    }
                });
    }

    /**
     * Builds the picker rows the same way ResourceFilterActivity does: each parent, then a "不限"
     * row holding the parent's id, then that parent's children.
     */
    private void getCategoryList() {
        if (isCategoryListRequesting) {
            return;
        }
        isCategoryListRequesting = true;
        HttpUtil.get("category", baseActivity, new OnResponseListener<List<ResourceCategory>>() {
            @Override
            public void onSuccess(String msg, List<ResourceCategory> data) {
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
                    for (int j = 0; j < child.size(); j++) {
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
        if (cid != -1) {
            data.put("cid", cid);
        }
        // A refresh sends p=1, and a load-more sends page + 1, for example 3 after two pages.
        data.put("p", isRefresh ? 1 : (page + 1));
        HttpUtil.postJson("resourcev2/category", baseActivity, data, new OnResponseListener<ArrayList<Resource>>() {

            @Override
            public void onSuccess(String msg, ArrayList<Resource> data) {
                if (data.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        // This clears the backing list in place and tells the adapter, and it
                        // removes the no-more footer so a later load-more can add it again.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.removeAllFooterView();
                    } else {
                        // An empty load-more ends paging. loadMoreEnd stops the adapter's loading
                        // state, a no-more footer is inflated and set, and the adapter's load-more
                        // is switched off.
                        adapter.loadMoreEnd();
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null);
                        adapter.setFooterView(view);
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    if (isRefresh) {
                        // A refresh that returns rows resets page to 1 and replaces the whole list
                        // with the new rows.
                        page = 1;
                        adapter.setNewData(data);
                    } else {
                        // page moves forward only when a page actually returns rows, so a failed
                        // load-more asks for the same number again.
                        page++;
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Runs on success and on failure. It ends the refresh spinner, or for a load-more
                // it ends the layout's state and calls the adapter's loadMoreComplete.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int errCode, String msg, String data) {
            }
        });
    }
}
