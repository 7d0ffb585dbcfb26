/*
 * Shows a paged, pull-to-refresh list of business leads with two tabs, where the current tab value
 * in type is sent with every list request and decides which tab is highlighted. Tab taps,
 * pull-to-refresh and load-more all go through getList, which keeps page in step with what the
 * adapter holds. On the second tab, a long press opens a popup menu whose actions call delete, pin
 * or unpin endpoints and then patch the adapter's list in place. The subscribe button's behaviour
 * is fixed once in onActivityCreated from role, so setRole must run before that.
 */
package org.melneren.hmall.ui.cathouse2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.SubscriptionActivity;
import org.melneren.hmall.ui.cathouse2.adapter.BusinessAdapter;
import org.melneren.hmall.ui.cathouse2.entity.Business;
import org.melneren.hmall.ui.cathouse2.entity.BusinessData;
import org.melneren.hmall.ui.cathouse2.entity.Subscription;
import org.melneren.hmall.ui.cathouse2.entity.VipStatus;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class BusinessFragment extends BaseFragment {

    private ImageView ivClose;

    RVRefreshLayout refreshLayout;
    private TextView tvAll, tvCommunicated;//全部,已沟通
    /**
     * Unselected tabs use the first colour and the selected tab uses the second, as applied by
     * resetBtns and setBtnSelected.
     */
    private final int color666666 = Color.parseColor("#666666"), color333333 = Color.parseColor("#333333");
    private TextView tvNumAll;

    /**
     * Starts as "1" so the first auto refresh loads the tvAll tab, since tvAll maps to "1" and
     * tvCommunicated to "2".
     */
    private String type = "1";

    BusinessAdapter adapter;
    /**
     * The last page that has been loaded; load-more asks for page + 1, and a refresh resets it to
     * 1.
     */
    private int page = 1;
    TextView tvSubscribe;
    /**
     * Values 1 and 2 send the subscribe button to the VIP-limit check; any other value, including
     * this default of 3, shows the current subscription instead.
     */
    private int role = 3;

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business, container, false);
        // Views are bound here so that every field is ready before onActivityCreated attaches
        // listeners to them.
        assignViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an analytics report each time the fragment becomes visible, not just once.
        AnalysisTask.create("新商机",1).report();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ivClose.setOnClickListener(v -> {
            baseActivity.finish();
        });

        // The adapter is built around refreshLayout, so refreshLayout must already be bound from
        // onCreateView.
        adapter = new BusinessAdapter(refreshLayout);
        adapter.setOnItemLongClickListener((view, data) -> {
            // Long presses do nothing on the tvAll tab; the menu only appears when type is "2".
            if (!type.equals("2")) return;
            PopupMenu poppu = new PopupMenu(baseActivity, view);
            poppu.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            // The menu resource is chosen from the item's pin state: is_top 0 uses business_menu1,
            // any other value uses business_menu2.
            poppu.getMenuInflater().inflate(data.getIs_top() == 0 ? R.menu.business_menu1 : R.menu.business_menu2, poppu.getMenu());
            poppu.setOnMenuItemClickListener(item -> {
                // All three actions send the same request body, holding only the item's id.
                Map<String, String> params = new HashMap();
                params.put("id", data.getId());
                // Actions are matched by the menu item's title text, so the titles in the menu
                // resources must equal these strings exactly; a title that matches no case does
                // nothing but still consumes the click.
                switch (item.getTitle().toString()) {
                    case "删除":
                        // Delete runs only after the user confirms a dialog, while pin and unpin
                        // run at once.
                        AlertUtil.dialog2(baseActivity, "确定删除该条商机吗?", view1 -> {
                            baseActivity.showLoadingDialog();
                            HttpUtil.deleteJson(MyApplication.BASE_URL + "shop/shopBusiness/delete", baseActivity, params, new OnResponseListener<Object>() {
                                @Override
                                public void onSuccess(String msg, Object nothing) {
                                    AlertUtil.singleToast(msg);
                                    // The item is removed from the adapter's own list, and that
                                    // same list is passed back to setData so the adapter redraws
                                    // without it.
                                    adapter.getData().remove(data);
                                    adapter.setData(adapter.getData());
                                }

                                @Override
                                public void anyhow() {
                                    baseActivity.dismissProgressDialog();
                                }

                                @Override
                                public void onFailure(int code, String error, String msg) {
                                    AlertUtil.singleToast(error);
                                }
                            });
                        });

                        break;
                    case "置顶":
                        baseActivity.showLoadingDialog();
                        HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopBusiness/top", baseActivity, params, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String msg, Object nothing) {
                                AlertUtil.singleToast(msg);
                                // After a pin, the local copy is flagged and moved to index 0, and
                                // the list scrolls to the top so the user sees it there.
                                data.setIs_top(1);
                                adapter.getData().remove(data);
                                adapter.getData().add(0, data);
                                adapter.notifyDataSetChanged();
                                refreshLayout.getRecyclerView().scrollToPosition(0);
                            }

                            @Override
                            public void anyhow() {
                                baseActivity.dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(int code, String error, String msg) {
                                AlertUtil.singleToast(error);
                            }
                        });
                        break;
                    case "取消置顶":
                        baseActivity.showLoadingDialog();
                        HttpUtil.deleteJson(MyApplication.BASE_URL + "shop/shopBusiness/top", baseActivity, params, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String msg, Object nothing) {
                                AlertUtil.singleToast(msg);
                                // Only the flag is cleared here; the item keeps its place in the
                                // list until the next refresh.
                                data.setIs_top(0);
                            }

                            @Override
                            public void anyhow() {
                                baseActivity.dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(int code, String error, String msg) {
                                AlertUtil.singleToast(error);
                            }
                        });
                        break;
                }

                return true;
            });
            poppu.show();
        });
        // Refresh always reloads from the first page, and load-more appends the next page.
        refreshLayout.setOnRefreshListener(refreshLayout2 -> getList(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> getList(false));
        // This comes after the listeners are set, so the refresh it starts reaches getList(true)
        // for the first load.
        refreshLayout.autoRefresh();

        // Any view other than tvAll is treated as the second tab, so this listener should only be
        // attached to the two tab views.
        View.OnClickListener tabListener = v -> {
            if (v == tvAll) {
                type = "1";
                AnalysisTask.create("新商机",2).addEventName("全部商机").report();
            } else {
                type = "2";
                AnalysisTask.create("新商机",2).addEventName("已沟通").report();
            }
            // Both tabs are cleared first so that only the tab matching the new type is
            // highlighted, and then the list is reloaded for that type.
            resetBtns();
            setBtnSelected();
            refreshLayout.autoRefresh();
        };
        tvAll.setOnClickListener(tabListener);
        tvCommunicated.setOnClickListener(tabListener);

        if(role==1||role==2){
            tvSubscribe.setOnClickListener(view -> {
                AnalysisTask.create("新商机",2).addEventName("修改订阅").report();
                // The button is disabled while the request is running so repeated taps cannot
                // start duplicate requests; anyhow enables it again when the request ends.
                tvSubscribe.setClickable(false);
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/vip", baseActivity, new OnResponseListener<VipStatus>() {
                    @Override
                    public void onSuccess(String msg, VipStatus record) {
                        List<VipStatus.LevelRightBean> levelRightBeanList = record.getLevel_right();
                        // -1 marks a right that was not found; a later right of the same type with
                        // a non-negative limit replaces the earlier value.
                        int typeLimit = -1;
                        int areaLimit = -1;
                        if(levelRightBeanList!=null&&levelRightBeanList.size()>0){
                            // negative limits are ignored, keeping the previous value
                            for (VipStatus.LevelRightBean bean : levelRightBeanList) {
                                if (bean.getType().equals("7")) {
                                    int limit = bean.getLimit();
                                    if (limit >= 0) {
                                        typeLimit = limit;
                                    }
                                } else if (bean.getType().equals("5")) {
                                    int limit = bean.getLimit();
                                    if (limit >= 0) {
                                        areaLimit = limit;
                                    }
                                }
                            }
                        }
                        // Both rights must be present with a usable limit. For example, type "7"
                        // with limit 3 and type "5" with limit 0 open the screen with typeLimit 3
                        // and areaLimit 0, but if only "7" is present, areaLimit stays -1 and the
                        // toast is shown.
                        if (typeLimit>=0&&areaLimit>=0) {
                            startActivity(new Intent(baseActivity, SubscriptionActivity.class)
                                    .putExtra("areaLimit",areaLimit).putExtra("typeLimit",typeLimit)
                            );
                        }else {
                            AlertUtil.singleToast("没有权限");
                        }
                    }

                    @Override
                    public void anyhow() {
                        tvSubscribe.setClickable(true);
                    }

                    @Override
                    public void onFailure(int code, String error, String msg) {
                    }
                });
            });
        }else{
            // For roles other than 1 and 2, the button text is recoloured and the tap shows the
            // current subscription in a dialog.
            tvSubscribe.setTextColor(Color.parseColor("#333333"));
            tvSubscribe.setOnClickListener(view -> {
                AnalysisTask.create("新商机",2).addEventName("修改订阅").report();
                tvSubscribe.setClickable(false);
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopBusiness/subscribe", baseActivity, new OnResponseListener<Subscription>() {
                    @Override
                    public void onSuccess(String msg, Subscription record) {
                        AlertUtil.subscription(baseActivity, record);
                    }

                    @Override
                    public void anyhow() {
                        tvSubscribe.setClickable(true);
                    }

                    @Override
                    public void onFailure(int code, String error, String msg) {
                        AlertUtil.singleToast(error);
                    }
                });
            });
        }
    }

    private void getList(boolean isRefresh) {
        // The tab value is copied when the request starts, so if the user switches tabs before the
        // response arrives, the badge check below still uses the tab that was requested.
        String type = this.type;
        Map<String, String> params = new HashMap<>();
        // For example, with page 3 a load-more asks for "4"; if items come back, page becomes 4,
        // and if none come back, page stays 3 and the adapter is told there is no more data.
        params.put("page", isRefresh ? "1" : (page + 1) + "");
        params.put("type", type);
        params.put("size", "10");
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopBusiness/index", baseActivity, params, new OnResponseListener<BusinessData>() {
            @Override
            public void onSuccess(String msg, BusinessData record) {
                // The unread badge is updated only from tvAll-tab responses; a count of zero or
                // less hides it.
                if (type.equals("1")) {
                    int num = record.getRead_count();
                    if (num <= 0) {
                        tvNumAll.setVisibility(View.GONE);
                    } else {
                        tvNumAll.setVisibility(View.VISIBLE);
                        tvNumAll.setText(String.valueOf(num));
                    }
                }
                List<Business> list = record.getData().getList();
                // An empty first page clears the list, while an empty later page only marks the
                // end of the data.
                if (list.size() == 0) {
                    if (isRefresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (isRefresh) {
                        page = 1;
                        adapter.setData(list);
                        // A refresh replaces the data and scrolls back to the top, so a tab switch
                        // does not keep the old scroll position.
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void anyhow() {
                // Runs whatever the outcome, so the spinner that matches this request kind always
                // stops, even when the request fails.
                if (isRefresh) refreshLayout.finishRefresh();
                else refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int code, String error, String msg) {

            }
        });
    }

    /**
     * Removes the text colour and the underline drawable from both tabs; setBtnSelected then marks
     * one of them.
     */
    private void resetBtns() {
        tvAll.setTextColor(color666666);
        tvCommunicated.setTextColor(color666666);
        tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvCommunicated.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Highlights the tab for the current type by giving it the dark text colour and a line
     * drawable at the bottom.
     */
    private void setBtnSelected() {
        if (type.equals("1")) {
            tvAll.setTextColor(color333333);
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_black_line);
        } else {
            tvCommunicated.setTextColor(color333333);
            tvCommunicated.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_black_line);
        }
    }

    /**
     * Looks up every view the fragment uses from the inflated layout; it must run before any
     * listener or adapter code touches these fields.
     */
    private void assignViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ivClose = view.findViewById(R.id.ivClose);
        tvSubscribe = view.findViewById(R.id.tvSubscribe);

        tvAll = view.findViewById(R.id.tvAll);
        tvCommunicated = view.findViewById(R.id.tvCommunicated);
        tvNumAll = view.findViewById(R.id.tvNumAll);
    }
}
