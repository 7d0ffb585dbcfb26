/*
 * Performs the message requests for MessageListActivity and pushes the results back to it. It
 * keeps two pieces of shared state: the next page to fetch and the message type. getDataList sends
 * both with a limit of 10, and each non-empty page advances the page counter, so repeated calls
 * walk forward until resetPage sets it back to 1. readMsg sends a read mark whose result is
 * ignored. readAllMsg shows a loading dialog, asks the server to mark a type read and triggers a
 * refresh on success.
 */
package org.melneren.hmall.ui.cathouse3.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.entity.MessageList;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.request.ReadMessageRequest;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class MessageListSimplePresenter {

    /**
     * This is the 1-based index of the next page to request. It also tells the activity whether a
     * result is a first page.
     */
    private int mCurrentPageIndex = 1;
    private MessageListActivity mMessageListActivity;
    private int mType = 1;

    public MessageListSimplePresenter(MessageListActivity messageListActivity) {
        mMessageListActivity = messageListActivity;
    }

    public void setTypeId(int typeId) {
        mType = typeId;
    }

    public void getDataList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", "10");
        map.put("page", "" + mCurrentPageIndex);
        map.put("type", mType + "");
        HttpUtil.get(ApiUtils.getApi("message/index/showMessage"), mMessageListActivity, map, new OnResponseListener<PageList<MessageList>>() {
            @Override
            public void onSuccess(String msg, PageList<MessageList> detialData) {
                if (detialData != null) {
                    // An empty page does not advance the index, so the next load-more asks for the
                    // same page again.
                    mMessageListActivity.setData(mCurrentPageIndex != 1, detialData.list);
                    if (!detialData.list.isEmpty()) {
                        mCurrentPageIndex++;
                    }
                } else {
                    // A null body is reported as a null list, which setData treats as having no
                    // more data.
                    mMessageListActivity.setData(mCurrentPageIndex != 1, null);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String data) {
                // Failures report an empty first page. setData therefore clears the list to the
                // empty view and stops load-more, even when the page that failed was a later one.
                mMessageListActivity.setData(false, new ArrayList<>());
            }

            @Override
            public void onError() {
                super.onError();
                mMessageListActivity.setData(false, new ArrayList<>());
            }
        });
    }

    public void resetPage() {
        mCurrentPageIndex = 1;
    }

    /**
     * The activity has already marked the row read locally, so every outcome of this request is
     * ignored.
     */
    public void readMsg(long id) {
        HttpUtil.putJson(ApiUtils.getApi("message/index/readMessage"), mMessageListActivity, new ReadMessageRequest(id), new OnResponseListener<Object>() {

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void onSuccess(String msg, Object object) {

            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    public void readAllMsg(long type) {
        mMessageListActivity.showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // The method argument is sent as the type.
        map.put("type", type + "");
        // anyhow closes the loading dialog. On success, startRefresh reloads from page 1 through
        // the activity's refresh listener. On failure the list is left as it was.
        HttpUtil.putJson(ApiUtils.getApi("message/index/readAllMessage"), mMessageListActivity, map, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                mMessageListActivity.startRefresh();
            }

            @Override
            public void anyhow() {
                mMessageListActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });
    }
}
