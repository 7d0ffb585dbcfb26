/*
 * Lets the user pick a company and sends its name back to the calling screen as a result. One
 * pull-to-refresh container serves two lists, the full company list and keyword search results.
 * Which list a refresh or load-more touches depends on whether the full list is visible when the
 * gesture starts. The gestures set page counters and the shared isRefresh flag, and the response
 * handlers read them later to either empty a list or append to it. A popup also lets the user type
 * a new company name, which is returned the same way as a picked one.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.Rsp;
import org.melneren.hmall.beans.CompanyItem;
import org.melneren.hmall.beans.TotalRows;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.mine.adapter.CompanyAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

import priv.tb.magi.WorkerInject;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskWorker;

/**
 * Implements the editor-action and text-watcher interfaces itself so initData can register the
 * activity directly on the search field.
 */
public class ChooseCompanyActivity extends OldBaseActivity implements TextView.OnEditorActionListener, TextWatcher {
    ImageView ivBack;
    TextView txtTitle;
    ImageView iv_title_right;
    TextView tvAdd;
    ImageView iv_search;
    EditText etSearch;
    RecyclerView rvData;
    LinearLayout llRoot;
    /**
     * Set to this in initData; initView uses it for the refresh header and layout managers, so it
     * is null until initData has run.
     */
    private ChooseCompanyActivity mContext;
    //列表相关
    RecyclerView rvSearch;
    SmartRefreshLayout refreshView;
    LinearLayout ll_title_left;
    LinearLayout ll_title_right;
    /**
     * Page of the full list last requested: reset to 1 on refresh and incremented on load-more.
     * searchPage plays the same role for the search list, so the two positions are kept apart.
     */
    private int page;
    /**
     * Page size, set to 10 in initData; comeLast multiplies it by the current page to tell whether
     * more rows remain.
     */
    private int rows;
    /**
     * Set true by the refresh listener and false by load-more. Callbacks read it later to choose
     * finishRefresh or finishLoadMore and to decide whether to clear a list, so a gesture started
     * before an earlier response arrives changes how that response is handled.
     */
    boolean isRefresh;
    private PopupWindow addPop;
    List<CompanyItem> companyList = new ArrayList<>();
    List<CompanyItem> searchList = new ArrayList<>();
    CompanyAdapter companyAdapter;
    CompanyAdapter searchAdapter;
    private int searchPage;
    /**
     * Last searched keyword; it is null until the first search and is not reset when the field is
     * cleared.
     */
    private String keyword;
    /**
     * Currently chosen company name; it starts from the caller's EXTRA_COMPANY extra and is handed
     * to the adapters through setCompany after each load.
     */
    String selCompany;
    /**
     * Same key for the preselected name read in initData and for the name returned in the result
     * intent.
     */
    public static final String EXTRA_COMPANY = "company";

    /**
     * The id values 0 and 1 match the task.id() cases handled in comeLast.
     */
    @WorkerInject(id = 0, methodId = 12)
    private TaskWorker<Rsp> companies;
    @WorkerInject(id = 1, methodId = 12)
    private TaskWorker<Rsp> searchCompany;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns off colour transformation and uses a white status bar with dark icons so the icons
        // stay readable on white.
        mImmersionBar.statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Binds every view field; must run before initView, which dereferences these fields.
     */
    private void assignViews() {
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        txtTitle = (TextView) findViewById(R.id.title_tv);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tvAdd = (TextView) findViewById(R.id.tv_title_right);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        rvData = (RecyclerView) findViewById(R.id.rv_data);
        rvSearch = (RecyclerView) findViewById(R.id.rv_search);
        refreshView = (SmartRefreshLayout) findViewById(R.id.refresh_view);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
    }

