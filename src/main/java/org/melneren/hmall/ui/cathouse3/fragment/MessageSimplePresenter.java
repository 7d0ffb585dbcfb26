/*
 * Fetches the message categories for MessageFragment and hands them to setList. Success passes the
 * response's list, while an empty response, a failure or a network error passes null, so the
 * fragment's refresh ends in each of these cases.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import org.melneren.hmall.entity.response.GetMessageListResponse;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class MessageSimplePresenter {

    private MessageFragment mMessageFragment;

    public MessageSimplePresenter(MessageFragment messageFragment) {
        mMessageFragment = messageFragment;
    }

    public void getList() {
        String api = ApiUtils.getApi("message/index/messageType");
        HttpUtil.get(api, mMessageFragment.getContext(), new OnResponseListener<GetMessageListResponse>() {

            @Override
            public void onSuccess(String msg, GetMessageListResponse object) {
                // A null body is treated the same as a failure.
                if (object == null) {
                    mMessageFragment.setList(null);
                } else {
                    mMessageFragment.setList(object.getList());
                }
            }

            @Override
            public void onFailure(int code, String msg, String url) {
                // The failure code and message are not passed on; the fragment only receives null.
                mMessageFragment.setList(null);
            }

            @Override
            public void onError() {
                super.onError();
                mMessageFragment.setList(null);
            }

            @Override
            public void anyhow() {
            }
        });
    }
}
