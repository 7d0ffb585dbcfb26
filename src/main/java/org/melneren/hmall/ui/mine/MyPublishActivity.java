/*
 * Lists the current user's published help requests (type "4") with pull-to-refresh and paged
 * loading, filtered by status 1 or 2 chosen from a drop-down popup. initData must run before
 * initView, because initView uses the views and mContext that initData sets. Each row can be acted
 * on through a confirmation popup: items with status 1 are closed with a PUT, and all others are
 * deleted with a DELETE, both sent to the same endpoint. On success the row is removed from the
 * local list. Pagination state (helpPage) and the filter (status) are shared fields that getList,
 * the type popup and the refresh listeners all read or change.
 */
package org.melneren.hmall.ui.mine;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.mine.adapter.MyHelpAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.utils.Tools;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

//我的发布
public class MyPublishActivity extends OldBaseActivity implements View.OnClickListener {

    /**
     * Set in initData; it stays null until then, and initView passes it to LayoutInflater and the
     * layout manager.
     */
    private MyPublishActivity mContext;
    SmartRefreshLayout refreshView;
    RecyclerView rvPublishHelp;
    MyHelpAdapter helpAdapter;
    ArrayList<HelpInfo> helpList = new ArrayList<>();
    View publish_back;
    View publish_screen;
    RelativeLayout publish_top;
    LinearLayout llMyPublish;
    /**
     * Position of the row whose close or delete was confirmed. It is saved as a field so the
     * asynchronous callbacks can remove that row.
     */
    int helpActionPos;
    /**
     * helpPage is the last page loaded into helpList. status is the filter sent as "status": 1 by
     * default, or 2 when chosen in the type popup.
     */
    private int helpPage, status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_publish;
    }

    private void assignViews() {
        rvPublishHelp = (RecyclerView) findViewById(R.id.rv_publish_help);
        refreshView = (SmartRefreshLayout) findViewById(R.id.refresh_my_publish);
        llMyPublish = (LinearLayout) findViewById(R.id.ll_my_publish);
        publish_top = (RelativeLayout) findViewById(R.id.publish_top);
        publish_back = findViewById(R.id.publish_back);
        publish_screen = findViewById(R.id.publish_screen);
    }

    protected void initView() {
        super.initView();
        // Top bar height is the status bar plus 44dp in pixels. For example, a 63px status bar at
        // density 3 gives 63 + 132 = 195px.
        publish_top.getLayoutParams().height = Utils.getStatusBarHeight(this) + Utils.dp2px(this, 44);
        publish_top.requestLayout();
        refreshView.setRefreshHeader(new RefreshHeader(this));
        refreshView.setHeaderHeight(50);
        // Load-more stays off until a page comes back with 10 or more items, which suggests there
        // could be another page.
        refreshView.setEnableLoadMore(false);
        refreshView.setOnRefreshListener(refreshLayout -> getList(true));
        refreshView.setOnLoadMoreListener(refreshLayout -> getList(false));

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvPublishHelp.setLayoutManager(manager);
        helpAdapter = new MyHelpAdapter(R.layout.help_item, helpList);
        rvPublishHelp.setAdapter(helpAdapter);
        // The adapter shows this "暂无求助" view whenever helpList is empty.
        View layout_empty = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, rvPublishHelp, false);
        TextView tv_empty = (TextView) layout_empty.findViewById(R.id.tv_empty);
        tv_empty.setText("暂无求助");
        helpAdapter.setEmptyView(layout_empty);

        helpAdapter.setClicklistener(new MyHelpAdapter.ClickListenerInterface() {
            @Override
            public void doSee(int position) {

            }

            // Same prompts as the help_celcel child click: status 1 asks to confirm completion,
            // and any other status asks to confirm deletion.
            @Override
            public void doCancel(int position) {
                if (1 == helpList.get(position).getStatus()) {
                    showStopPop(position, "请确认求助是否已完成，完成后此条求助的联系渠道将被关闭。");
                } else {
                    showStopPop(position, "该需求已完成，确认删除该条求助？");
                }
            }
        });

        // autoRefresh fires the refresh listener, which calls getList(true) to load page 1.
        showHelp();

        setAdapterClickListener();

    }

    protected void initData() {
        assignViews();
        mContext = this;
        status = 1;
        helpPage = 1;
    }

    /**
     * A refresh requests page 1, and a load-more requests helpPage + 1. helpPage advances only
     * after a non-empty page arrives, so a failed load-more asks for the same page again. For
     * example, a refresh returning 10 items enables load-more, and a following page of 4 items
     * sets helpPage to 2 and disables it.
     */
    private void getList(boolean is_refresh) {
        Map<String, String> param = new HashMap<>();
        param.put("page", is_refresh ? "1" : String.valueOf(helpPage + 1));
        param.put("type", "4");
        param.put("status", "" + status);
        HttpUtil.get(ApiUtils.getApi2("user/user/user_publish"), this, param, new OnResponseListener<PageListResponse<HelpInfo>>() {
            @Override
            public void onSuccess(String s, PageListResponse<HelpInfo> response) {
                // An empty page clears the list only on a refresh; either way it turns off
                // load-more.
                if (response.list.size() == 0) {
                    if (is_refresh) {
                        helpList.clear();
                        helpPage = 1;
                    }
                    refreshView.setEnableLoadMore(false);
                } else {
                    if (is_refresh) {
                        helpList.clear();
                        helpList.addAll(response.list);
                        helpPage = 1;
                    } else {
                        helpPage++;
                        helpList.addAll(response.list);
                    }
                    refreshView.setEnableLoadMore(response.list.size() >= 10);
                }
                helpAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, @Nullable String json) {

            }

            // Stops the matching refresh or load-more animation on both success and failure.
            @Override
            public void anyhow() {
                if (is_refresh) {
                    refreshView.finishRefresh();
                } else {
                    refreshView.finishLoadMore();
                }
            }
        });
    }

    protected void setListener() {
        publish_back.setOnClickListener(this);
        publish_screen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_back:
                finish();
                break;
            case R.id.publish_screen:
                showTypePop();
                break;
        }
    }

    /**
     * Opens a full-screen popup whose menu is one third of the screen width (1080px → 360px),
     * anchored below the top bar. The current filter is shown in red. Picking an option sets
     * status and reloads from page 1, and tapping the dimmed root area just closes the popup.
     */
    private void showTypePop() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View popupView = mLayoutInflater.inflate(R.layout.pop_my_publish_type, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        LinearLayout ll_root = (LinearLayout) popupView.findViewById(R.id.ll_root);
        LinearLayout ll_show = (LinearLayout) popupView.findViewById(R.id.ll_show);
        int screenWidth = Utils.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = ll_show.getLayoutParams();
        layoutParams.width = screenWidth / 3;
        TextView tv_sell = (TextView) popupView.findViewById(R.id.tv_sell);
        TextView tv_check = (TextView) popupView.findViewById(R.id.tv_check);
        tv_sell.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_check.setTextColor(mContext.getResources().getColor(R.color.white));
        switch (status) {
            case 1:
                tv_sell.setTextColor(mContext.getResources().getColor(R.color.red_main_tab));
                break;
            case 2:
                tv_check.setTextColor(mContext.getResources().getColor(R.color.red_main_tab));
                break;
        }
        tv_sell.setOnClickListener(v -> {
            status = 1;
            refreshView.autoRefresh();
            window.dismiss();
        });
        tv_check.setOnClickListener(v -> {
            status = 2;
            refreshView.autoRefresh();
            window.dismiss();
        });
        ll_root.setOnClickListener(v -> {
            window.dismiss();
        });
        Tools.showAsDropDown(window, publish_top, 0, 0);
    }

    /**
     * Wraps the text in full-width brackets: "3" becomes "（3）".
     */
    String getShowTxt(String str) {
        return String.format("（%s）", str);
    }

    /**
     * Shows a centered confirmation popup over the darkened screen. The popup does not take focus
     * and ignores outside touches, so only the two buttons close it.
     */
    private void showStopPop(int pos, String content) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View popupView = mLayoutInflater.inflate(R.layout.pop_common, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setFocusable(false);
        window.setTouchable(true);
        window.setOutsideTouchable(false);
        window.setBackgroundDrawable(new ColorDrawable());
        TextView tv_content = (TextView) popupView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(getString(R.string.cancel));
        TextView tv_confirm = (TextView) popupView.findViewById(R.id.tv_confirm);
        tv_confirm.setText(getString(R.string.confirm));
        tv_confirm.setOnClickListener(v -> {
            // Stored in a field because the request callbacks run later and must know which row to
            // remove.
            helpActionPos = pos;
            int helpId = helpList.get(pos).getId();
            Map<String, Object> param = new HashMap<>();
            param.put("id", helpId);
            // The item's status selects the request: status 1 sends a PUT (close), and any other
            // status sends a DELETE. Both use the same URL and id.
            if (helpList.get(pos).getStatus() == 1) {
                HttpUtil.putJson(ApiUtils.getApi2("seek/seek/index"), this, param, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        helpList.remove(helpActionPos);
                        helpAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, String s, @Nullable String s1) {
                        toast(s);
                    }

                    @Override
                    public void anyhow() {

                    }
                });
            } else {
                HttpUtil.deleteJson(ApiUtils.getApi2("seek/seek/index"), this, param, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        helpList.remove(helpActionPos);
                        helpAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, String s, @Nullable String s1) {
                        toast(s);
                    }

                    @Override
                    public void anyhow() {

                    }
                });
            }
            // The popup closes right away, before the request finishes; failures show only a
            // toast.
            window.dismiss();
        });
        tv_cancel.setOnClickListener(v -> window.dismiss());
        // The dismiss listener restores brightness whichever way the popup closes, undoing
        // makeWindowDark below.
        window.setOnDismissListener(this::makeWindowLight);
        makeWindowDark();
        window.showAtLocation(llMyPublish, Gravity.CENTER, 0, 0);
    }

    void showHelp() {
        refreshView.autoRefresh();
    }

    /**
     * Closes this screen when the base class reports removal by the shop.
     */
    @Override
    protected void removedByShop() {
        finish();
    }

    /**
     * Closes the screen only if no login user remains after a log-off.
     */
    @Override
    protected void logOff() {
        LoginUser loginUser = HMAgent.get().getLoginUser();
        if (loginUser == null) {
            finish();
        }
    }

    /**
     * The help_celcel child view uses the same status-based prompt as the adapter's doCancel
     * callback.
     */
    private void setAdapterClickListener() {
        helpAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HelpInfo helpInfo = helpList.get(position);
            switch (view.getId()) {
                case R.id.help_celcel:
                    if (1 == helpInfo.getStatus()) {
                        showStopPop(position, "请确认求助是否已完成，完成后此条求助的联系渠道将被关闭。");
                    } else {
                        showStopPop(position, "该需求已完成，确认删除该条求助？");
                    }
                    break;
            }
        });
    }
}
