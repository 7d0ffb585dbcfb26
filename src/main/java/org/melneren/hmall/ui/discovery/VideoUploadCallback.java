/*
 * Completes the video upload step of PublishActivity's publish click. On success it records the
 * object key as videoUrl and clicks publish again, which moves on to the cover upload. On failure
 * it logs whichever exception is present, closes the progress dialog and re-enables the button,
 * leaving videoUrl null.
 */
package org.melneren.hmall.ui.discovery;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.melneren.hmall.util.LogUtil;

class VideoUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final PublishActivity activity;
    final String objectKey;

    VideoUploadCallback(PublishActivity activity, String objectKey) {
        this.activity = activity;
        this.objectKey = objectKey;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        activity.runOnUiThread(() -> {
            activity.dismissProgressDialog();
            activity.tvPublish.setEnabled(true);
            // Setting the key before performClick makes the next pass skip the video upload.
            activity.videoUrl = objectKey;
            activity.tvPublish.performClick();
        });
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // The SDK passes a client-side or a service-side exception; a null one is skipped.
        if (clientException != null) {
            LogUtil.d(clientException.getMessage());
        }
        if (serviceException != null) {
            LogUtil.d(serviceException.getMessage());
        }
        activity.runOnUiThread(() -> {
            activity.dismissProgressDialog();
            activity.tvPublish.setEnabled(true);
            activity.toast("上传出错");
        });
    }
}
