/*
 * Shows a searchable, paged list of resources with one status, loaded from "shop/resource". The
 * search field, the status and the auth type come from the creator; the field is read again on
 * every load. getData builds the query and turns each item's category list into one display string
 * before handing the page to the adapter. The list refreshes when first shown, each time the
 * fragment is unhidden, and when setResourceNewStatus is called.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCategoryNew;
import org.melneren.hmall.entity.ResourceDetailNew;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.ResourceManagementAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * @描述：资源管理界面
 */
public class ResourceManagementFragment extends BaseFragment {

    public RVRefreshLayout refreshLayout;
    private int page = 1;
    private ResourceManagementAdapter adapter;
    /**
     * Passed to the adapter when it is built, which is the only place this class uses it.
     */
    public int authType;
    /**
     * A search field owned outside this fragment; its current text becomes the keyword on each
     * request.
     */
    public EditText etSearch;
    private String status;

    public ResourceManagementFragment(EditText etSearch, String status, int authType) {
        this.etSearch = etSearch;
        this.status = status;
        this.authType = authType;
    }

    /**
     * The event is not read; any call just triggers a refresh through the refresh listener.
     */
    public void setResourceNewStatus(ResourceEvent event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = (RVRefreshLayout) inflater.inflate(R.layout.fragment_resource_management, container, false);
        return refreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ResourceManagementAdapter(refreshLayout, authType);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads page 1 whenever the fragment becomes visible again, so status changes made
        // elsewhere show up.
        if (!isHidden()) {
            getData(true);
        }
    }

    private void getData(boolean isRefresh) {
        String keyword = etSearch.getText().toString();
        // As in the message list, the stored page only moves after a non-empty reply. For example,
        // page 2 leads to a load-more request for p=3.
        int page = isRefresh ? 1 : this.page + 1;
        String api = "shop/resource?status=" + status + "&p=" + page + "&limit=10";
        // The keyword is appended to the query as it was typed, and only when the field is not
        // empty.
        if (!keyword.equals(""))
            api += "&keyword=" + keyword;
        HttpUtil.get(api, baseActivity, new OnResponseListener<List<ResourceDetailNew>>() {
            @Override
            public void onSuccess(String msg, List<ResourceDetailNew> bean) {
                // initPrice2 is applied to the whole list before any category text is built.
                ResourceDetailNew.initPrice2(bean);
                if (!(bean.size() == 0)) {
                    for (int i = 0; i < bean.size(); i++) {
                        ResourceDetailNew item = bean.get(i);

                        List<ResourceCategoryNew> category_new = item.getCategory_new();
                        // Items with a null or empty category list keep whatever category text
                        // they already had.
                        if (category_new != null && category_new.size() > 0) {
                            StringBuilder categoryBuilder = new StringBuilder();
                            for (int i1 = 0; i1 < category_new.size(); i1++) {
                                ResourceCategoryNew resourceCategoryNew = category_new.get(i1);
                                String tag;
                                // A category with a child is shown as "parent-child". Example:
                                // categories {A with child B} and {C} give "A-B，C".
                                if (resourceCategoryNew.getChild() != null) {
                                    tag = resourceCategoryNew.getName() + "-" + resourceCategoryNew.getChild().getName();
                                } else {
                                    tag = resourceCategoryNew.getName();
                                }
                                // A full-width comma goes before every tag except the first.
                                if (i1 > 0) {
                                    categoryBuilder.append("，");
                                }
                                categoryBuilder.append(tag);
                            }
                            item.setCategoryText(categoryBuilder.toString());
                        }
                    }

                    if (isRefresh) {
                        ResourceManagementFragment.this.page = 1;
                        adapter.setData(bean);
                    } else {
                        ResourceManagementFragment.this.page++;
                        adapter.addData(bean);
                    }
                } else {
                    // An empty first page clears the list. An empty later page only marks that
                    // there is no more data.
                    if (isRefresh) {
                        adapter.clearData();
                        ResourceManagementFragment.this.page = 1;
                    } else
                        adapter.setNoMoreData();
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
            }

            // On failure there is no toast and the list is left unchanged.
            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });

    }
}
