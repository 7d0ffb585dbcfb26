/*
 * Builds resource-case release requests for ResourceSchemeReleaseActivity and sends them to the
 * resource/resource_case/index endpoint. It also loads an existing case back into that activity.
 * releaseImage and releaseVideo both funnel into release, which POSTs when case_id is empty and
 * PUTs otherwise. Results reach the activity through three calls: showReleaseSuccess on success,
 * showOpenVip when the server fails with code 1, and restoreData when loadData fetches a case.
 */
package org.melneren.hmall.ui.resource.release;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.melneren.hmall.beans.ReleaseResourceRequest;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.entity.VipSchemeInfo;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ReleaseSimplePresenter {
    /**
     * The activity receives the outcome callbacks and is also passed to HttpUtil with every
     * request.
     */
    private ResourceSchemeReleaseActivity mResourceSchemeReleaseActivity;



    public ReleaseSimplePresenter(ResourceSchemeReleaseActivity mResourceSchemeReleaseActivity) {
        this.mResourceSchemeReleaseActivity = mResourceSchemeReleaseActivity;
    }

    /**
     * 若图片列表中含有 mp4 视频，则将其作为视频地址提交，并清空图片列表
     */
    public void releaseImage(String title, ArrayList<String> tags, String coverImg, ArrayList<String> imgs,
                             String content,
                             String case_id, String rid) {

        String video_url = "";
        // Only the first entry containing mp4 is taken. For imgs [a.jpg, b.mp4, c.mp4], video_url
        // becomes b.mp4 and the list is emptied. The caller's own list is cleared, not a copy.
        // With no match, video_url stays empty and imgs is sent as given.
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i).contains("mp4")) {
                video_url = imgs.get(i);
                imgs.clear();
                break;
            }
        }
        release(title, tags, coverImg, imgs, content, video_url, case_id, rid);
    }

    /**
     * The argument order differs from releaseImage: content comes before coverImg, and video_url
     * is passed in explicitly instead of being picked out of imgs.
     */
    public void releaseVideo(String title, ArrayList<String> tags, String content, String coverImg, String video_url,
                             ArrayList<String> imgs,
                             String case_id, String rid) {

        release(title, tags, coverImg, imgs, content, video_url, case_id, rid);
    }

    private void release(String title, ArrayList<String> tags, String cover_img, ArrayList<String> imgs,
                         String content,
                         String video_url,
                         String case_id, String rid) {
        ReleaseResourceRequest releaseSimpleRequest = new ReleaseResourceRequest();
        releaseSimpleRequest.title = title;
        releaseSimpleRequest.tags = tags;
        releaseSimpleRequest.cover_img = cover_img;
        releaseSimpleRequest.imgs = imgs;
        releaseSimpleRequest.content = content;
        releaseSimpleRequest.video_url = video_url;
        // case_id is put on the request only in the update branch below.
        releaseSimpleRequest.rid = rid;

        OnResponseListener onResponseListener =
                new OnResponseListener<ArrayList<VipSchemeInfo>>() {
                    @Override
                    public void anyhow() {

                    }

                    @Override
                    public void onSuccess(String ret, ArrayList<VipSchemeInfo> result) {
                        mResourceSchemeReleaseActivity.showReleaseSuccess();
                    }

                    @Override
                    public void onFailure(int code, String ret, String message) {
                        // Code 1 is the only failure the activity hears about; other failures and
                        // the parsed result list are ignored.
                        if (code == 1) {
                            mResourceSchemeReleaseActivity.showOpenVip();
                        }
                    }
                };

        if (TextUtils.isEmpty(case_id)) {
            HttpUtil.postJson(ApiUtils.getApi("resource/resource_case/index"),
                    mResourceSchemeReleaseActivity,
                    releaseSimpleRequest,
                    onResponseListener);
        } else {
            // An update differs from a create only by carrying case_id in the body and by using
            // PUT; the URL is the same.
            releaseSimpleRequest.case_id = case_id;
            HttpUtil.putJson(ApiUtils.getApi("resource/resource_case/index"),
                    mResourceSchemeReleaseActivity,
                    releaseSimpleRequest,
                    onResponseListener);
        }
    }

    public void loadData(int id) {
        // An id of 0 or below sends no request, and a failed request is silently dropped, so the
        // form is left as it is in both cases.
        if (id > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(id));
            HttpUtil.get(ApiUtils.getApi("resource/resource_case/index"),
                    mResourceSchemeReleaseActivity,
                    map,
                    new OnResponseListener<ResourceScheme>() {
                        @Override
                        public void anyhow() {

                        }

                        @Override
                        public void onSuccess(String ret, ResourceScheme resourceScheme) {
                            mResourceSchemeReleaseActivity.restoreData(resourceScheme);
                        }

                        @Override
                        public void onFailure(int code, String ret, String message) {

                        }
                    });
        }
    }
}
