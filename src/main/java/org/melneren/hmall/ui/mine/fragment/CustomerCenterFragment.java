/*
 * Shows two switchable tabs, each a separate pull-to-refresh list with its own adapter and page
 * counter. Both lists are filled from shop/customerCenter, using status=1 for the first tab and
 * status=2 for the second. One click listener on the two tab labels restyles the labels, swaps
 * which list is visible and refreshes the newly shown list from page 1, with isCustomer recording
 * the current tab. Refresh and load-more on each list go to getCustomerData or getResourceData,
 * which page through results ten at a time. Once the views are set up, the fragment also asks for
 * the CALL_PHONE permission.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerInfo;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.mine.adapter.CustomerDataAdapter;
import org.melneren.hmall.ui.mine.adapter.ResourceDataAdapter;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CustomerCenterFragment extends BaseFragment {

    private TextView tvCustomer, tvResource;
    private View vCustomer, vResource;
    /**
     * One refresh layout per tab; both exist at the same time, and only their visibility decides
     * which one is shown.
     */
    private RVRefreshLayout rlCustomer, rlResource;
    private CustomerDataAdapter customerAdapter;
    private ResourceDataAdapter resourceAdapter;
    /**
     * page1 and page2 hold the last loaded page of the first and second list.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * True while the first tab is selected; it starts true to match the initial refresh of
     * rlCustomer.
     */
    private boolean isCustomer = true;

    /**
     * Looks up every view the fragment later uses, so it has to run before onActivityCreated
     * touches them.
     */
    private void assignViews(View rootView) {
        tvCustomer = rootView.findViewById(R.id.tvCustomer);
        tvResource = rootView.findViewById(R.id.tvResource);
        vCustomer = rootView.findViewById(R.id.vCustomer);
        vResource = rootView.findViewById(R.id.vResource);
        rlCustomer = rootView.findViewById(R.id.rlCustomer);
        rlResource = rootView.findViewById(R.id.rlResource);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_center, container, false);
        assignViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each adapter is given the refresh layout of its own tab.
        customerAdapter = new CustomerDataAdapter(rlCustomer);
        resourceAdapter = new ResourceDataAdapter(rlResource);

        // Tab switching is ignored while either list is refreshing or loading
        View.OnClickListener listener = (v) -> {
            if (rlCustomer.getState() != RefreshState.None || rlResource.getState() != RefreshState.None)
                return;
            // A click on the label of the tab already selected returns early, so nothing is
            // restyled or reloaded.
            if (v == tvCustomer) {
                if (isCustomer) return;
                isCustomer = true;

                // The selected label becomes 18dip in #333333 with its underline visible; the
                // other drops to 16dip in #999999, and its underline is made INVISIBLE, so it
                // keeps its space.
                tvCustomer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvCustomer.setTextColor(Color.parseColor("#333333"));
                vCustomer.setVisibility(View.VISIBLE);
                tvResource.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tvResource.setTextColor(Color.parseColor("#999999"));
                vResource.setVisibility(View.INVISIBLE);
                rlCustomer.setVisibility(View.VISIBLE);
                rlResource.setVisibility(View.INVISIBLE);
                // Every switch reloads the shown list from page 1, which also resets its page
                // counter.
                rlCustomer.autoRefresh();
            } else {
                if (!isCustomer) return;
                isCustomer = false;

                tvCustomer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tvCustomer.setTextColor(Color.parseColor("#999999"));
                vCustomer.setVisibility(View.INVISIBLE);
                tvResource.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvResource.setTextColor(Color.parseColor("#333333"));
                vResource.setVisibility(View.VISIBLE);
                rlCustomer.setVisibility(View.INVISIBLE);
                rlResource.setVisibility(View.VISIBLE);
                rlResource.autoRefresh();
            }
        };
        // Both labels share one listener, which tells them apart by comparing v with tvCustomer;
        // any other view counts as the second tab.
        tvResource.setOnClickListener(listener);
        tvCustomer.setOnClickListener(listener);

        rlCustomer.setOnRefreshListener(refreshLayout -> {
            getCustomerData(true);
        });
        rlCustomer.setOnLoadMoreListener(refreshLayout -> {
            getCustomerData(false);
        });
        rlResource.setOnRefreshListener(refreshLayout -> {
            getResourceData(true);
        });
        rlResource.setOnLoadMoreListener(refreshLayout -> {
            getResourceData(false);
        });
        // Only the first list loads at start, which matches isCustomer starting true.
        rlCustomer.autoRefresh();

        // Requests CALL_PHONE through XXPermissions; the result callback is empty, so the outcome
        // changes nothing in this fragment.
        XXPermissions.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .request((permissions, all) -> {
                });
    }

    private void getCustomerData(boolean isRefresh) {
        int page = 1;
        // A refresh asks for page 1 and a load-more for page1 + 1, so a page1 of 3 gives page=4.
        if (!isRefresh) page = page1 + 1;
        // status=1 feeds the first list; size and type are fixed at 10 and 2.
        HttpUtil.get("shop/customerCenter?status=" + 1 + "&page=" + page + "&size=10&type=2",
                baseActivity, new OnResponseListener<List<CustomerInfo>>() {

                    @Override
                    public void onSuccess(String msg, List<CustomerInfo> data) {
                        // An empty refresh clears the list; an empty load-more tells the adapter
                        // no more data follows and leaves page1 alone.
                        if (data.size() == 0) {
                            if (isRefresh) {
                                page1 = 1;
                                customerAdapter.clearData();
                            } else {
                                customerAdapter.setNoMoreData();
                            }
                        } else {
                            // A refresh replaces the data and resets page1 to 1; a load-more
                            // appends and advances it by one.
                            if (isRefresh) {
                                page1 = 1;
                                customerAdapter.setData(data);
                            } else {
                                page1++;
                                customerAdapter.addData(data);
                            }
                        }
                    }

                    // A failure leaves page1 unchanged, so the next load-more repeats the same
                    // page.
                    @Override
                    public void onFailure(int code, String msg, String desc) {
                    }

                    // Stops whichever indicator this request started on the first list; the tab
                    // listener ignores clicks while a layout's state is not None, so ending it
                    // lets tab switching work again.
                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            rlCustomer.finishRefresh();
                        } else {
                            rlCustomer.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Same flow as getCustomerData, but for the second list, using page2, rlResource and status=2.
     */
    private void getResourceData(boolean isRefresh) {
        int page = 1;
        if (!isRefresh) page = page2 + 1;
        HttpUtil.get("shop/customerCenter?status=" + 2 + "&page=" + page + "&size=10&type=2",
                baseActivity, new OnResponseListener<List<Resource>>() {

                    @Override
                    public void onSuccess(String msg, List<Resource> data) {
                        // No items: a refresh clears the second list, and a load-more marks the
                        // end without changing page2.
                        if (data.size() == 0) {
                            if (isRefresh) {
                                page2 = 1;
                                resourceAdapter.clearData();
                            } else {
                                resourceAdapter.setNoMoreData();
                            }
                        } else {
                            // Items: a refresh replaces the data and resets page2, and a load-more
                            // appends and adds one to it.
                            if (isRefresh) {
                                page2 = 1;
                                resourceAdapter.setData(data);
                            } else {
                                page2++;
                                resourceAdapter.addData(data);
                            }
                        }
                    }

                    // A failure keeps page2, so the next load-more asks for the same page again.
                    @Override
                    public void onFailure(int code, String msg, String desc) {
                    }

                    // Ends the second list's refresh or load-more indicator, which lets the tab
                    // listener accept clicks again.
                    @Override
                    public void anyhow() {
                        if (isRefresh) {
                            rlResource.finishRefresh();
                        } else {
                            rlResource.finishLoadMore();
                        }
                    }
                });
    }
}
