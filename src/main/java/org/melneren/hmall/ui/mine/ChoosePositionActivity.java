/*
 * Lets the user pick a job title from a paged list loaded from company/job, search that list by
 * keyword, or type a new title in a popup, then hands the chosen string back to the caller under
 * EXTRA_POSITION and finishes. Two RecyclerViews share one SmartRefreshLayout, and whichever of
 * rvData (browse) or rvSearch (search) is visible decides which list, page counter and URL a
 * pull-to-refresh or load-more gesture uses. isRefresh records which gesture started a request so
 * the callbacks end the matching indicator. The text watcher and editor action switch between the
 * two modes, and startSearch stores the keyword before it triggers the refresh that reads it.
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
import org.melneren.hmall.beans.IdName;
import org.melneren.hmall.beans.TotalRows;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.mine.adapter.CompanyPositionAdapter;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.callback.OnResponseListener;

import priv.tb.magi.WorkerInject;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskWorker;

public class ChoosePositionActivity extends OldBaseActivity implements TextView.OnEditorActionListener, TextWatcher {
    /**
     * Rows for the browse view; handed to positionAdapter in initView and appended to by browse
     * requests.
     */
    List<IdName> positionList = new ArrayList<>();
    /**
     * Rows for the search view; handed to searchAdapter in initView and appended to by search
     * requests.
     */
    List<IdName> searchList = new ArrayList<>();
    ImageView ivBack;
    TextView txtTitle;
    ImageView iv_title_right;
    TextView tvAdd;
    ImageView iv_search;
    EditText etSearch;
    RecyclerView rvData;
    RecyclerView rvSearch;
    SmartRefreshLayout refreshView;
    LinearLayout llRoot;
    LinearLayout ll_title_left;
    LinearLayout ll_title_right;

    /**
     * True while a pull-to-refresh request is running and false for load-more; callbacks read it
     * to pick finishRefresh or finishLoadMore.
     */
    boolean isRefresh;
    /**
     * rows is the page size, set to 10 in initData, and is used with page to decide whether more
     * browse rows remain.
     */
    private int page,rows;
    /**
     * Paged separately from page, so browsing and searching each keep their own position.
     */
    private int searchPage;
    private ChoosePositionActivity mContext;

    /**
     * Search term put into the search URL; it stays set after the user leaves search mode.
     */
    private String keyword;
    private PopupWindow addPop;
    CompanyPositionAdapter positionAdapter;
    CompanyPositionAdapter searchAdapter;
    /**
     * Currently chosen title: it starts as the caller's extra, changes on item click, and is
     * passed to both adapters to mark the matching row.
     */
    String selPosition;
    /**
     * One key serves both ways: the caller's current title comes in under it, and the chosen title
     * goes back under it.
     */
    public static final String EXTRA_POSITION="position";
    /**
     * id 0 matches case 0 in comeLast, which fills the browse list.
     */
    @WorkerInject(id=0,methodId = 13)
    private TaskWorker<Rsp> getJobList;

    /**
     * id 1 matches case 1 in comeLast, which fills the search list.
     */
    @WorkerInject(id=1,methodId = 14)
    private TaskWorker<Rsp> searchJob;

    @Override
    protected void removedByShop() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_position;
    }

    private void assignViews() {
        ivBack = findViewById(R.id.iv_title_left);
        txtTitle = findViewById(R.id.title_tv);
        iv_title_right = findViewById(R.id.iv_title_right);
        tvAdd = findViewById(R.id.tv_title_right);
        iv_search = findViewById(R.id.iv_search);
        etSearch = findViewById(R.id.et_search);
        rvData = findViewById(R.id.rv_data);
        rvSearch = findViewById(R.id.rv_search);
        refreshView = findViewById(R.id.refresh_view);
        llRoot = findViewById(R.id.ll_root);
        ll_title_left = findViewById(R.id.ll_title_left);
        ll_title_right = findViewById(R.id.ll_title_right);
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.drawable.ic_back_black);
        txtTitle.setText("选择职务");
        iv_title_right.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setText("新增");

        // The popup is built here once, before the title-bar click handler can show it.
        initAddPop();

        // mContext is assigned in initData, which must already have run for the header to get a
        // non-null context.
        refreshView.setRefreshHeader(new RefreshHeader(mContext));
        refreshView.setHeaderHeight(50);
        refreshView.setEnableLoadMore(true);
        // Pull-to-refresh restarts the visible list from page 1.
        refreshView.setOnRefreshListener(refreshLayout -> {
            isRefresh=true;
            // A visible rvData means browse mode; otherwise the gesture belongs to the search
            // list.
            if(rvData.getVisibility()==View.VISIBLE){
                page=1;
                org.melneren.hmall.util.HttpUtil.get("company/job?p=" + page, this, new OnResponseListener<ArrayList<IdName>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<IdName> list) {
                        if(list!=null){
                            if (list.size() > 0) {
                                for (IdName item : list) {
                                    positionList.add(item);
                                }

                            }
                        }
                        positionAdapter.setSelPosition(selPosition);
                    }

                    @Override
                    public void onFailure(int status, String errInfo,String errInfo2) {

                    }

                    // Called whatever the outcome, so the spinner started by the gesture is always
                    // stopped, chosen by isRefresh.
                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            positionList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }
                },true);
            }else{
                searchPage=1;
                // Reads keyword as startSearch stored it, so a search refresh always uses the last
                // submitted term.
                org.melneren.hmall.util.HttpUtil.get("company/job?key=" + keyword+"&p="+searchPage, this, new OnResponseListener<ArrayList<IdName>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<IdName> list) {
                        if(list!=null){
                            if (list.size() > 0) {
                                for (IdName item : list) {
                                    searchList.add(item);
                                }

                            }
                        }
                        searchAdapter.setSelPosition(selPosition);
                    }

                    @Override
                    public void onFailure(int status, String errInfo, String errInfo2) {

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
                },true);
            }

        });
        // Load-more asks for the next page of the visible list and appends it.
        refreshView.setOnLoadMoreListener(refreshLayout -> {
            isRefresh=false;
            if(rvData.getVisibility()==View.VISIBLE){
                // Advances before the request, e.g. after page 1 was loaded this asks for p=2.
                page++;
                org.melneren.hmall.util.HttpUtil.get("company/job?p=" + page, this, new OnResponseListener<ArrayList<IdName>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<IdName> list) {
                        if(list!=null){
                            if (list.size() > 0) {
                                for (IdName item : list) {
                                    positionList.add(item);
                                }

                            }
                        }
                        positionAdapter.setSelPosition(selPosition);
                    }

                    @Override
                    public void onFailure(int status, String errInfo,String errInfo2) {

                    }

                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            positionList.clear();
                            refreshView.finishRefresh();
                        } else {
                            refreshView.finishLoadMore();
                        }
                    }
                },true);
            }else{
                // Same as the browse branch but on searchPage, so browse paging is untouched.
                searchPage++;
                org.melneren.hmall.util.HttpUtil.get("company/job?key=" + keyword+"&p="+searchPage, this, new OnResponseListener<ArrayList<IdName>>() {
                    @Override
                    public void onSuccess(String info, ArrayList<IdName> list) {
                        if(list!=null){
                            if (list.size() > 0) {
                                for (IdName item : list) {
                                    searchList.add(item);
                                }

                            }
                        }
                        searchAdapter.setSelPosition(selPosition);
                    }

                    @Override
                    public void onFailure(int status, String errInfo, String errInfo2) {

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
                },true);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        positionAdapter = new CompanyPositionAdapter(R.layout.item_company, positionList);
        // Browse and search use different empty layouts so an empty search looks different from an
        // empty list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_white, rvData, false);
        positionAdapter.setEmptyView(emptyView);
        rvData.setAdapter(positionAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(manager1);
        searchAdapter = new CompanyPositionAdapter(R.layout.item_company, searchList);
        View emptyView1 = LayoutInflater.from(this).inflate(R.layout.layout_empty_search, rvSearch, false);
        searchAdapter.setEmptyView(emptyView1);
        rvSearch.setAdapter(searchAdapter);

        // Starts the first load by firing the refresh listener, which fetches page 1 of whichever
        // list is visible.
        refreshView.autoRefresh();

        positionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter position indexes positionList directly; only the item's job string is
            // kept and returned.
            selPosition=positionList.get(position).getJob();
            returnPosition(selPosition);
            positionAdapter.setSelPosition(selPosition);
        });
        // Same as the browse click, but indexing searchList; the activity finishes right away.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            selPosition=searchList.get(position).getJob();
            returnPosition(selPosition);
        });
    }

    @Override
    protected void initData() {
        // Views and mContext are set here and initView uses them, so this must run first.
        assignViews();
        mContext = this;
        // May be null when the caller passes no current title; adapters then get null as the
        // selection.
        selPosition=getIntent().getStringExtra(EXTRA_POSITION);
        rows=10;
        etSearch.setHint("搜索职务");
        // The activity is both the editor-action listener and the text watcher.
        etSearch.setOnEditorActionListener(mContext);
        etSearch.addTextChangedListener(mContext);
    }

    @Override
    public void comeLast(Task<?> task) {
        Rsp result = null;
        // Any error from the task, like a missing result, leaves result null and the method
        // returns without touching the lists or the indicator.
        try {
            result = (Rsp) task.get(true);
        } catch (Throwable ex) {
        }
        if (result == null) return;
        switch (task.id()) {
            // Browse result: the same steps as the HTTP callbacks, then it also decides whether
            // load-more stays enabled.
            case 0:
                if (isRefresh) {
                    positionList.clear();
                    refreshView.finishRefresh();
                } else {
                    refreshView.finishLoadMore();
                }
                if (result.code==0) {
                    TotalRows totalRows=(TotalRows)result.data();
                    ArrayList<IdName> list=totalRows.rows;
                    if(list!=null){
                        if (list.size() > 0) {
                            for (IdName item : list) {
                                positionList.add(item);
                            }
                        }
                    }
                    // Load-more stays on only while the server total exceeds the rows fetched so
                    // far: total 25, page 2, rows 10 gives 25 > 20, enabled; at page 3, 25 > 30
                    // fails and it turns off.
                    if(totalRows.total>page*rows){
                        refreshView.setEnableLoadMore(true);
                    }else{
                        refreshView.setEnableLoadMore(false);
                    }
                } else {
                    // A non-zero code shows the server's message and leaves the list as it was
                    // after any refresh clear.
                    toast(result.info);
                }
                positionAdapter.setSelPosition(selPosition);
                break;
            case 1:
                if (isRefresh) {
                    searchList.clear();
                    refreshView.finishRefresh();
                } else {
                    refreshView.finishLoadMore();
                }
                if (result.code==0) {
                    TotalRows totalRows=(TotalRows)result.data();
                    ArrayList<IdName> list=totalRows.rows;
                    if(list!=null){
                        if (list.size() > 0) {
                            for (IdName item : list) {
                                searchList.add(item);
                            }
                        }
                    }
                    // Same total check as browse but on searchPage, e.g. total 8 at searchPage 1
                    // gives 8 > 10 false, so load-more turns off.
                    if(totalRows.total>searchPage*rows){
                        refreshView.setEnableLoadMore(true);
                    }else{
                        refreshView.setEnableLoadMore(false);
                    }
                } else {
                    toast(result.info);
                }
                searchAdapter.setSelPosition(selPosition);
                break;
        }
    }
    public void returnPosition(String position){
        // The result carries only the title string under EXTRA_POSITION, with RESULT_OK; list
        // picks and popup entries return the same way.
        Intent intent=new Intent();
        intent.putExtra(EXTRA_POSITION,position);
        setResult(RESULT_OK,intent);
        finish();
    }
    /**
     * Searching the same keyword again while its results are shown only hides the keyboard. It
     * does not reload, even though the list could be stale.
     */
    public void startSearch(String text) {
        hideInput();
        if (keyword != null && text.equals(keyword) && rvSearch.getVisibility()==View.VISIBLE) return;
        // The first search from browse mode swaps the two lists; later searches keep rvSearch
        // shown.
        if(rvSearch.getVisibility()==View.GONE){
            rvSearch.setVisibility(View.VISIBLE);
            rvData.setVisibility(View.GONE);
        }
        // keyword must be set before autoRefresh, because the refresh listener builds its URL from
        // it.
        this.keyword = text;
        refreshView.autoRefresh();
    }

    @Override
    public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        // Accepts the keyboard's search action, or a hardware Enter counted once on key release;
        // event can be null for keyboard actions, so it is checked first.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String text = etSearch.getText().toString();
            // Submitting empty text leaves search mode and shows the browse list again. keyword is
            // kept, so searching the same word again later reopens and reloads the search list.
            if (TextUtils.isEmpty(text)) {
                if(rvSearch.getVisibility()==View.VISIBLE){
                    rvData.setVisibility(View.VISIBLE);
                    rvSearch.setVisibility(View.GONE);
                }

            } else {
                startSearch(text);
            }
            // Returning true consumes the action so the editor does not handle it further.
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search icon shows only while the box is empty.
        if(s.length()>0){
            iv_search.setVisibility(View.GONE);
        }else{
            iv_search.setVisibility(View.VISIBLE);
            // Clearing the text returns to browse mode at once; searchList and keyword are left as
            // they were.
            if(rvData.getVisibility()==View.GONE){
                rvData.setVisibility(View.VISIBLE);
                rvSearch.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        View.OnClickListener listener = this::onViewClicked;
        ll_title_left.setOnClickListener(listener);
        ll_title_right.setOnClickListener(listener);

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                // The screen is dimmed before the popup shows; the dismiss listener undoes this on
                // every way of closing it.
                makeWindowDark();
                addPop.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                break;
        }
    }
    private void initAddPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_common_edit, null);
        // Full-screen and focusable, so the popup's EditText can take keyboard input.
        addPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addPop.setFocusable(true);
        addPop.setOutsideTouchable(true);
        // A background is set so that outside touches can dismiss the popup.
        addPop.setBackgroundDrawable(new ColorDrawable());

        TextView tvTitle = popView.findViewById(R.id.tv_title);
        tvTitle.setText("新增");
        EditText etContent = popView.findViewById(R.id.et_content);
        etContent.setHint("请填写完整的职务名称");
        TextView tvCancel = popView.findViewById(R.id.tv_cancel);
        tvCancel.setText("取消");
        TextView tvConfirm = popView.findViewById(R.id.tv_confirm);
        tvConfirm.setText("确定");

        tvConfirm.setOnClickListener(v -> {
            String text = etContent.getText().toString();
            // Empty input shows a toast and keeps the popup open.
            if (TextUtils.isEmpty(text)) {
                toast("请输入公司职务");
                return;
            }
            hideInput();
            // The typed name goes straight back to the caller as the chosen title, the same as a
            // list pick.
            returnPosition(text);
            addPop.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            addPop.dismiss();
        });
        // Runs on confirm, cancel and outside touch alike, so the dim from makeWindowDark is
        // always cleared.
        addPop.setOnDismissListener(() -> {
            makeWindowLight();
        });
    }

    @Override
    protected void logOff() {
        // Closes the screen when no user is logged in.
        if (HMAgent.get().getLoginUser() == null) {
            finish();
        }
    }

    @Override
    public void comeResult(Task<?> task, Rsp rsp) {
        super.comeResult(task, rsp);
    }
}
