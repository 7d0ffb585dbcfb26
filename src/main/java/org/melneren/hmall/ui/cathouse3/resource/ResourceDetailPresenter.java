/*
 * Keeps the date range and page number for ResourceDetailActivity and runs its two GET requests,
 * returning results through setResourceDetail and setData. The range starts as the previous day
 * for both start and end, formatted yyyy-MM-dd; setTime replaces it and resets paging. getDataList
 * sends the current page with a limit of 10 and advances the page only after a page with rows
 * arrives, so the next load-more asks for the following page.
 */
package org.melneren.hmall.ui.cathouse3.resource;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.melneren.hmall.entity.CallHistory;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.response.GetResourceDetailResponse;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceDetailPresenter {

    private ResourceDetailActivity mResourceDetailActivity;
    /**
     * Pages are 1-based; while the value is 1, the next list response replaces the rows instead of
     * appending.
     */
    private int mCurrentPageIndex = 1;
    private String mStartTime;
    private String mEndTime;

    public ResourceDetailPresenter(ResourceDetailActivity resourceDetailActivity) {
        this.mResourceDetailActivity = resourceDetailActivity;
        initDate();
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void resetPage() {
        this.mCurrentPageIndex = 1;
    }

    /**
     * Both bounds are the same day, one day before the device's current date, so the default
     * filter covers just that day.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        mStartTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
        mEndTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
    }

    /**
     * Fetches the header statistics for the current range; failures and errors leave the header as
     * it was.
     */
    public void getDetail(String rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("end_date", mEndTime);
        params.put("start_date", mStartTime);
        HttpUtil.get(ApiUtils.getApi("resource/data_insight/filterSingle"), mResourceDetailActivity, params, new OnResponseListener<GetResourceDetailResponse>() {
            @Override
            public void onSuccess(String msg, GetResourceDetailResponse response) {
                mResourceDetailActivity.setResourceDetail(response);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String e) {

            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Resetting the page makes the next list load start again from page 1 for the new range.
     */
    public void setTime(String startTime, String endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        resetPage();
    }

    public void getDataList(String rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", mCurrentPageIndex + "");
        params.put("limit", "10");
        params.put("rid", rid);
        params.put("start_date", mStartTime);
        params.put("end_date", mEndTime);
        HttpUtil.get(ApiUtils.getApi("resource/detail/callRecode"), mResourceDetailActivity, params, new OnResponseListener<PageList<CallHistory>>() {
            @Override
            public void onSuccess(String msg, PageList<CallHistory> response) {
                if (response != null) {
                    // Whether to append is decided from the page before it is incremented. For
                    // example, page 1 with 10 rows gives setData(false) and moves the index to 2;
                    // the next load-more requests page 2 and appends. An empty page leaves the
                    // index unchanged.
                    mResourceDetailActivity.setData(mCurrentPageIndex != 1, response.list);
                    if (!response.list.isEmpty())
                        mCurrentPageIndex++;
                } else {
                    mResourceDetailActivity.setData(mCurrentPageIndex != 1, null);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String e) {
                // Both failure paths replace the list with an empty one, whatever page was
                // requested.
                mResourceDetailActivity.setData(false, new ArrayList<>());
            }

            @Override
            public void onError() {
                super.onError();
                mResourceDetailActivity.setData(false, new ArrayList<>());
            }
        });
    }
}
