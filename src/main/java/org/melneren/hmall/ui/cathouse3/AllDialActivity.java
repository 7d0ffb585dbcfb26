/*
 * Shows a paged, searchable list of recently dialed resources and opens a call-records screen for
 * a chosen one. Pull-to-refresh and load-more both go through getData, which requests one page of
 * 10 filtered by the search box text. The page field tracks the last page loaded, so load-more
 * asks for the next one. Each return to the screen and each keyboard search triggers an automatic
 * refresh, restarting from page 1 with the current query. gotoRecords packs a resource's id, uid,
 * name and image into extras for DialRecordsActivity.
 */
package org.melneren.hmall.ui.cathouse3;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HistorySpecial;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.AllDialAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class AllDialActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private AllDialAdapter adapter;
    private EditText etSearch;
    /**
     * Last page successfully loaded. A refresh resets it to 1, and a load-more advances it only
     * when that load-more returns items.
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
        initTop("近期拨打");
        etSearch = findViewById(R.id.etSearch);
        etSearch.setHint("搜索资源名称");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundResource(R.color.white);
        refreshLayout.setPadding(SizeUtils.dp2px(14), 0, SizeUtils.dp2px(14), 0);
        adapter = new AllDialAdapter(this, refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> getData(true));
        refreshLayout.setOnLoadMoreListener(layout -> getData(false));

        // Only the keyboard search action is handled: it hides the keyboard and refreshes, and the
        // refresh reads the current text. Other actions return false so they keep their default
        // handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means coming back from the records screen reloads from page
        // 1.
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh) {
        int pageNum;
        if (isRefresh) {
            pageNum = 1;
        } else {
            // For example, with page 3 loaded, load-more requests p=4, but page becomes 4 only if
            // that response has items.
            pageNum = page + 1;
        }
        // The search text is URL-encoded, so spaces or '&' in it cannot break the query string.
        HttpUtil.get(ApiUtils.getApi("dashboard/index/resourcecall?resource_name=" + Uri.encode(etSearch.getText().toString()) + "&p=" + pageNum + "&limit=" + 10),
                this, new OnResponseListener<PageList<HistorySpecial>>() {
                    @Override
                    public void onSuccess(String message, PageList<HistorySpecial> data) {
                        List<HistorySpecial> list = data.list;
                        // An empty page means different things per call: on refresh the list is
                        // cleared, and on load-more the adapter is told there is no more data
                        // while page stays unchanged.
                        if (list.size() == 0) {     //无更多数据
                            if (isRefresh) {
                                page = 1;
                                adapter.clearData();
                            } else {
                                adapter.setNoMoreData();
                            }
                        } else {
                            if (isRefresh) {
                                page = 1;
                                adapter.setData(list);
                                // Jumps back to the top so the new first page is visible instead
                                // of the old scroll position.
                                refreshLayout.getRecyclerView().scrollToPosition(0);
                            } else {
                                page++;
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String data) {

                    }

                    @Override
                    public void anyhow() {
                        // Stops whichever indicator this call started, refresh or load-more.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    //跳转到记录页，参数是资源Id
    public void gotoRecords(int resourceId, int uid, String resourceName, String resourceImage){
        Intent intent = new Intent(this, DialRecordsActivity.class);
        intent.putExtra("id", resourceId);
        intent.putExtra("uid", uid);
        intent.putExtra("userName", resourceName);
        intent.putExtra("imageUrl", resourceImage);
        startActivity(intent);
    }
}
