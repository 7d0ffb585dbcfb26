/*
 * Shows a searchable, paged list of resource schemes with one status, loaded through
 * ApiUtils.getApi from "resource/resource_case/list". The reply is a PageList, and each item's
 * tags are joined with "-" into its category text before the list goes to the adapter. Loading and
 * page bookkeeping follow ResourceManagementFragment. This endpoint takes "page" instead of "p",
 * and the items are read from bean.list.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.ResourceCaseManagementAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * @描述：方案管理/方案界面
 */
public class ResourceSchemeManagementFragment extends BaseFragment {

    public RVRefreshLayout refreshLayout;
    private int page = 1;
    private ResourceCaseManagementAdapter adapter;
    public int authType;
    /**
     * A search field shared with the creator; its text is read again on every call to getData.
     */
    public EditText etSearch;
    private String status;

    public ResourceSchemeManagementFragment(EditText etSearch, String status, int authType) {
        this.etSearch = etSearch;
        this.status = status;
        this.authType = authType;
    }

    /**
     * The event is ignored; the call only starts a refresh through the refresh listener.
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
        adapter = new ResourceCaseManagementAdapter(refreshLayout, authType);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));
        refreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is unhidden, page 1 is fetched again with the current keyword.
        if (!isHidden()) {
            getData(true);
        }
    }

    private void getData(boolean isRefresh) {
        String keyword = etSearch.getText().toString();
        // The stored page advances only after a load-more that returns items. For example, page 1
        // leads to a request for page=2.
        int page = isRefresh ? 1 : this.page + 1;
        String api = "resource/resource_case/list?status=" + status + "&page=" + page + "&limit=10";
        // The keyword parameter is added only when the search field is not empty.
        if (!keyword.equals(""))
            api += "&keyword=" + keyword;
        HttpUtil.get(ApiUtils.getApi(api), baseActivity, new OnResponseListener<PageList<ResourceScheme>>() {
            @Override
            public void onSuccess(String msg, PageList<ResourceScheme> bean) {

                if (!(bean.list.size() == 0)) {
                    for (int i = 0; i < bean.list.size(); i++) {
                        ResourceScheme item = bean.list.get(i);

                        List<String> tags = item.getTags();
                        // Tags are joined with "-", so ["a","b","c"] gives "a-b-c". Items with no
                        // tags keep their existing category text.
                        if (tags != null && tags.size() > 0) {
                            StringBuilder categoryBuilder = new StringBuilder();
                            for (int j = 0; j < tags.size(); j++) {
                                String tag = tags.get(j);
                                if (j > 0) {
                                    categoryBuilder.append("-");
                                }
                                categoryBuilder.append(tag);
                            }
                            item.setCategoryText(categoryBuilder.toString());
                        }
                    }

                    if (isRefresh) {
                        ResourceSchemeManagementFragment.this.page = 1;
                        adapter.setData(bean.list);
                    } else {
                        ResourceSchemeManagementFragment.this.page++;
                        adapter.addData(bean.list);
                    }
                } else {
                    // An empty first page clears the list. An empty later page only tells the
                    // adapter there is no more data.
                    if (isRefresh) {
                        adapter.clearData();
                        ResourceSchemeManagementFragment.this.page = 1;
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

            // A failure shows nothing and leaves the list and page as they were.
            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });

    }
}
