/*
 * Builds the request for one ranking list and passes the parsed rows back to
 * RankingListByResourceFragment.setRankingList. The fragment sets the ranking type and day filter
 * beforehand, and each getList call reads them. Success and failure both end in setRankingList,
 * with an empty list standing for no data.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.melneren.hmall.entity.response.GetRankingListResponse;
import org.melneren.hmall.ui.cathouse3.adapter.RankingListPagerAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class RankingListByResourceSimplePresenter<T> {

    /**
     * The page number sent with each request; only page 1 is requested, since nothing in this
     * class changes it.
     */
    private int mPage = 1;
    private RankingListPagerAdapter.RankingListByType mRankingListByType;
    private RankingListByResourceFragment mRankingListByResourceFragment;
    /**
     * The day filter code, which is 1 until setRankingFilterByDay is called; it is sent under the
     * rank_day_tyep key.
     */
    private int mFilterDay = 1;

    public RankingListByResourceSimplePresenter(RankingListByResourceFragment rankingListByResourceFragment) {
        mRankingListByResourceFragment = rankingListByResourceFragment;
    }

    public void setRankingFilterByDay(int day) {
        mFilterDay = day;
    }

    public void setRankingListType(RankingListPagerAdapter.RankingListByType rankingListByType) {
        mRankingListByType = rankingListByType;
    }

    public void getList() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for 50 rows per request.
        params.put("limit", "50");
        // mRankingListByType must be set before getList runs, or reading its type field throws.
        params.put("rank_type", mRankingListByType.type + "");
        params.put("rank_day_tyep", mFilterDay + "");
        params.put("page", mPage + "");

        String api = ApiUtils.getApi("platform_data/index/fullRank");
        HttpUtil.get(api, mRankingListByResourceFragment.getContext(), params, new OnResponseListener<GetRankingListResponse<Object>>() {
            @Override
            public void anyhow() {

            }

            @Override
            public void onSuccess(String msg, GetRankingListResponse<Object> object) {
                // A missing body or list gives an empty list, so the fragment shows its empty
                // view; otherwise getItemList converts the rows for this ranking type.
                if (object == null || object.list == null) {
                    mRankingListByResourceFragment.setRankingList(new ArrayList<>());
                } else {
                    mRankingListByResourceFragment.setRankingList(object.getItemList(mRankingListByType));
                }
            }

            // A failure or a network error is passed on as an empty list, so the refresh ends and
            // the fragment shows its empty view.
            @Override
            public void onFailure(int code, String msg, String url) {
                mRankingListByResourceFragment.setRankingList(new ArrayList<>());
            }

            // onError also comes for a request cancelled when the screen closes, after the
            // fragment has left it.
            @Override
            public void onError() {
                super.onError();
                if (mRankingListByResourceFragment.isAdded()) {
                    mRankingListByResourceFragment.setRankingList(new ArrayList<>());
                }
            }
        });
    }
}
