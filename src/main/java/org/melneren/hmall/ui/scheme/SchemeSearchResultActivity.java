/*
 * Shows scheme search results in a two-column grid and lets the user search again from the box at
 * the top. The starting keyword comes from the "keywords" intent extra. Edits to the box only
 * update mKeywords, and a search runs when the confirm button or the keyboard's search action
 * starts a pull-to-refresh. getList(true) copies mKeywords into mListKeywords, loads page 1 and
 * replaces the list. getList(false) asks for the page after the last one that returned items, and
 * appends them. The page counter and the loadingMore flag are shared by both load-more triggers
 * and are updated only inside the response callbacks.
 */
package org.melneren.hmall.ui.scheme;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.SchemeEntity;
import org.melneren.hmall.entity.SearchScheme;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.scheme.adapter.SchemeListAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;

public class SchemeSearchResultActivity extends BaseActivity {
    /**
     * Number of the last page that returned items; a refresh resets it to 1 and a load-more raises
     * it only when its page is not empty.
     */
    private int page = 1;
    /**
     * Set while a load-more request is in flight, so the adapter's and the refresh layout's
     * load-more triggers cannot both send a request for the same next page.
     */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_search_result;
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View empty;
    private SchemeListAdapter adapter;
    public EditText etSearch;
    /**
     * Trimmed text of the search box, kept current by the text watcher; it does not start a search
     * by itself.
     */
    private String mKeywords;
    /**
     * Keywords of the list now shown; a refresh copies mKeywords, and load-more reuses it.
     */
    private String mListKeywords;

    @Override
    protected void initView() {
        super.initView();
        // Both the extras bundle and the value are checked, so without the extra mKeywords stays
        // null and the search box is left unfilled.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("keywords") != null) {
            mKeywords = getIntent().getExtras().getString("keywords");
        }
        initTop("方案库");

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.list);
        empty = findViewById(R.id.empty_layout);
        etSearch = findViewById(R.id.et_search);
        // The text watcher is attached later, so this initial text goes into mKeywords untrimmed
        // and does not change the delete icon's visibility.
        etSearch.setText(mKeywords);
        SpannableString ss = new SpannableString("   搜索方案");// 定义hint的值
        int textSize = Utils.dp2px(this, 14);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_search_gray);
        drawable.setBounds(0, 0, textSize, textSize);
        // The image span covers character 1 only, so the second of the three leading spaces is
        // drawn as the 14dp square search icon in front of the hint text.
        ss.setSpan(new CenterAlignImageSpan(drawable), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(ss);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(SchemeSearchResultActivity.this);
                // Starting the refresh through the layout runs its refresh listener, which calls
                // getList(true) and shows the refresh indicator.
                refreshLayout.autoRefresh();
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(SchemeSearchResultActivity.this);
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        ImageView delIv = findViewById(R.id.iv_del);
        delIv.setOnClickListener(v -> {
            etSearch.setText("");
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                delIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed here, so a box holding only spaces searches with an empty keyword.
                mKeywords = s.toString().trim();
            }
        });
        adapter = new SchemeListAdapter(0);
        adapter.setWithoutJing(true);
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
                SchemeEntity item = SchemeSearchResultActivity.this.adapter.getItem(position);
                // The detail screen gets the scheme id as a string.
                SchemeDetailActivity.start(SchemeSearchResultActivity.this, item.id + "");
            }
        });
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh reloads page 1 and pulling up loads more; the autoRefresh call just
        // below starts the first search as soon as the screen opens.
        refreshLayout.setOnRefreshListener(refresh -> getList(true));
        refreshLayout.setOnLoadMoreListener(refresh -> getList(false));
        refreshLayout.autoRefresh();
    }

    private void getList(boolean isRefresh) {
        if (isRefresh) {
            // A refresh takes a copy of the current keyword, so later load-more requests keep
            // paging the same search even if the box is edited without searching.
            mListKeywords = mKeywords;
        } else {
            if (loadingMore) {
                return;
            }
            loadingMore = true;
        }
        Map map = new HashMap();
        // A refresh asks for page 1; a load-more asks for page + 1, so with page 2 loaded it asks
        // for 3.
        map.put("page", (isRefresh ? "1" : (page + 1) + ""));
        map.put("limit", "20");
        map.put("type", "1");

        SearchScheme searchScheme = new SearchScheme();

        map.put("scheme", searchScheme);
        map.put("keyword", mListKeywords);
        map.put("type", 1);

        HttpUtil.postJson(ApiUtils.getApi2("scheme/index/search"), this, map, new OnResponseListener<PageListResponse<SchemeEntity>>() {
            @Override
            public void onSuccess(String tag, PageListResponse<SchemeEntity> response) {
                if (response.list.size() == 0) {
                    if (isRefresh) {
                        // An empty refresh clears the old results and swaps the list area for the
                        // empty layout.
                        page = 1;
                        adapter.getData().clear();
                        adapter.removeAllFooterView();
                        empty.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        // Load-more stays off until a later refresh with results switches it
                        // back on and removes the footer.
                        adapter.loadMoreEnd();
                        adapter.setFooterView(LayoutInflater.from(SchemeSearchResultActivity.this).
                                inflate(R.layout.item_no_more_data, null));
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    // Any page with items undoes the empty layout that an earlier empty refresh
                    // showed.
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        adapter.removeAllFooterView();
                        // Re-enables load-more and removes the "no more data" footer left by an
                        // earlier search that ran out of pages.
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(response.list);
                    } else {
                        // The counter moves only after a load-more page returns items, so an empty
                        // page leaves it unchanged.
                        page++;
                        adapter.addData(response.list);
                    }
                }
            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // loadingMore is cleared only here, so load-more stays blocked until this
                    // callback runs.
                    loadingMore = false;
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {
            }
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