    @Override
    protected void removedByShop() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_position;
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.drawable.ic_back_black);
        txtTitle.setText("选择公司");
        iv_title_right.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setText("新增");
        //refreshview
        refreshView.setRefreshHeader(new RefreshHeader(mContext));
        refreshView.setHeaderHeight(50);
        refreshView.setEnableLoadMore(true);
        // Refresh reloads page 1 of whichever list is visible: the full list when rvData shows,
        // otherwise search results for the stored keyword.
        refreshView.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            if (rvData.getVisibility() == View.VISIBLE) {
                page = 1;
                // onSuccess appends rows and hands the selection to the adapter; anyhow stops the
                // refresh animation and, because isRefresh is true here, empties companyList.
                HttpUtil.get("company?p=" + page, this, new OnResponseListener<ArrayList<CompanyItem>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<CompanyItem> data) {
                        if (data != null && data.size() > 0) {
                            for (CompanyItem cardInfoItem : data) {
                                companyList.add(cardInfoItem);
                            }
                        }
                        companyAdapter.setCompany(selCompany);
                    }

                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            companyList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int code, String info, String httpCode) {
                    }
                }, true);
            } else {
                searchPage = 1;
                // Same as the branch above but for searchList, queried with keyword and
                // searchPage.
                HttpUtil.get("company?key=" + keyword + "&p=" + searchPage, this, new OnResponseListener<ArrayList<CompanyItem>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<CompanyItem> data) {
                        if (data != null && data.size() > 0) {
                            for (CompanyItem cardInfoItem : data) {
                                searchList.add(cardInfoItem);
                            }
                        }
                        searchAdapter.setCompany(selCompany);
                    }

                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            searchList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int code, String info, String httpCode) {
                    }
                }, true);
            }
        });
        // Load-more advances the visible list's page counter before requesting, so with page at 1
        // the next request asks for p=2. Because isRefresh is false, anyhow calls finishLoadMore
        // and keeps the rows already shown.
        refreshView.setOnLoadMoreListener(refreshLayout -> {
            isRefresh = false;
            if (rvData.getVisibility() == View.VISIBLE) {
                page++;
                HttpUtil.get("company?p=" + page, this, new OnResponseListener<ArrayList<CompanyItem>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<CompanyItem> data) {
                        if (data != null && data.size() > 0) {
                            for (CompanyItem cardInfoItem : data) {
                                companyList.add(cardInfoItem);
                            }
                        }
                        companyAdapter.setCompany(selCompany);
                    }

                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            companyList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int code, String info, String httpCode) {
                    }
                }, true);
            } else {
                searchPage++;
                HttpUtil.get("company?key=" + keyword + "&p=" + searchPage, this, new OnResponseListener<ArrayList<CompanyItem>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<CompanyItem> data) {
                        if (data != null && data.size() > 0) {
                            for (CompanyItem cardInfoItem : data) {
                                searchList.add(cardInfoItem);
                            }
                        }
                        searchAdapter.setCompany(selCompany);
                    }

                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            searchList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int code, String info, String httpCode) {
                    }
                }, true);
            }
        });
        // Each list gets its own layout manager, because a layout manager can be attached to only
        // one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvData.setLayoutManager(layoutManager);
        companyAdapter = new CompanyAdapter(R.layout.item_company, companyList);
        //空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_white, rvData, false);
        companyAdapter.setEmptyView(emptyView);
        rvData.setAdapter(companyAdapter);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvSearch.setLayoutManager(layoutManager2);
        searchAdapter = new CompanyAdapter(R.layout.item_company, searchList);
        View searchEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_search, rvSearch, false);
        searchAdapter.setEmptyView(searchEmptyView);
        rvSearch.setAdapter(searchAdapter);
        // Starts the first load through the refresh listener, which picks a list by rvData's
        // visibility.
        refreshView.autoRefresh();
        // Picking an item stores its name, returns it to the caller and finishes; position indexes
        // companyList, the list the adapter was built with.
        companyAdapter.setOnItemClickListener((adapter, view, position) -> {
            selCompany = companyList.get(position).getCompanyName();
            returnCompany(selCompany);
            companyAdapter.setCompany(selCompany);
        });
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            selCompany = searchList.get(position).getCompanyName();
            returnCompany(selCompany);
            searchAdapter.setCompany(selCompany);
        });

    }

    @Override
    protected void initData() {
        // Views are bound first because everything below, and initView, use them.
        assignViews();
        mContext = this;
        // May be null when the caller passes no company.
        selCompany = getIntent().getStringExtra(EXTRA_COMPANY);
        etSearch.setHint("搜索公司");
        rows = 10;
        // The activity itself is the watcher and editor listener; see afterTextChanged and
        // onEditorAction.
        etSearch.addTextChangedListener(mContext);
        etSearch.setOnEditorActionListener(mContext);
        initAddPop();
    }

    /**
     * Sends the chosen or newly entered name back with RESULT_OK and closes the screen; used by
     * both item clicks and the add popup.
     */
    public void returnCompany(String company) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMPANY, company);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void startSearch(String key) {
        hideInput();
        // Searching again for the same keyword while its results are showing does nothing, which
        // avoids a duplicate request. The keyword is null until the first search, so the first
        // search always runs.
        if (keyword != null && key.equals(keyword) && rvSearch.getVisibility() == View.VISIBLE) {
            return;
        }
        // Switches from the full list to search results, so the refresh triggered below takes the
        // search branch of the refresh listener.
        if (rvSearch.getVisibility() == View.GONE) {
            rvSearch.setVisibility(View.VISIBLE);
            rvData.setVisibility(View.GONE);
        }
        this.keyword = key;
        // Reloads search page 1 through the refresh listener, whose isRefresh setting makes the
        // handlers clear the old results.
        refreshView.autoRefresh();
    }

    /**
     * Handles both title-bar areas: left closes without a result, right opens the add popup
     * centred over the root layout.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                addPop.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void initAddPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_common_edit, null);
        // Full-screen focusable popup so its text field can receive keyboard input.
        addPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addPop.setFocusable(true);
        addPop.setOutsideTouchable(true);
        addPop.setBackgroundDrawable(new ColorDrawable());
        TextView tvTitle = popView.findViewById(R.id.tv_title);
        tvTitle.setText("新增");
        EditText et_content = popView.findViewById(R.id.et_content);
        et_content.setHint("请填写完整的公司名称");
        TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        TextView tv_confirm = popView.findViewById(R.id.tv_confirm);
        tv_confirm.setText("确定");
        // An empty name only shows a toast and keeps the popup open. A filled one is returned as
        // the result just like a picked company, without checking it against the list.
        tv_confirm.setOnClickListener(v -> {
            String content = et_content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                toast("请输入公司名称");
                return;
            }
            hideInput();
            returnCompany(content);
            addPop.dismiss();
        });
        // Cancel closes the popup and leaves the screen open.
        tv_cancel.setOnClickListener(v -> addPop.dismiss());
    }

    /**
     * Handles finished tasks by id: 0 fills the full list, 1 the search list. On a refresh the
     * list is cleared before new rows are added. Load-more stays enabled only while total exceeds
     * the rows fetched so far: with total 25 and rows 10, page 2 gives 25 > 20 and stays enabled,
     * while page 3 gives 25 > 30 and disables it.
     */
    @Override
    public void comeLast(Task<?> task) {
        Rsp rsp = null;
        try {
            // get(true) may throw; any Throwable is swallowed and leaves rsp null, so the method
            // returns below.
            rsp = (Rsp) task.get(true);
        } catch (Throwable ignored) {
        }
        if (rsp == null) return;
        switch (task.id()) {
            case 0:
                if (isRefresh) {
                    companyList.clear();
                    refreshView.finishRefresh();
                } else {
                    refreshView.finishLoadMore();
                }
                if (rsp.code == 0) {
                    TotalRows<CompanyItem> pager = (TotalRows<CompanyItem>) rsp.data();
                    ArrayList<CompanyItem> rows = pager.rows;
                    if (rows != null && rows.size() > 0) {
                        for (CompanyItem cardInfo : rows) {
                            companyList.add(cardInfo);
                        }
                    }
                    if (pager.total > page * this.rows) {
                        refreshView.setEnableLoadMore(true);
                    } else {
                        refreshView.setEnableLoadMore(false);
                    }
                } else {
                    // A non-zero code shows the server's info message; the refresh or load-more
                    // animation was already stopped above.
                    toast(rsp.info);
                }
                companyAdapter.setCompany(selCompany);
                break;
            case 1:
                if (isRefresh) {
                    searchList.clear();
                    refreshView.finishRefresh();
                } else {
                    refreshView.finishLoadMore();
                }
                if (rsp.code == 0) {
                    TotalRows<CompanyItem> pager = (TotalRows<CompanyItem>) rsp.data();
                    ArrayList<CompanyItem> rows = pager.rows;
                    if (rows != null && rows.size() > 0) {
                        for (CompanyItem cardInfo : rows) {
                            searchList.add(cardInfo);
                        }
                    }
                    // Same check as the full list, but against searchPage.
                    if (pager.total > searchPage * this.rows) {
                        refreshView.setEnableLoadMore(true);
                    } else {
                        refreshView.setEnableLoadMore(false);
                    }
                } else {
                    toast(rsp.info);
                }
                searchAdapter.setCompany(selCompany);
                break;
        }
    }

    @Override
    public void comeResult(Task<?> task, Rsp rsp) {
        super.comeResult(task, rsp);
    }

    @Override
    protected void setListener() {
        // Both title areas route to onViewClicked, which tells them apart by view id.
        ll_title_left.setOnClickListener(this::onViewClicked);
        ll_title_right.setOnClickListener(this::onViewClicked);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the keyboard's search action or an Enter key release; event can be null for
        // editor actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String key = etSearch.getText().toString();
            // An empty query returns to the full list instead of searching.
            if (TextUtils.isEmpty(key)) {
                if (rvSearch.getVisibility() == View.VISIBLE) {
                    rvData.setVisibility(View.VISIBLE);
                    rvSearch.setVisibility(View.GONE);
                }
            } else {
                startSearch(key);
            }
            // Returning true consumes the action so the editor does not handle it further.
            return true;
        }
        return false;
    }

    @Override
    protected void logOff() {
        // Closes the screen only when no user is logged in.
        if (HMAgent.get().getLoginUser() == null) {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The search icon shows only while the field is empty; clearing the text also switches
        // back to the full list without reloading it.
        int length = editable.length();
        if (length > 0) {
            iv_search.setVisibility(View.GONE);
        } else {
            iv_search.setVisibility(View.VISIBLE);
            if (rvData.getVisibility() == View.GONE) {
                rvData.setVisibility(View.VISIBLE);
                rvSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only afterTextChanged is needed; the other two TextWatcher callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
