/*
 * Shows a staff member's operation records as a paged list, ten records per request from
 * shop/member_log. Pull-to-refresh and load-more on the refresh layout both call getData. getData
 * picks the page to ask for. Its response callback then replaces, appends to or clears the
 * adapter's rows, and ends whichever refresh gesture started the call.
 */
package org.melneren.hmall.ui.mine;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.OperateRecord;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.StaffOperateRecordAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 员工操作记录
 */
public class StaffOperateRecordActivity extends BaseActivity {

    private RVRefreshLayout refreshLayout;
    private StaffOperateRecordAdapter adapter;
    /**
     * Last page actually shown. Only a load-more that returns rows moves it forward; a refresh
     * resets it to 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staff_operate_record;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {

        initTop("操作记录");

        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new StaffOperateRecordAdapter(refreshLayout);
        // Load-more starts disabled, so on first show the auto refresh below is what sends the
        // first request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> getData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));
        refreshLayout.autoRefresh();
    }

    private void getData(boolean isRefresh){
        // A refresh always asks for page 1, and a load-more asks for the next page: with page = 3
        // the URL carries page=4. page is not advanced here, so a failed or empty load-more leaves
        // it unchanged and the next attempt asks for the same page again.
        int currentPage = isRefresh ? 1 : page + 1;
        HttpUtil.get("shop/member_log?page=" + currentPage + "&size=10", this, new OnResponseListener<List<OperateRecord>>(){
            @Override
            public void onSuccess(String msg, List<OperateRecord> list) {
                // An empty refresh clears the list, while an empty load-more tells the adapter
                // there is nothing further.
                if(list.size() == 0){
                    if(isRefresh){
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if(isRefresh){
                        page = 1;
                        adapter.setData(list);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String originData) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                // Ends only the gesture that started this call, chosen by the same isRefresh flag.
                if(isRefresh){
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

        });
    }
}
