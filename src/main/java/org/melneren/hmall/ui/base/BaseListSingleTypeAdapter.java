/*
 * RecyclerView adapter for one item type plus two extra rows. There is one empty-state row when
 * the list is empty and showEmpty is set, and a trailing "no more" footer when showNoMore is set.
 * setData, addData, clearData and setNoMoreData update these flags and switch load-more on the
 * RVRefreshLayout, treating 10 items as a full page, then redraw the whole list. Subclasses supply
 * the item layout, holder creation and binding. The constructor attaches the adapter to the
 * layout's RecyclerView with a LinearLayoutManager.
 */
package org.melneren.hmall.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.widget.RVRefreshLayout;

public abstract class BaseListSingleTypeAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    protected Context context;
    public List<T> data;
    protected RVRefreshLayout refreshLayout;
    protected LayoutInflater inflater;
    /**
     * When true, a short page neither shows the footer nor turns load-more off.
     */
    private boolean ignoreNoMore = false;
    private boolean showNoMore = false;
    private boolean showEmpty = false;
    /**
     * A page with fewer than 10 items is treated as the last page.
     */
    private static final int DATA_PAGE_SIZE = 10;

    private static final int NO_MORE_TYPE = 0;
    private static final int EMPTY_TYPE = 1;
    private static final int DATA_TYPE = 2;

    public BaseListSingleTypeAdapter(RVRefreshLayout rvRefreshLayout) {
        this.refreshLayout = rvRefreshLayout;
        this.context = rvRefreshLayout.getContext();
        inflater = LayoutInflater.from(this.context);
        data = new ArrayList<>();

        // Constructing the adapter attaches it, so callers do not call setAdapter themselves.
        rvRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        rvRefreshLayout.getRecyclerView().setAdapter(this);
    }

    /**
     * Subclasses return false for lists that are not paged. Then setData shows the footer for any
     * non-empty list, addData and setNoMoreData do nothing, and load-more is never touched.
     */
    public boolean isOpenPage() {
        return true;
    }

    public List<T> getData() {
        return data;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<T> data) {
        this.data = data;
        if (data.size() == 0) {
            showEmpty = true;
            showNoMore = false;
            if (isOpenPage()) {
                this.refreshLayout.setEnableLoadMore(false);
            }
        } else {
            showEmpty = false;
            if (isOpenPage()) {
                if (data.size() < DATA_PAGE_SIZE && !ignoreNoMore) {
                    showNoMore = true;
                    this.refreshLayout.setEnableLoadMore(false);
                } else {
                    showNoMore = false;
                    this.refreshLayout.setEnableLoadMore(true);
                }
            } else {
                showNoMore = true;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isShowNoMore() {
        return showNoMore;
    }

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    public boolean isIgnoreNoMore() {
        return ignoreNoMore;
    }

    public void setIgnoreNoMore(boolean ignoreNoMore) {
        this.ignoreNoMore = ignoreNoMore;
    }

    public boolean isShowEmpty() {
        return showEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearData() {
        this.data.clear();
        showEmpty = true;
        showNoMore = false;
        if (isOpenPage()) {
            this.refreshLayout.setEnableLoadMore(false);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setNoMoreData() {
        if (!isOpenPage()) return;
        if (ignoreNoMore) return;
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }
    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<T> pageDatas) {
        if (!isOpenPage()) return;
        data.addAll(pageDatas);
        if (pageDatas.size() < DATA_PAGE_SIZE && !ignoreNoMore) {
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Empty and footer rows have nothing to bind. Because the footer is always last, a data
        // row's position equals its index in data.
        if (viewType != DATA_TYPE) return;
        onBindData((VH) holder, data.get(position), position);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NO_MORE_TYPE) {
            View itemView = inflater.inflate(getNoMoreLayoutId(), parent, false);
            return new RecyclerView.ViewHolder(itemView) { };
        } else if (viewType == EMPTY_TYPE) {
            View itemView = inflater.inflate(getEmptyLayoutId(), parent, false);
            return new RecyclerView.ViewHolder(itemView) { };
        } else {
            View itemView = inflater.inflate(getItemLayoutId(), parent, false);
            return createVH(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() == 0) return EMPTY_TYPE;
        if (showNoMore) {
            return position < data.size() ? DATA_TYPE : NO_MORE_TYPE;
        } else {
            return DATA_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        if (data.size() == 0) {
            return showEmpty ? 1 : 0;
        }
        return this.showNoMore ? data.size() + 1 : data.size();
    }

    protected int getNoMoreLayoutId() {
        return R.layout.item_no_more_data;
    }

    protected int getEmptyLayoutId() {
        return R.layout.item_empty_data;
    }

    protected abstract int getItemLayoutId();
    protected abstract VH createVH(@NonNull View view);
    protected abstract void onBindData(@NonNull VH holder, T item, int position);
}
