/*
 * Builds the resource list query for ResourceListActivity and hands each result back to it. The
 * activity sets the search key, date range and page here, then calls getDataList. That request
 * sends the page, a size of 10, the optional name filter, a status of 1 and the range. The page
 * index moves forward only when rows come back, so the next load-more asks for the following page.
 */
package org.melneren.hmall.ui.cathouse3.resource;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.PublishResource;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceListSimplePresenter {

    private ResourceListActivity mResourceListActivity;

    /**
     * This is the 1-based page the next request asks for; a value of 1 also makes setData replace
     * the list instead of appending.
     */
    private int mCurrentPageIndex = 1;

    private String mSearchKey ;

    private String mStartTime;
    private String mEndTime;

    public ResourceListSimplePresenter(ResourceListActivity resourceListActivity) {
        mResourceListActivity = resourceListActivity;
        initDate();
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void resetPage() {
        mCurrentPageIndex = 1;
    }

    public void setSearchKey(String searchKey) {
        resetPage();
        mSearchKey = searchKey;
    }
    /**
     * Both ends are set to the day before the current day in yyyy-MM-dd form, so the first load
     * covers one day.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        mStartTime = TimeUtils.date2String(c.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
        mEndTime = mStartTime;
    }

    public void getDataList(){
        HashMap<String,String> params = new HashMap<>();
        params.put("page", mCurrentPageIndex + "");
        params.put("limit", 10 + "");

        // A null or empty key leaves rname out, so clearing the search box drops the name filter.
        if (!TextUtils.isEmpty(mSearchKey)) {
            params.put("rname", mSearchKey);
        }

        params.put("status","1");

        params.put("start_date",mStartTime);
        params.put("end_date",mEndTime);
        HttpUtil.get(ApiUtils.getApi("resource/data_insight/filterList"), mResourceListActivity, params,
                new OnResponseListener<PageList<PublishResource>>() {
                    @Override
                    public void onSuccess(String msg, PageList<PublishResource> data) {
                        if (data != null) {
                            // After a refresh the index is 1, so the list is replaced. With 10
                            // rows it becomes 2, and the next load-more appends page 2.
                            mResourceListActivity.setData(mCurrentPageIndex != 1, data.list);
                            if (!data.list.isEmpty()) {
                                mCurrentPageIndex++;
                            }
                        } else {
                            mResourceListActivity.setData(mCurrentPageIndex != 1, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String showMsg) {
                        // Any failure passes an empty list, which clears the rows, shows the empty
                        // view and stops load-more; the page index stays as it was.
                        mResourceListActivity.setData(false,new ArrayList<>());
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mResourceListActivity.setData(false,new ArrayList<>());
                    }

                    @Override
                    public void anyhow() {

                    }

                });
    }

    public void setTime(String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        resetPage();
    }
}
