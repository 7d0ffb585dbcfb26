/*
 * Shows one user's profile page: a header with avatar, name, counts and a follow toggle, above a
 * two-column paged grid of that user's schemes. initView reads the "uid" extra and wires the
 * views. It starts an automatic refresh that calls getList(true) and separately requests the
 * profile info that fills the header. Load-more requests from both the adapter and the refresh
 * layout funnel into getList(false), which the isLoadingMore flag keeps to one at a time, while
 * page records the last page shown. The follow button keeps its current state in its view tag,
 * switches its look before each network call and restores the previous look if the call fails or
 * errors.
 */
package org.melneren.hmall.ui.scheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshUserFollow;
import org.melneren.hmall.entity.UserHomeInfo;
import org.melneren.hmall.entity.UserIndexScheme;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.scheme.adapter.UserInfoSchemeListAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class SchemeUserIndexActivity extends BaseActivity {

    /**
     * Passes the user id as an int extra under the key "uid", which initView reads back with
     * getInt.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, SchemeUserIndexActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * User whose page is shown; the value 0 is treated as missing and makes initView call
     * finish(). It is sent as a query parameter for the header and the list, and as "rid" in
     * follow requests.
     */
    int uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_user_index;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private SmartRefreshLayout refreshLayout;
    private View empty;
    private RecyclerView recyclerView;
    private UserInfoSchemeListAdapter adapter;
    /**
     * Number of the last page shown in the grid. A refresh resets it to 1 and each non-empty
     * load-more adds one: after a refresh page is 1, the next load-more asks for "2", and if that
     * page has items page becomes 2.
     */
    private int page = 1;
    /**
     * Set while a load-more request is pending, so a second trigger from the adapter or the
     * refresh layout returns early; anyhow clears it.
     */
    private boolean isLoadingMore;

    private RImageView userAvatar;
    private TextView userName;
    private TextView userCount;
    /**
     * Its tag holds the Boolean follow state and stays null until the header request succeeds, so
     * taps before then do nothing.
     */
    RTextView userFollow;

    @Override
    protected void initView() {
        super.initView();

        // When there are no extras, uid keeps its default 0 and finish() is called.
        if (getIntent() != null && getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getInt("uid");
        } else {
            finish();
        }

        if (uid == 0) {
            finish();
        }

        initTop("个人主页");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.list);
        empty = findViewById(R.id.empty_layout);
        userAvatar = findViewById(R.id.user_avatar);
        userName = findViewById(R.id.user_name);
        userCount = findViewById(R.id.user_count);
        userFollow = findViewById(R.id.follow);

        adapter = new UserInfoSchemeListAdapter();
        // The adapter fires getList(false) when the list nears its end, just as the refresh
        // layout's own load-more listener below does; the isLoadingMore guard lets only one of
        // them go through.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item through the activity's adapter field, and the id is turned into a
                // String by concatenating it with "".
                UserIndexScheme homeRecommend = SchemeUserIndexActivity.this.adapter.getItem(position);
                SchemeDetailActivity.start(SchemeUserIndexActivity.this, "" + homeRecommend.id);
            }
        });
        // Shown by the adapter when its data is empty.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);


        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Two equal columns, matching the span count above, with 10dp gaps; the last argument also
        // adds spacing at the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            getList(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            getList(false);
        });
        // Triggers the refresh listener, so the first page is loaded through getList(true) without
        // any user gesture.
        refreshLayout.autoRefresh();

        // 获取用户信息
        HttpUtil.get(ApiUtils.getApi2("user/user/homeinfo?uid=" + uid), this, new OnResponseListener<UserHomeInfo>() {
            @Override
            public void onSuccess(String message, UserHomeInfo info) {
                GlideUtil.show(SchemeUserIndexActivity.this, info.headimgurl, userAvatar, GlideUtil.headImgOptions());
                userName.setText(info.nickname);
                userCount.setText("作品 " + info.works + " | 粉丝 " + info.focusNum + " | 人气 " + info.view);
                // A value of 1 means the viewer already follows this user, shown as a white button
                // with pink border and text and tag true; any other value gives the filled pink
                // style with white text and tag false.
                if (info.isAttention == 1) {
                    userFollow.setText("已关注");
                    userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                    userFollow.getHelper().setBorderWidthNormal(1);
                    userFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                    userFollow.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                    userFollow.setTag(true);
                } else {
                    userFollow.setText("关注");
                    userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                    userFollow.getHelper().setBorderWidthNormal(1);
                    userFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#FF3672"));
                    userFollow.getHelper().setTextColorNormal(Color.WHITE);
                    userFollow.setTag(false);
                }
            }

            @Override
            public void onFailure(int errCode, String failMessage, String errMessage) {

            }

            @Override
            public void anyhow() {

            }
        });

        userFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the tag, so a logged-out user is sent to log in even
                // before the header has loaded.
                if (!isLogin()) {
                    gotoLogin();
                    return;
                }
                if (userFollow.getTag() == null) {
                    return;
                }
                // equals(false) compares against a boxed Boolean, so a false tag means not yet
                // followed and starts a follow.
                if (userFollow.getTag().equals(false)) {
                    // The button is disabled and switched to the followed look at once; it is
                    // enabled again in anyhow.
                    userFollow.setEnabled(false);
                    userFollow.setText("已关注");
                    userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                    userFollow.getHelper().setBorderWidthNormal(1);
                    userFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                    userFollow.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                    userFollow.setTag(true);
                    //点关注
                    Map<String, Object> map = new HashMap<>();
                    // The follow POST below and the unfollow DELETE send the same body: the target
                    // user's id as "rid" and "type" set to "2".
                    map.put("rid", uid);
                    map.put("type", "2");
                    HttpUtil.postJson(ApiUtils.getApi2("api/tools/focus"), SchemeUserIndexActivity.this, map, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String message, Object data) {
                            ToastUtils.showShort("关注成功");
                            // Lets any EventBus subscriber know that the follow state changed;
                            // unfollow posts the same event.
                            EventBus.getDefault().post(new RefreshUserFollow());
                        }

                        @Override
                        public void anyhow() {
                            userFollow.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int errCode, String failMessage, String errMessage) {
                            // Restores the unfollowed look and tag false, so the next tap tries to
                            // follow again; onError below does the same.
                            userFollow.setText("关注");
                            userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                            userFollow.getHelper().setBorderWidthNormal(1);
                            userFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#FF3672"));
                            userFollow.getHelper().setTextColorNormal(Color.WHITE);
                            userFollow.setTag(false);
                        }

                        @Override
                        public void onError() {
                            userFollow.setText("关注");
                            userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                            userFollow.getHelper().setBorderWidthNormal(1);
                            userFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#FF3672"));
                            userFollow.getHelper().setTextColorNormal(Color.WHITE);
                            userFollow.setTag(false);
                        }
                    });
                } else {
                    // Unfollowing needs the user to confirm in a dialog first; nothing changes if
                    // the dialog is dismissed.
                    AlertUtil.dialog2(SchemeUserIndexActivity.this, "确认取消关注吗？", dialogView -> {
                        // 取消关注
                        userFollow.setEnabled(false);
                        userFollow.setText("关注");
                        userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                        userFollow.getHelper().setBorderWidthNormal(1);
                        userFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#FF3672"));
                        userFollow.getHelper().setTextColorNormal(Color.WHITE);
                        userFollow.setTag(false);

                        Map<String, Object> map = new HashMap<>();
                        map.put("rid", uid);
                        map.put("type", "2");
                        // Sends the same JSON map as the follow POST, but with a DELETE request.
                        HttpUtil.deleteJson(ApiUtils.getApi2("api/tools/focus"), SchemeUserIndexActivity.this, map, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String message, Object data) {
                                ToastUtils.showShort("取消关注成功");
                                EventBus.getDefault().post(new RefreshUserFollow());
                            }

                            @Override
                            public void anyhow() {
                                userFollow.setEnabled(true);
                            }

                            @Override
                            public void onFailure(int errCode, String failMessage, String errMessage) {
                                // Restores the followed look and tag true after a failed unfollow;
                                // onError does the same.
                                userFollow.setText("已关注");
                                userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                                userFollow.getHelper().setBorderWidthNormal(1);
                                userFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                                userFollow.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                                userFollow.setTag(true);
                            }

                            @Override
                            public void onError() {
                                userFollow.setText("已关注");
                                userFollow.getHelper().setBorderColorNormal(Color.parseColor("#FF3672"));
                                userFollow.getHelper().setBorderWidthNormal(1);
                                userFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                                userFollow.getHelper().setTextColorNormal(Color.parseColor("#FF3672"));
                                userFollow.setTag(true);
                            }
                        });
                    });
                }
            }
        });

    }

    /**
     * Loads one page of the user's schemes. A refresh requests page 1 and replaces the grid; a
     * load-more requests page + 1 and appends it. Only load-more is guarded by isLoadingMore, so a
     * refresh can start while a load-more is pending.
     */
    private void getList(boolean isRefresh) {
        if (!isRefresh) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        Map<String, String> map = new HashMap<>();
        // page itself is not changed here; it moves only after a successful response, so a failed
        // load-more asks for the same page next time.
        map.put("page", isRefresh ? "1" : String.valueOf(page + 1));
        map.put("size", "10");
        map.put("type", "1");
        map.put("uid", uid + "");

        HttpUtil.get(ApiUtils.getApi2("user/user/user_index"), this, map, new OnResponseListener<PageListResponse<UserIndexScheme>>() {
            @Override
            public void onSuccess(String message, PageListResponse<UserIndexScheme> response) {
                // An empty page means different things: after a refresh the user has no schemes,
                // so the data is cleared and the empty layout replaces the refresh layout; after a
                // load-more the list has ended, so a "no more data" footer is added and further
                // load-more is turned off.
                if (response.list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.getData().clear();
                        adapter.removeAllFooterView();
                        empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        adapter.loadMoreEnd();
                        View view = LayoutInflater.from(SchemeUserIndexActivity.this).inflate(R.layout.item_no_more_data, null);
                        adapter.setFooterView(view);
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    // Any non-empty result brings the list back into view, even after an earlier
                    // empty refresh.
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        // setNewData replaces everything shown before, so stale pages are dropped
                        // on refresh.
                        adapter.setNewData(response.list);
                    } else {
                        // page is incremented only here, after items for page + 1 were actually
                        // received.
                        page++;
                        adapter.addData(response.list);
                    }
                }
            }

            // A failed request leaves the grid and page unchanged.
            @Override
            public void onFailure(int errCode, String failMessage, String errMessage) {

            }

            @Override
            public void anyhow() {
                // Stops the indicator that started the request. For a load-more it also clears
                // isLoadingMore so the next load-more can run, and ends the loading state in both
                // the refresh layout and the adapter.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    isLoadingMore = false;
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}
