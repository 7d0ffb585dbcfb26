/*
 * Loads and updates a scheme's detail for SchemeDetailActivity, which it holds and calls back with
 * each result. getSchemeDetail stores the response in mSchemeDetailResponse; like, collect and
 * follow return early until it is set. Each of these reads its is_like, is_collect or is_follow
 * flag, sends DELETE when it is 1 and POST otherwise, then flips the flag locally on success and
 * pushes the object to the activity. subscribe posts when its flag is 0, and otherwise asks for
 * confirmation and sends a PUT. Recommendations are paged with their own counter, accumulated in
 * recommendSchemes and reset with clearPage. Collect and subscribe post RefreshScheme and follow
 * posts RefreshUserFollow on the EventBus.
 */
package org.melneren.hmall.ui.scheme;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.beans.event.RefreshScheme;
import org.melneren.hmall.beans.event.RefreshUserFollow;
import org.melneren.hmall.entity.RecommendScheme;
import org.melneren.hmall.entity.response.GetSchemeDetailResponse;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class SchemeDetailSimplePresenter {

    /**
     * Next recommendation page to request; starts at 1, advances only after a non-empty page and
     * is reset by clearPage.
     */
    private int page = 1;
    /**
     * All recommendation pages loaded so far, in order; the same list instance is passed to the
     * activity on each update.
     */
    private final ArrayList<RecommendScheme> recommendSchemes = new ArrayList<>();
    private SchemeDetailActivity mSchemeDetailActivity;
    /**
     * Last loaded detail; its flags are the local state for the toggles and are changed in place
     * after each successful request.
     */
    private GetSchemeDetailResponse mSchemeDetailResponse;
    public SchemeDetailSimplePresenter(SchemeDetailActivity schemeDetailActivity) {
        mSchemeDetailActivity = schemeDetailActivity;
    }

    public void getSchemeDetail(String pid) {
        // The dialog shown here is dismissed from each of the three callbacks below.
        mSchemeDetailActivity.showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        HttpUtil.get(ApiUtils.getApi2("scheme/index/detail"), mSchemeDetailActivity, map, new OnResponseListener<GetSchemeDetailResponse>() {
            @Override
            public void anyhow() {
                mSchemeDetailActivity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String msg, GetSchemeDetailResponse response) {
                mSchemeDetailActivity.dismissProgressDialog();
                // Stored before the activity is updated so the toggle methods act on the same
                // object the activity shows.
                mSchemeDetailResponse = response;
                mSchemeDetailActivity.setDetailResponse(mSchemeDetailResponse);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                mSchemeDetailActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Call before loading recommendations for a new scheme so the next response replaces
     * recommendSchemes instead of appending to it.
     */
    public void clearPage() {
        page = 1;
    }

    public void getRecommendList(String pid) {
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        // Pages of 6; e.g. after two non-empty pages page is 3, so the next call asks for "3".
        map.put("page", page + "");
        map.put("limit", "6");
        HttpUtil.get(ApiUtils.getApi2("scheme/index/recommend"), mSchemeDetailActivity, map, new OnResponseListener<PageListResponse<RecommendScheme>>() {
            @Override
            public void anyhow() {
            }

            @Override
            public void onSuccess(String msg, PageListResponse<RecommendScheme> response) {
                // A page 1 response replaces everything accumulated before.
                if (page == 1) {
                    recommendSchemes.clear();
                }
                // A null or empty list leaves page unchanged and skips the activity update, so the
                // list on screen stays and a repeat call asks for the same page again.
                if (response.list != null && !response.list.isEmpty()) {
                    recommendSchemes.addAll(response.list);
                    mSchemeDetailActivity.setRecommendList(recommendSchemes);
                    page++;
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {
            }
        });
    }

    public void likeScheme(String schemeId) {
        // Without a loaded detail there is no is_like to choose the request method from.
        if (mSchemeDetailResponse == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("sid", schemeId + "");

        OnResponseListener<Object> likeListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object response) {
                // Flipped locally instead of refetching: a successful call means the state is now
                // the opposite of what it was when sent, e.g. is_like 1 sends DELETE and becomes
                // 0.
                if (mSchemeDetailResponse.is_like == 1) {
                    mSchemeDetailResponse.is_like = 0;
                } else {
                    mSchemeDetailResponse.is_like = 1;
                }

                mSchemeDetailActivity.updateLike(mSchemeDetailResponse);
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String msg, String data) {
            }
        };

        // The method follows the current flag: 1 sends DELETE to undo, any other value sends POST.
        // The listener reads the flag again on success, so its flip matches this choice as long as
        // nothing changes the flag in between.
        if (mSchemeDetailResponse.is_like == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("scheme/scheme/like"), mSchemeDetailActivity, map, likeListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("scheme/scheme/like"), mSchemeDetailActivity, map, likeListener);
        }
    }

    public void collectScheme(String pid) {
        if(mSchemeDetailResponse == null) return;

        Map<String, String> map = new HashMap<>();
        // Uses the same "type" value "3" that the collection screens send when listing folders and
        // collected items.
        map.put("rid", pid + "");
        map.put("type", "3");


        OnResponseListener<Object> collectListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object response) {
                if (mSchemeDetailResponse.is_collect == 1) {
                    mSchemeDetailResponse.is_collect = 0;
                } else {
                    mSchemeDetailResponse.is_collect = 1;
                }
                mSchemeDetailActivity.updateCollect(mSchemeDetailResponse);
            }

            @Override
            public void anyhow() {

                // Posted from anyhow rather than onSuccess; SchemeCollectItemFragment answers
                // RefreshScheme with a list refresh.
                EventBus.getDefault().post(new RefreshScheme());
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }
        };

        if (mSchemeDetailResponse.is_collect == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/collect"), mSchemeDetailActivity, map, collectListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("api/tools/collect"), mSchemeDetailActivity, map, collectListener);
        }


    }

    public void focus() {
        if(mSchemeDetailResponse == null) return;

        Map<String, String> map = new HashMap<>();
        // The follow target is the scheme's author, sent as rid with type 2.
        map.put("rid", mSchemeDetailResponse.user.getId() + "");
        map.put("type", "2");


        OnResponseListener<Object> focusListener = new OnResponseListener<Object>() {

            @Override
            public void anyhow() {
            }

            @Override
            public void onSuccess(String msg, Object response) {
                if (mSchemeDetailResponse.is_follow == 1) {
                    mSchemeDetailResponse.is_follow = 0;
                } else {
                    mSchemeDetailResponse.is_follow = 1;
                }

                mSchemeDetailActivity.updateFollow(mSchemeDetailResponse);
                // Posted only after the follow change succeeded and the activity was updated.
                EventBus.getDefault().post(new RefreshUserFollow());
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }
        };

        if (mSchemeDetailResponse.is_follow == 1) {
            HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/focus"), mSchemeDetailActivity, map, focusListener);
        } else {
            HttpUtil.postJson(ApiUtils.getApi2("api/tools/focus"), mSchemeDetailActivity, map, focusListener);
        }
    }

    /**
     * Only forwards the URL and tag to the activity's download pop-up.
     */
    public void startDownload(String imageUrl, int tag) {
        mSchemeDetailActivity.showDownloadPopWindow(imageUrl, tag);
    }

    public void getMoreImg(String pid) {
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        map.put("start", "1");
        HttpUtil.get(ApiUtils.getApi2("scheme/index/schemeimgs"), mSchemeDetailActivity, map, new OnResponseListener<ArrayList<String>>() {
            @Override
            public void onSuccess(String msg, ArrayList<String> response) {
                if (response != null && !response.isEmpty()) {
                    // Replaces imgs on the stored detail in place and hands the same object to
                    // setImages; a null or empty list keeps the current images.
                    mSchemeDetailResponse.imgs = response;
                    mSchemeDetailActivity.setImages(mSchemeDetailResponse, false);
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                // The only request here that shows the server message on failure.
                ToastUtils.showShort(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    public void subscribe(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", id);
        OnResponseListener<Object> onResponseListener = new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object response) {
                // The toast is picked from the flag before it flips, e.g. is_subscribe 1 shows the
                // unsubscribe message and sets the flag to 0.
                if (mSchemeDetailResponse.is_subscribe == 1) {
                    ToastUtils.showShort("取消订阅成功");
                    mSchemeDetailResponse.is_subscribe = 0;
                } else {
                    ToastUtils.showShort("订阅成功");
                    mSchemeDetailResponse.is_subscribe = 1;
                }

                mSchemeDetailActivity.updateConfirm(mSchemeDetailResponse);

                EventBus.getDefault().post(new RefreshScheme());
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        };
        // Subscribing posts at once; for any other flag value the user must confirm in a dialog
        // first, and the cancel request is sent as PUT to the same endpoint with the same
        // listener.
        if (mSchemeDetailResponse.is_subscribe == 0) {
            HttpUtil.postJson(ApiUtils.getApi2("scheme/index/subscribe"), mSchemeDetailActivity, map, onResponseListener);
        } else {
            AlertUtil.dialog2(mSchemeDetailActivity, "确认取消订阅吗？", view -> {
                HttpUtil.putJson(ApiUtils.getApi2("scheme/index/subscribe"), mSchemeDetailActivity, map, onResponseListener);
            });
        }
    }
}
