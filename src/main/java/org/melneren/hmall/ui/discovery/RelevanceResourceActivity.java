/*
 * Lets the user pick one related resource from a searchable, paged server list and hands the
 * choice back to the caller. An intent flag picks one of two list sources, each with its own
 * adapter, URL and response shape. Only the matching adapter is created, and the same flag gates
 * every later use of either one. Pull-to-refresh, load-more and the keyboard search key all lead
 * into getData, which tracks the last loaded page. The selection lives in the adapter and is read
 * when the submit button returns it as the activity result.
 */
package org.melneren.hmall.ui.discovery;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.ReleastionItem;
import org.melneren.hmall.entity.ResourceDetail;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.adapter.RelevanceResourceAdapter;
import org.melneren.hmall.ui.discovery.adapter.RelevanceResourceSchemeAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class RelevanceResourceActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvSubmit;
    private EditText etSearch;

    private RVRefreshLayout refreshLayout;
    private RelevanceResourceAdapter adapter;
    private RelevanceResourceSchemeAdapter adapter2;
    /**
     * Set once from the intent. When true, the scheme list (adapter2, listener2) is used;
     * otherwise the plain resource list (adapter, listener) is used.
     */
    private boolean isResourceScheme;
    /**
     * Last page that loaded with items. It only moves forward after a non-empty result, so an
     * empty or failed load-more is retried from the same page.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relevance_resource;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        tvSubmit = findViewById(R.id.tvSubmit);
        etSearch = findViewById(R.id.etSearch);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initView() {
        // This must be read before the adapters are built, because it decides which adapter
        // exists. The other adapter field stays null.
        isResourceScheme = getIntent().getBooleanExtra("isResourceScheme", false);
        assignViews();
        ivBack.setOnClickListener(v -> finish());

        // The preselected id and title seed the adapter so the current choice shows as checked.
        // rid defaults to 0, which the adapters also use to mean nothing is selected.
        int rid = getIntent().getIntExtra("rid", 0);
        String title = getIntent().getStringExtra("title");
        if (isResourceScheme) {
            adapter2 = new RelevanceResourceSchemeAdapter(refreshLayout, rid, title);
        } else {
            adapter = new RelevanceResourceAdapter(refreshLayout, rid, title);
        }

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getData(false);
        });

        // Only the IME search action is consumed; it triggers a refresh, whose listener reloads
        // page 1 with the current keyword. Other actions return false so their default handling
        // still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        // Starts the first load as soon as the screen is set up.
        refreshLayout.autoRefresh();

        // Returns whatever is selected when the button is tapped. If the user cleared the
        // selection, this is rid 0 and a null title.
        tvSubmit.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("rid", isResourceScheme ? adapter2.getRid() : adapter.getRid());
            intent.putExtra("title", isResourceScheme ? adapter2.getTitle() : adapter.getTitle());
            RelevanceResourceActivity.this.setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void getData(boolean isRefresh) {
        // A refresh always asks for page 1. A load-more asks for the page after the last one
        // loaded, so page 2 gives p = 3.
        int p = !isRefresh ? page + 1 : 1;
        String url = (isResourceScheme ? "resource/resource/list" : "shop/resource") + "?status=1&p=" + p + "&limit=10";
        String keyword = etSearch.getText().toString().trim();
        // An empty or blank keyword adds no filter to the query.
        if (!keyword.equals("")) {
            url += "&keyword=" + keyword;
        }
        // The plain resource endpoint returns a bare list of items.
        OnResponseListener<List<ResourceDetail>> listener = new OnResponseListener<List<ResourceDetail>>() {
            @Override
            public void onSuccess(String msg, List<ResourceDetail> data) {
                // Price setup runs on the whole list before it is checked for size or shown.
                ResourceDetail.initPrice2(data);
                // An empty refresh clears the list and resets paging. An empty load-more only
                // marks the end and leaves page unchanged.
                if (data.size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                        page = 1;
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    // The requested page is committed only now, so page always names the last page
                    // that actually held items.
                    page = p;
                    if (isRefresh) {
                        adapter.setData(data);
                    } else {
                        adapter.addData(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String json) {
            }

            @Override
            public void anyhow() {
                // Stops whichever indicator this request started: the refresh header for a
                // refresh, the footer for a load-more.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        };
        // The scheme endpoint wraps its items in a PageList, and only its list field is used.
        // Paging follows the same rules as the plain listener.
        OnResponseListener listener2 = new OnResponseListener<PageList<ReleastionItem>>() {
            @Override
            public void onSuccess(String msg, PageList<ReleastionItem> accountPageList) {
                if (accountPageList.list.size() == 0) {
                    if (isRefresh) {
                        adapter2.clearData();
                        page = 1;
                    } else {
                        adapter2.setNoMoreData();
                    }
                } else {
                    page = p;
                    if (isRefresh) {
                        adapter2.setData(accountPageList.list);
                    } else {
                        adapter2.addData(accountPageList.list);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String json) {

            }

            @Override
            public void anyhow() {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        };

        // The scheme path goes through ApiUtils.getApi, while the plain path goes to HttpUtil
        // unchanged. The listener is chosen by the same flag, so the parsed type matches the
        // endpoint.
        HttpUtil.get(isResourceScheme ? ApiUtils.getApi(url) : url, this, isResourceScheme ? listener2 : listener);
    }
}
