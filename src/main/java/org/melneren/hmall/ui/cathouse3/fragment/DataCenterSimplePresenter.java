/*
 * Loads the two data sets for DataCenterFragment over HTTP and passes them back to it: the summary
 * through setOverReview and the monthly series through setChartData. The series is kept, so
 * selectIndex can redraw another metric from it without a new request.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import org.melneren.hmall.entity.DataCenterOverReview;
import org.melneren.hmall.entity.response.GetDataCenterOverReviewResponse;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class DataCenterSimplePresenter {

    private DataCenterFragment mDataCenterFragment;
    /**
     * The last monthly series received. It stays null until getAllData succeeds; before that,
     * selectIndex passes the null on, and setChartData ignores it.
     */
    private GetDataCenterOverReviewResponse mDataCenterOverReviewResponse;


    public DataCenterSimplePresenter(DataCenterFragment dataCenterFragment) {
        mDataCenterFragment = dataCenterFragment;
    }

    public void getOverReview() {
        String api = ApiUtils.getApi("resource/data_insight/appDataSummary");
        HttpUtil.get(api, mDataCenterFragment.getContext(), new OnResponseListener<DataCenterOverReview>(){
            @Override
            public void onSuccess(String msg, DataCenterOverReview object) {
                mDataCenterFragment.setOverReview(object);
            }

            @Override
            public void onError() {
                super.onError();
                // A null summary makes the fragment show its placeholder cells.
                mDataCenterFragment.setOverReview(null);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String url) {

            }
        }, false, false);
    }

    public void getAllData() {
        String api = ApiUtils.getApi("resource/data_insight/dataView");
        HttpUtil.get(api, mDataCenterFragment.getContext(), new OnResponseListener<GetDataCenterOverReviewResponse>(){


            @Override
            public void onSuccess(String msg, GetDataCenterOverReviewResponse object) {
                mDataCenterOverReviewResponse = object;
                // The first draw uses type 1, call_num.
                mDataCenterFragment.setChartData(1, mDataCenterOverReviewResponse);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String url) {

            }
        });
    }

    /**
     * Redraws the cached series with the metric chosen by index, one of the type codes that
     * setChartData takes.
     */
    public void selectIndex(int index) {
        mDataCenterFragment.setChartData(index, mDataCenterOverReviewResponse);
    }

    
}
