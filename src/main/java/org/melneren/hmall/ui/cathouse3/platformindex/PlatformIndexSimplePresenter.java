/*
 * Loads the VIP status and the category summary for PlatformIndexActivity. getVipStatus fetches
 * the service list and decides isVip from it. It updates the activity's VIP views and then calls
 * getOverReview with the same flag, so the summary loads only after a status response with a
 * non-null list. When the flag is true, the grid is filled from
 * GetPlatformIndexResponse.getNullList() without a network call. Otherwise the summary is fetched
 * behind a loading dialog.
 */
package org.melneren.hmall.ui.cathouse3.platformindex;

import java.util.ArrayList;

import org.melneren.hmall.entity.Service;
import org.melneren.hmall.entity.response.GetPlatformIndexResponse;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class PlatformIndexSimplePresenter {

    private PlatformIndexActivity mPlatformIndexActivity;

    public PlatformIndexSimplePresenter(PlatformIndexActivity platformIndexActivity) {
        mPlatformIndexActivity = platformIndexActivity;
    }


    public void getOverReview(boolean isVip) {
        if (isVip) {
            mPlatformIndexActivity.setCategoryData(GetPlatformIndexResponse.getNullList());
        } else {
            mPlatformIndexActivity.showLoadingDialog();
            HttpUtil.get(ApiUtils.getApi("platform_data/index/dataSummary"), mPlatformIndexActivity, new OnResponseListener<GetPlatformIndexResponse>() {
                @Override
                public void onSuccess(String s, GetPlatformIndexResponse getPlatformIndexResponse) {
                    mPlatformIndexActivity.setCategoryData(getPlatformIndexResponse);
                }

                @Override
                public void anyhow() {
                    mPlatformIndexActivity.dismissProgressDialog();

                }

                @Override
                public void onFailure(int i, String s, String s1) {
                    // Passing null keeps whatever the grid already shows.
                    mPlatformIndexActivity.setCategoryData(null);
                }
            });
        }
    }

    public void getVipStatus() {
        HttpUtil.get(ApiUtils.getApi("shop/shop/service"), mPlatformIndexActivity, new OnResponseListener<ArrayList<Service>>() {
            @Override
            public void onSuccess(String s, ArrayList<Service> list) {
                if (list != null) {
                    boolean isVip = false;
                    for (Service service : list) {
                        // isVip becomes true at the first service with type 2 and days <= 0. For
                        // example, [type 1 days 0, type 2 days 5] gives false and [type 2 days 0]
                        // gives true. An empty list gives false.
                        if (service.type == 2 && service.days <= 0) {
                            isVip = true;
                            break;
                        }
                    }
                    mPlatformIndexActivity.showVip(isVip);
                    getOverReview(isVip);
                }
            }

            @Override
            public void anyhow() {

            }

            // A failure leaves the VIP views and the grid as they were, and the summary request is
            // skipped.
            @Override
            public void onFailure(int i, String s, String s1) {

            }

            @Override
            public void onError() {
                super.onError();
            }
        });

    }
}
