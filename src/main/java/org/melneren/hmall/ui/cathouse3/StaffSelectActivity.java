/*
 * Lets the user pick one staff member to hand work over to and returns that member's id to the
 * caller. The list comes from the same shop/member endpoint, minus the member whose id arrived in
 * the "id" extra. Pressing OK scans the adapter for the first selected entry and finishes with
 * RESULT_OK and a memberId extra.
 */
package org.melneren.hmall.ui.cathouse3;

import android.content.Intent;

import com.ruffian.library.widget.RTextView;

import java.util.Iterator;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.StaffSelectAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class StaffSelectActivity extends BaseActivity {

    private RTextView tvOk;
    private RVRefreshLayout refreshLayout;
    private StaffSelectAdapter adapter;

    /**
     * Id of the staff member being handed over. It is -1 when the extra is absent, and then nobody
     * is removed unless some member's id is -1.
     */
    private int needDeleteId;

    private void assignViews() {
        tvOk = findViewById(R.id.tvOk);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        needDeleteId=getIntent().getIntExtra("id",-1);
        initTop("选择交接人");
        assignViews();
        adapter=new StaffSelectAdapter(refreshLayout);
        tvOk.setOnClickListener(v->{
            // -1 marks "no selection", so a selected entry whose id is -1 is handled the same as
            // no entry being selected.
            int memberId=-1;
            // Only the first selected entry counts, because the loop breaks as soon as it finds
            // one.
            for (int i=0;i<adapter.getData().size();i++){
                if(adapter.getData().get(i).isSelected){
                    memberId=adapter.getData().get(i).id;
                    break;
                }
            }
            if(memberId==-1){
                toast("请选择交接人");
               return;
            }
            Intent intent=new Intent();
            intent.putExtra("memberId",memberId);
            setResult(RESULT_OK,intent);
            finish();
        });
        refreshLayout.setOnRefreshListener(refreshLayout ->{
            getData();
        } );
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }


    private void getData(){
        HttpUtil.get(ApiUtils.getApi("shop/member"), this, new OnResponseListener<List<StaffInfo>>() {
            @Override
            public void onSuccess(String msg, List<StaffInfo> staffInfoList) {
                // drop the staff member being handed over
                Iterator<StaffInfo> infoIterator = staffInfoList.iterator();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping. Every entry with a matching id is dropped, not only the first.
                while (infoIterator.hasNext()) {
                    StaffInfo staffInfo = infoIterator.next();
                    if (staffInfo.id == needDeleteId) {
                        infoIterator.remove();
                    }
                }
                // If the handed-over member was the only one returned, the list is now empty and
                // the adapter is cleared.
                if(staffInfoList.size()==0){
                    adapter.clearData();
                }else{
                    adapter.setData(staffInfoList);
                }
            }

            @Override
            public void anyhow() {
                // Stops the refresh indicator after both success and failure.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String msg, String data) {}
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_staff_select;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
