/*
 * Makes the server calls for ServicesActivity: it fetches the service list and the per-type
 * statuses, and posts status changes. Service list results go to setMineServices while a loading
 * dialog is shown, with null standing for a failure. Statuses reach setMineServicesStatus only on
 * success. The response to a status change is not used.
 */
package org.melneren.hmall.ui.cathouse3.services;

import java.util.ArrayList;

import org.melneren.hmall.entity.Service;
import org.melneren.hmall.entity.ServiceStatus;
import org.melneren.hmall.entity.request.ChangeServiceStatus;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ServicesSimplePresenter {

    private ServicesActivity mServicesActivity;

    public ServicesSimplePresenter(ServicesActivity servicesActivity) {
        mServicesActivity = servicesActivity;
    }

    /**
     * 获取我的服务
     */
    public void getMineServices() {
        // The dialog opens before the request and is closed only in anyhow, not in the success or
        // failure branches.
        mServicesActivity.showLoadingDialog();
        HttpUtil.get(ApiUtils.getApi("shop/shop/service"), mServicesActivity, new OnResponseListener<ArrayList<Service>>() {
            @Override
            public void onSuccess(String msg, ArrayList<Service> data) {
                mServicesActivity.setMineServices(data);
            }

            @Override
            public void anyhow() {
                mServicesActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String showMsg) {
                // Passing null makes the activity show its empty layout.
                mServicesActivity.setMineServices(null);
            }

            @Override
            public void onError() {
                super.onError();
                mServicesActivity.setMineServices(null);
            }
        });
    }


    public void getMineServicesStatus() {
        HttpUtil.get(ApiUtils.getApi("notify_manage/index/index"), mServicesActivity, new OnResponseListener<ArrayList<ServiceStatus>>() {
            @Override
            public void onSuccess(String msg, ArrayList<ServiceStatus> data) {
                mServicesActivity.setMineServicesStatus(data);
            }

            // Failures are ignored, so the adapter keeps the statuses it already had.
            @Override
            public void onFailure(int code, String msg, String showMsg) {

            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void anyhow() {

            }
        });
    }


    /**
     * Posts the type and status as a JSON ChangeServiceStatus body. The checkbox is not reverted
     * if this fails, and the statuses are not fetched again afterwards.
     */
    public void changeStatus(int type, int status) {
        HttpUtil.postJson(ApiUtils.getApi("notify_manage/index/updateStatus"), mServicesActivity, new ChangeServiceStatus(type, status),
                new OnResponseListener<ArrayList<ServiceStatus>>() {

                    @Override
                    public void onSuccess(String msg, ArrayList<ServiceStatus> data) {

                    }

                    @Override
                    public void onFailure(int code, String msg, String showMsg) {

                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void anyhow() {

                    }
                });
    }
}
