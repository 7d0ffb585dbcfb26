/*
 * Shows search results for resource cases in a two-column staggered grid with pull-to-refresh and
 * paging. The search box text flows into mKeywords as the user types, and a confirm tap, the
 * keyboard search action or the initial autoRefresh all end in getList(true), which fixes the
 * keywords for that list and loads page 1. Load-more can come from either the adapter or the
 * refresh layout, both calling getList(false), which asks for page + 1 with the same fixed
 * keywords. An empty first page swaps the list for the empty layout; an empty later page ends
 * paging with a footer. Tapping a card opens its detail screen.
 */
package org.melneren.hmall.ui.resource;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCaseListEntity;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;

public class ResourceCaseSearchResultActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View empty;
    public EditText etSearch;
    /**
     * Kept in sync with the search box by afterTextChanged; a refresh copies the current trimmed
     * text into mListKeywords.
     */
    private String mKeywords;

    /**
     * Keywords of the list now shown, used by every request for it, including load-more.
     */
    private String mListKeywords;

    /**
     * True while a load-more request is in flight.
     */
    private boolean loadingMore;

    /**
     * Last page successfully added to the list; only a non-empty reply moves it, so a failed or
     * empty load-more retries the same next page.
     */
    private int page = 1;

    private ResourceMainAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_search_result;
    }

    @Override
    protected void initView() {
        super.initView();


        // Keywords may arrive from the caller; without them mKeywords stays null until the user
        // types.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("keywords") != null) {
            mKeywords = getIntent().getExtras().getString("keywords");
        }

        initTop("资源案例");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.list);
        empty = findViewById(R.id.empty_layout);
        etSearch = findViewById(R.id.et_search);
        etSearch.setText(mKeywords);
        // The leading spaces leave room for the icon: the span on index 1 to 2 replaces the second
        // space with a 14 dp search icon, centred by CenterAlignImageSpan.
        SpannableString ss = new SpannableString("   搜索案例");
        int ivLen = Utils.dp2px(this, 14);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_search_gray);
        drawable.setBounds(0, 0, ivLen, ivLen);
        ss.setSpan(new CenterAlignImageSpan(drawable), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(ss);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(ResourceCaseSearchResultActivity.this);
                refreshLayout.autoRefresh();
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                //异步请求数据
                refreshLayout.autoRefresh();

                return true;
            }
            return false;
        });

        ImageView ivDel = findViewById(R.id.iv_del);
        ivDel.setOnClickListener(v -> etSearch.setText(""));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDel.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed here, so "  tiles " is searched as "tiles".
                mKeywords = s.toString().trim();
            }
        });

        adapter = new ResourceMainAdapter();
        adapter.setEnableLoadMore(true);
        // Both this adapter listener and the refresh layout's load-more listener call
        // getList(false); the loadingMore flag keeps them from sending two requests for the same
        // page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResourceSchemeDetailActivity.start(ResourceCaseSearchResultActivity.this, "" + Objects.requireNonNull(ResourceCaseSearchResultActivity.this.adapter.getItem(position)).id);
            }
        });
        // The adapter's own empty view is set here, while getList also toggles a separate empty
        // layout for an empty first page.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Two columns with 10 dp spacing, matching the 3 × 10 dp margin ResourceMainAdapter
        // subtracts when sizing each card's image.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);

        // A refresh has no in-flight guard, so a refresh and a load-more can run together; the
        // refresh resets page to 1 whenever it returns.
        refreshLayout.setOnRefreshListener(refresh -> getList(true));

        refreshLayout.setOnLoadMoreListener(refresh -> getList(false));

        refreshLayout.autoRefresh();

    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void getList(boolean isRefresh) {
        if (isRefresh) {
            // Captured once per refresh so later pages keep using these keywords even if the box
            // was edited since.
            mListKeywords = mKeywords;
        } else {
            if (loadingMore) {
                return;
            }
            loadingMore = true;
        }
        Map<String, String> map = new HashMap<>();
        // A refresh always asks for page 1; a load-more after two loaded pages asks for page 3.
        map.put("page", isRefresh ? "1" : String.valueOf((page + 1)));
        map.put("limit", "10");
        map.put("keyword", mListKeywords);

        HttpUtil.get(ApiUtils.getApi2("resourcecase/index/getResourceCaseList"), this, map, new OnResponseListener<PageListResponse<ResourceCaseListEntity>>() {
            @Override
            public void onSuccess(String tag, PageListResponse<ResourceCaseListEntity>  data) {
                if (data.list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.getData().clear();
                        adapter.removeAllFooterView();
                        empty.setVisibility(View.VISIBLE);
                        // The whole refresh layout is hidden, so pulling again is not possible
                        // until a new search from the box brings the list back.
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        adapter.loadMoreEnd();
                        // The footer is removed again by the next refresh.
                        adapter.setFooterView(LayoutInflater.from(ResourceCaseSearchResultActivity.this).inflate(R.layout.item_no_more_data, null));
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    empty.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        page = 1;
                        adapter.removeAllFooterView();
                        // A refresh restores load-more, which an earlier empty load-more turned
                        // off.
                        adapter.setEnableLoadMore(true);
                        adapter.setNewData(data.list);
                    }else {
                        page++;
                        adapter.addData(data.list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String tag, String msg) {
            }

            @Override
            public void anyhow() {
                // Ends only the indicator that belongs to this request kind, and clears the
                // load-more guard so the next page can be requested.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    loadingMore = false;
                    refreshLayout.finishLoadMore();
                    adapter.loadMoreComplete();
                }
            }
        });
    }


}
