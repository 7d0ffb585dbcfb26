/*
 * Handles the server's answer to the publish request. On success it toasts, posts a DynamicEvent
 * on the default EventBus for subscribers and closes PublishActivity; on failure it toasts the
 * server's message.
 */
package org.melneren.hmall.ui.discovery;

import org.melneren.hmall.entity.DynamicEvent;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

class PublishResponseListener extends OnResponseListener<Object> {
    final PublishActivity activity;

    PublishResponseListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String msg, Object data) {
        activity.toast("发布成功");
        EventBus.getDefault().post(new DynamicEvent());
        activity.finish();
    }

    @Override
    public void anyhow() {
        activity.tvPublish.setEnabled(true);
        activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int code, String msg, String e) {
        activity.toast(msg);
    }
}
