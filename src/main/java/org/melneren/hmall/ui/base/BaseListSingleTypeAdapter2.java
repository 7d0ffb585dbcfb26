/*
 * RecyclerView adapter for one item type with an empty-state row and a "no more" footer, driven by
 * a SmartRefreshLayout. setData, addData, clearData and setNoMoreData set showEmpty and
 * showNoMore, switch load-more with 10 items as a full page, and redraw the whole list.
 * getItemViewType and getItemCount read those flags to decide where the extra rows go. Unlike
 * BaseListSingleTypeAdapter, it does not attach itself to a RecyclerView, has no ignoreNoMore
 * switch, and makes the extra rows span every column of a StaggeredGridLayoutManager.
 */
package org.melneren.hmall.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;

public abstract class BaseListSingleTypeAdapter2<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    protected List<T> data;
    protected Context context;
    private SmartRefreshLayout refreshLayout;
    protected LayoutInflater inflater;
    private boolean showNoMore = false;
    private boolean showEmpty = false;
    /**
     * A page with fewer than 10 items is treated as the last page.
     */
    private static final int DATA_PAGE_SIZE = 10;

    private static final int NO_MORE_TYPE = 0;
    private static final int EMPTY_TYPE = 1;
    private static final int DATA_TYPE = 2;

    public BaseListSingleTypeAdapter2(SmartRefreshLayout smartRefreshLayout) {
        this.refreshLayout = smartRefreshLayout;
        this.context = smartRefreshLayout.getContext();
        inflater = LayoutInflater.from(this.context);
        data = new ArrayList<>();
    }

    /**
     * refreshLayout stays null with this constructor. setData, clearData, setNoMoreData and
     * addData call it whenever isOpenPage() returns true.
     */
    public BaseListSingleTypeAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        data = new ArrayList<>();
    }

    /**
     * Subclasses return false for lists that are not paged. Then setData shows the footer for any
     * non-empty list, addData and setNoMoreData do nothing, and load-more is left alone.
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
                if (data.size() < DATA_PAGE_SIZE) {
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
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }
    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<T> pageDatas) {
        // Appends one page. A page of 3 adds the footer and turns load-more off. A page of 10 or
        // more removes the footer but leaves load-more as it was.
        if (!isOpenPage()) return;
        data.addAll(pageDatas);
        if (pageDatas.size() < DATA_PAGE_SIZE) {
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
        // Only data rows are bound; the footer is always last, so data positions match indexes in
        // data.
        if (viewType != DATA_TYPE) return;
        onBindData((VH) holder, data.get(position), position);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NO_MORE_TYPE) {
            View itemView = inflater.inflate(getNoMoreLayoutId(), parent, false);
            // In a staggered grid, a full span makes the footer stretch across all columns instead
            // of filling a single cell.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams();
                params.setFullSpan(true);
            }
            return new RecyclerView.ViewHolder(itemView) { };
        } else if (viewType == EMPTY_TYPE) {
            View itemView = inflater.inflate(getEmptyLayoutId(), parent, false);
            // The empty-state row likewise spans every column when the list uses a
            // StaggeredGridLayoutManager.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams();
                params.setFullSpan(true);
            }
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
