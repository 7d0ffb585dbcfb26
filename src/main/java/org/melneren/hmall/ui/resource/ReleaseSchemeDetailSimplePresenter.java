/*
 * Backs the resource case detail screen: getDetail loads one case, keeps it in mResourceScheme and
 * hands it to the activity, and the like, collect and follow actions then read and change that
 * shared object. Each toggle action picks the HTTP verb from the current local flag, DELETE when
 * it is 1 and POST otherwise, against one endpoint. On success it flips the flag, adjusts the
 * counter and asks the activity to redraw that part. Every action except share returns at once
 * until a detail load has succeeded. Sharing captures the open share dialog's view, sends or saves
 * it, then records the share on the server.
 */
package org.melneren.hmall.ui.resource;

import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshResourceCase;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class ReleaseSchemeDetailSimplePresenter {

    /**
     * Null until the first successful getDetail; the callbacks below change this object in place,
     * so the activity and this presenter see the same counts and flags.
     */
    public ResourceScheme mResourceScheme;

    private ResourceSchemeDetailActivity mResourceSchemeDetailActivity;

    public ReleaseSchemeDetailSimplePresenter(ResourceSchemeDetailActivity resourceSchemeDetailActivity) {
        this.mResourceSchemeDetailActivity = resourceSchemeDetailActivity;
    }

    public void getDetail(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("case_id", id);
        // Failures are ignored, so mResourceScheme stays null and the action methods do nothing.
        HttpUtil.get(ApiUtils.getApi2("resourcecase/index/resourceCaseDetail"), mResourceSchemeDetailActivity, params, new OnResponseListener<ResourceScheme>() {
            @Override
            public void onSuccess(String tag, ResourceScheme resourceScheme) {
                mResourceScheme = resourceScheme;
                mResourceSchemeDetailActivity.setResourceSchemeDetail(resourceScheme);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String tag, String msg) {

            }
        });
    }

    public void likeResource(String id) {
        if (mResourceScheme == null) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("data_id", id);

        // Raw listener type so one instance can be passed to either deleteJson or postJson below.
        OnResponseListener onResponseListener = new OnResponseListener<JsonObject>() {
            @Override
            public void onSuccess(String tag, JsonObject o) {
                // The server's "zan" field decides the new state, not the local flag: -1 means the
                // like was removed. The count is floored at zero, so a stored 0 with a -1 reply
                // stays 0 rather than becoming -1.
                if (o.get("zan").getAsInt() == -1) {
                    mResourceScheme.setIs_like(0);
                    mResourceScheme.setZan_num(Math.max(0, mResourceScheme.getZan_num() - 1));
                } else {
                    mResourceScheme.setIs_like(1);
                    mResourceScheme.setZan_num(mResourceScheme.getZan_num() + 1);
                }
                mResourceSchemeDetailActivity.updateLike(mResourceScheme);
            }

            @Override
            public void onFailure(int code, String tag, String msg) {

            }

            @Override
            public void anyhow() {

            }
        };

        // The verb comes from the state before the request: a liked case (1) sends DELETE to
        // unlike, any other value sends POST to like.
        if (mResourceScheme.getIs_like() == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("resourcecase/index/zan"), mResourceSchemeDetailActivity, map, onResponseListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("resourcecase/index/zan"), mResourceSchemeDetailActivity, map, onResponseListener);
        }
    }

    public void collectResource(String id) {
        if (mResourceScheme == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("rid", "" + id);
        // The type value "11" is sent with the case id in rid to the shared collect endpoint.
        map.put("type", "11");
        OnResponseListener onResponseListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String tag, Object o) {

                // Unlike the like action, the new state is the local flag inverted, with no field
                // read from the reply; a collected case going from 5 collects becomes 0 and 4.
                if (mResourceScheme.getIs_collect() == 1) {
                    mResourceScheme.setIs_collect(0);
                    mResourceScheme.setCollect_num(Math.max(0, mResourceScheme.getCollect_num() - 1));
                } else {
                    mResourceScheme.setIs_collect(1);
                    mResourceScheme.setCollect_num(mResourceScheme.getCollect_num() + 1);
                }
                mResourceSchemeDetailActivity.updateCollect(mResourceScheme);
            }

            @Override
            public void anyhow() {
                // Runs in anyhow rather than onSuccess, so the refresh event is posted whatever
                // the request's outcome, letting other listeners reload their case lists.
                EventBus.getDefault().post(new RefreshResourceCase());
            }

            @Override
            public void onFailure(int code, String tag, String msg) {

            }

        };

        if (mResourceScheme.getIs_collect() == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/collect"), mResourceSchemeDetailActivity, map, onResponseListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("api/tools/collect"), mResourceSchemeDetailActivity, map, onResponseListener);
        }
    }

    /**
     * Follows or unfollows the case's shop rather than the case itself, so it also needs a
     * non-null shop.
     */
    public void focus() {
        if (mResourceScheme == null || mResourceScheme.getShop() == null) return;

        Map<String, String> map = new HashMap<>();
        // rid here is the shop id with type "1", not the case id used by collect.
        map.put("rid", "" + mResourceScheme.getShop().getId());
        map.put("type", "1");

        OnResponseListener onResponseListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String tag, Object o) {

                // The shop is checked again because the object could have been replaced or changed
                // between the request and this reply.
                if (mResourceScheme.getShop() != null) {
                    if (mResourceScheme.getShop().getIs_follow() == 1) {
                        mResourceScheme.getShop().setIs_follow(0);
                    } else {
                        mResourceScheme.getShop().setIs_follow(1);
                    }
                }
                mResourceSchemeDetailActivity.updateFollow(mResourceScheme);
            }

            @Override
            public void onFailure(int code, String tag, String msg) {

            }

            @Override
            public void anyhow() {

            }
        };

        if (mResourceScheme.getShop().getIs_follow() == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/focus"), mResourceSchemeDetailActivity, map, onResponseListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("api/tools/focus"), mResourceSchemeDetailActivity, map, onResponseListener);
        }
    }

    /**
     * Type 0 sends to WeChat chat, 1 to WeChat Moments, 2 saves to the gallery; any other value
     * sends nothing but still records a share and closes the dialog.
     */
    public void share(int type) {
        View view = mResourceSchemeDetailActivity.mShareResourceSchemeDialog.getDialog().getWindow().getDecorView();
        // The code block is shown and the bottom buttons hidden before the view is handed off, so
        // the captured image holds the code and not the controls.
        view.findViewById(R.id.rl_code).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cl_bottom).setVisibility(View.INVISIBLE);
        if (type == 0) {
            Utils.shareWx(mResourceSchemeDetailActivity, SHARE_MEDIA.WEIXIN, view);
        } else if (type == 1) {
            Utils.shareWx(mResourceSchemeDetailActivity, SHARE_MEDIA.WEIXIN_CIRCLE, view);
        } else if (type == 2) {
            Utils.saveToPhoto(mResourceSchemeDetailActivity, view);
        }
        addShareCount();
        mResourceSchemeDetailActivity.mShareResourceSchemeDialog.dismiss();
    }

    private void addShareCount() {
        if (mResourceScheme == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("rid", "" + mResourceScheme.getId().intValue());
        map.put("type", "15");
        map.put("url", "android");

        OnResponseListener onResponseListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String tag, Object o) {
                // The counter is only raised after the server accepts the share, so a failed
                // request leaves share_num unchanged.
                mResourceScheme.setShare_num(mResourceScheme.getShare_num().intValue() + 1);
                mResourceSchemeDetailActivity.updateShare(mResourceScheme);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String tag, String msg) {

            }
        };

        HttpUtil.postJson(ApiUtils.getApi2("api/tools/share"), mResourceSchemeDetailActivity, map, onResponseListener);
    }
}
