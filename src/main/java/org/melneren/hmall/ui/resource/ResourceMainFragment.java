/*
 * Shows resource cases in a two-column staggered grid with pull-to-refresh and load-more paging.
 * It also has a search box that hands the keyword to a results screen, and a publish button gated
 * by a server permission check. shopId chooses the mode: 0 shows the search and publish controls
 * and lists cases with no shop filter, -99999 reads from the user collect endpoint, and any other
 * value filters by that shop. getList fetches pages of ten and tracks the last loaded page in
 * page, so a load-more asks for page + 1. A RefreshResourceCase event on the EventBus restarts the
 * refresh, and both getList and onEvent rely on the views that assignViews stores.
 */
package org.melneren.hmall.ui.resource;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.event.RefreshResourceCase;
import org.melneren.hmall.dialog.OpenStoreDialog;
import org.melneren.hmall.entity.PublishCheckEntity;
import org.melneren.hmall.entity.ResourceCaseListEntity;
import org.melneren.hmall.entity.response.PageListResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.resource.release.ResourceSchemeReleaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceMainFragment extends BaseFragment {

    /**
     * Owns the pull-to-refresh gesture; its own footer load-more is switched off in assignViews,
     * so paging runs through the adapter's load-more listener instead.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Last page that was loaded and shown. A refresh resets it to 1, and a load-more advances it
     * only when the returned page has items, so an empty or failed request leaves it unchanged.
     */
    private int page = 1;
    private ResourceMainAdapter adapter;
    /**
     * Mode selector read in assignViews and getList: 0 shows the search and publish controls,
     * -99999 lists collected cases, and any other value is sent as shop_id. A fragment built
     * through the no-argument constructor starts at 0.
     */
    private int shopId;

    private View empty;
    /**
     * Created on first need and reused on later publish checks; its confirm listener is replaced
     * each time before it is shown.
     */
    private OpenStoreDialog openStoreDialog;
    private OpenStoreDialog buyDialog;
    public EditText etSearch;

    /**
     * Fixes the list mode for this instance; see shopId for the values it recognises.
     */
    public ResourceMainFragment(int shopId) {
        this.shopId = shopId;
    }

    public ResourceMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_case, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription spans the fragment's whole
        // lifetime rather than just its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because it drives the refresh header, and that header in turn
     * calls getList(true) through the refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshResourceCase event) {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Looks up the views, then wires search, text clearing, paging, item clicks and the publish
     * check. It ends by starting the first load with autoRefresh.
     */
    private void assignViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.empty_layout);
        etSearch = view.findViewById(R.id.et_search);

        // The search box, the publish and confirm buttons, and the sbhv and section views appear
        // only when shopId is 0. The shop and collection modes hide them.
        etSearch.setVisibility(shopId == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.publish).setVisibility(shopId == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_confirm).setVisibility(shopId == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.sbhv).setVisibility(shopId == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.section).setVisibility(shopId == 0 ? View.VISIBLE : View.GONE);

        // The three leading spaces leave room for an icon: the span over index 1 to 2 replaces the
        // second space with the search icon, so the hint reads space, icon, space, text.
        SpannableString spannableString = new SpannableString("   搜索案例");
        int imageSize = Utils.dp2px(getActivity(), 14);
        Drawable searchDra = getResources().getDrawable(R.mipmap.ic_search_gray);
        // The drawable needs bounds before it is wrapped in an image span, or the span has no size
        // to draw; here both sides are 14dp.
        searchDra.setBounds(0, 0, imageSize, imageSize);
        spannableString.setSpan(new CenterAlignImageSpan(searchDra), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(spannableString);

        // The confirm button and the keyboard search action do the same thing: hide the keyboard
        // and pass the raw text to search, which rejects empty input.
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(getActivity());
                search(etSearch.getText().toString());
            }
        });

        // Returns true only for the search action, so the IME treats that action as handled and
        // lets the others fall through.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 先隐藏键盘
                Utils.hideKeyBoard(getActivity());
                // 按输入框内容进行搜索
                search(etSearch.getText().toString());
                return true;
            }
            return false;
        });

        ImageView delIv = view.findViewById(R.id.iv_del);
        // Clearing the text fires onTextChanged with empty text, which hides this icon again.
        delIv.setOnClickListener(v -> etSearch.setText(""));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box holds text.
                delIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adapter = new ResourceMainAdapter();
        //如果设置了该值为true，在调用setNewData或者没有设置任何值的时候，会显示一个FooterView。
        adapter.setEnableLoadMore(true);
        //上啦加载更多监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped case's id as a string. The outer adapter
                // field is used because the callback's own parameter is the raw BaseQuickAdapter
                // type, whose items are untyped.
                ResourceSchemeDetailActivity.start(getActivity(), "" + ResourceMainFragment.this.adapter.getItem(position).id);
            }
        });
        // getList separately toggles the empty_layout view and the refresh layout when a refresh
        // returns nothing.
        adapter.setEmptyView(R.layout.item_empty_data, refreshLayout);
        StaggeredGridLayoutManager gm = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        //防止item位置互换
        gm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gm);
        // 10dp spacing, with a span count of 2 to match the layout manager's two columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), true));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always reloads from page 1.
                getList(true);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getList(false);
            }
        });
        // Turns off the refresh layout's own load-more, so paging comes from the adapter listener
        // set above.
        refreshLayout.setEnableLoadMore(false);
        // Shows the refresh header and invokes the refresh listener, which runs the first
        // getList(true).
        refreshLayout.autoRefresh();

        view.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a BaseActivity, because the cast result supplies the loading
                // dialog.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.showDialogLoading(R.string.check);
                // Asks the server whether the user may publish. Status 1 offers to open a store,
                // status 2 offers to buy the service, and any other value, including null, goes
                // straight to the release screen.
                HttpUtil.get(ApiUtils.getApi("resource/resource_case/checkPushAuth"), getActivity(), new OnResponseListener<PublishCheckEntity>() {
                    @Override
                    public void onSuccess(String successInfo, PublishCheckEntity publishCheckEntity) {
                        if (publishCheckEntity.status != null && publishCheckEntity.status == 1) {
                            //未注册
                            if (openStoreDialog == null) {
                                openStoreDialog = new OpenStoreDialog("开店提示", "此功能仅限供应商使用，开通店铺后，\n上传您的服务，\n即可发布资源案例啦。", "去开店");
                            }
                            openStoreDialog.setListener(new OpenStoreDialog.OnConfirmListener() {
                                @Override
                                public void callback() {
                                    startActivity(new Intent(getActivity(), RegisterStoreActivity.class));
                                }
                            });
                            openStoreDialog.show(getFragmentManager(), OpenStoreDialog.class.getSimpleName());
                        } else if (publishCheckEntity.status != null && publishCheckEntity.status == 2) {
                            //未开通权限
                            if (buyDialog == null) {
                                buyDialog = new OpenStoreDialog("购买提示", "此功能为付费功能，开通服务后，\n即可上传企业介绍及资源案例，\n让客户更加了解您的服务。 ", "购买");
                            }
                            buyDialog.setListener(new OpenStoreDialog.OnConfirmListener() {
                                @Override
                                public void callback() {
                                    VipActivity.start(getActivity(), 1,3);
                                }
                            });
                            buyDialog.show(getFragmentManager(), OpenStoreDialog.class.getSimpleName());
                        } else {
                            ResourceSchemeReleaseActivity.start(getActivity());
                        }
                    }

                    @Override
                    public void anyhow() {
                        // Hides the loading dialog shown before the request.
                        baseActivity.hideDialogLoading();
                    }

                    @Override
                    public void onFailure(int errorType, String errorInfo, String requestIdentify) {
                        // A failed check only shows the error text; no dialog or navigation
                        // follows.
                        ToastUtils.showShort(errorInfo);
                    }
                });
            }
        });
    }

    /**
     * Loads one page of ten items. refresh=true requests page 1 and replaces the data, while
     * refresh=false requests page + 1 and appends. For example, with page at 2, a load-more asks
     * for page 3, and page becomes 3 only if that page has items.
     */
    private void getList(final boolean refresh) {
        Map<String, String> paramsMap = new HashMap<>();
        // 收藏的案例列表
        if (shopId == -99999) {
            paramsMap.put("type", "11");
            paramsMap.put("page", refresh ? "1" : "" + (page + 1));
            paramsMap.put("size", "10");
            HttpUtil.get(ApiUtils.getApi2("user/user/collect"), baseActivity, paramsMap, new OnResponseListener<PageListResponse<ResourceCaseListEntity>>() {
                @Override
                public void onSuccess(String successInfo, PageListResponse<ResourceCaseListEntity> schemeListEntity) {
                    // An empty page means there is no data at all on a refresh, or the end of the
                    // list on a load-more.
                    if (schemeListEntity.list.size() == 0) {//到底了
                        if (refresh) {//刷新时无数据
                            page = 1;
                            // Clears the adapter's list in place and swaps the whole refresh
                            // layout for empty_layout, so the grid is hidden entirely.
                            adapter.getData().clear();
                            adapter.removeAllFooterView();
                            empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            // Marks the end of loading, adds the no-more-data footer and disables
                            // the adapter's load-more, so scrolling to the bottom stops requesting
                            // pages.
                            adapter.loadMoreEnd();
                            adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                            adapter.setEnableLoadMore(false);
                        }
                    } else {
                        // A non-empty page brings the grid back in case an earlier empty refresh
                        // had hidden it.
                        empty.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        if (refresh) {
                            // On refresh, page returns to 1 and the data is replaced, so old items
                            // and the old counter never mix with the new first page.
                            page = 1;
                            adapter.setNewData(schemeListEntity.list);
                        } else {//加载更多
                            page++;
                            adapter.addData(schemeListEntity.list);
                        }
                    }
                }

                @Override
                public void anyhow() {
                    // Only the gesture that started this request is finished: a refresh closes the
                    // header, and a load-more closes both the layout's and the adapter's loading
                    // states.
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void onFailure(int errorType, String errorInfo, String requestIdentify) {
                }
            });
        } else {
            // Same paging as the collection branch. shop_id is sent only for a nonzero shopId, so
            // mode 0 sends no shop filter.
            paramsMap.put("page", refresh ? "1" : "" + (page + 1));
            paramsMap.put("limit", "10");
            if (shopId != 0) {
                paramsMap.put("shop_id", "" + shopId);
            }
            HttpUtil.get(ApiUtils.getApi2("resourcecase/index/getResourceCaseList"), baseActivity, paramsMap, new OnResponseListener<PageListResponse<ResourceCaseListEntity>>() {
                @Override
                public void onSuccess(String successInfo, PageListResponse<ResourceCaseListEntity> schemeListEntity) {
                    // The handling of an empty page, the first page and later pages matches the
                    // collection branch step for step.
                    if (schemeListEntity.list.size() == 0) {//到底了
                        if (refresh) {//刷新时无数据
                            page = 1;
                            adapter.getData().clear();
                            adapter.removeAllFooterView();
                            empty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            adapter.loadMoreEnd();
                            adapter.setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_data, null));
                            adapter.setEnableLoadMore(false);
                        }
                    } else {
                        empty.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        if (refresh) {
                            page = 1;
                            adapter.setNewData(schemeListEntity.list);
                        } else {//加载更多
                            page++;
                            adapter.addData(schemeListEntity.list);
                        }
                    }
                }

                @Override
                public void anyhow() {
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void onFailure(int errorType, String errorInfo, String requestIdentify) {
                }
            });
        }


    }


    /**
     * Rejects null or empty text with a toast. Any other text, even spaces only, opens the results
     * screen with it in the keywords extra.
     */
    public void search(String keywords) {
        if (StringUtils.isEmpty(keywords)) {
            ToastUtils.showShort("搜索内容不能为空");
            return;
        }
        startActivity(new Intent(getActivity(), ResourceCaseSearchResultActivity.class).putExtra("keywords", keywords));
    }

}
