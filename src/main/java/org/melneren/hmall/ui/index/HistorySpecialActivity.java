/*
 * Lists items from activity/index page by page in an RVRefreshLayout. Pull-to-refresh and the
 * search key both reload page 1 with the current keyword, and load-more asks for the next page.
 * page holds the last page shown and moves only on an answer with rows, so a failed or empty
 * load-more is retried for the same page.
 */
package org.melneren.hmall.ui.index;

import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HistorySpecial;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.HistorySpecialAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 往期专题: the past special topics (activities), searchable by title and paged ten at a time. A
 * row opens its activity page (activity/detail) through Utils.gotoEvent.
 */
public class HistorySpecialActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private HistorySpecialAdapter adapter;
    private EditText etSearch;
    /**
     * Last page shown; load-more requests page + 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_special;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("往期专题");
        etSearch = findViewById(R.id.etSearch);
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new HistorySpecialAdapter(refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                // autoRefresh triggers the refresh listener, so a search goes through
                // getData(true) with the new keyword.
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        // For example, after pages 1 and 2 page is 2, so load-more asks for 3; a refresh always
        // asks for 1.
        int pageNum = isRefresh ? 1 : page + 1;
        // The keyword goes through Uri.encode so spaces and Chinese text survive in the query
        // string.
        HttpUtil.get("activity/index?keyword=" + Uri.encode(etSearch.getText().toString()) + "&p=" + pageNum + "&limit=10",
                this, new OnResponseListener<List<HistorySpecial>>() {
                    @Override
                    public void onSuccess(String message, List<HistorySpecial> list) {
                        // An empty refresh clears the list, an empty load-more only marks the end.
                        if (list == null || list.size() == 0) {
                            if (isRefresh) {
                                // A refresh always resets page to 1, even when it returns nothing.
                                page = 1;
                                adapter.clearData();
                            } else {
                                adapter.setNoMoreData();
                            }
                        } else {
                            if (isRefresh) {
                                page = 1;
                                adapter.setData(list);
                            } else {
                                // page advances only when rows came back, so an empty page does
                                // not move past the end.
                                page++;
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {
                        toast(message);
                    }

                    @Override
                    public void anyhow() {
                        // The matching spinner is stopped whatever the outcome, so a failed
                        // request does not leave it running.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }
}
