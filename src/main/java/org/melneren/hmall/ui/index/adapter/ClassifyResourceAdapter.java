/*
 * Shows resource cards in a staggered grid with paging: pages of 10 decide when an empty-state or
 * a "no more" row appears, and when the refresh layout's load-more is turned off. setData replaces
 * the list, and addData checks only the size of the appended page. Types 0 and 1 are full-width
 * status rows and type 2 is a resource card that opens the resource's detail page and reports the
 * click for analytics.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

/**
 * 分类资源列表
 */
public class ClassifyResourceAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Resource> data;
    // glide请求选项
    private RequestOptions options;

    // 是否显示空数据布局
    private boolean showEmpty = false;
    // 是否显示无更多数据布局
    private boolean showNoMore = false;
    // 下拉刷新布局
    private SmartRefreshLayout refreshLayout;

    public ClassifyResourceAdapter(Context context, SmartRefreshLayout refreshLayout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        options = GlideUtil.options();
        this.refreshLayout = refreshLayout;
    }

    public ArrayList<Resource> getData() {
        return data;
    }

    /**
     * The list is kept by reference; 0 items show the empty row, 1–9 add the footer and stop
     * load-more, and 10 or more keep load-more on.
     */
    public void setData(ArrayList<Resource> data) {
        this.data = data;
        // 根据数据源，判断是否显示空数据或无更多数据
        if (data.size() == 0) {
            showEmpty = true;
            showNoMore = false;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showEmpty = false;
            if (data.size() < 10) {
                showNoMore = true;
                refreshLayout.setEnableLoadMore(false);
            } else {
                showNoMore = false;
                refreshLayout.setEnableLoadMore(true);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Resource> data) {
        // With 10 results as the page size, a page of 6 added to 10 existing gives 16 cards plus a
        // footer, and load-more is turned off.
        this.data.addAll(data);

        // 根据数据源，判断是否显示无更多数据
        if (data.size() < 10) {
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    public void setNoMoreData() {
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * showEmpty is set before clearing so getItemCount returns 1 for the empty row.
     */
    public void clearData() {
        showEmpty = true;
        showNoMore = false;
        data.clear();
        notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Status rows are set to full span so they stretch across every column of the grid; the
        // cast means this adapter needs a StaggeredGridLayoutManager.
        if (viewType == 0) {
            // 空数据布局
            View v = inflater.inflate(R.layout.item_discovery_empty, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams()).setFullSpan(true);
            return new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == 1) {
            // 无更多数据布局
            View v = inflater.inflate(R.layout.item_no_more_data, parent, false);
            ((StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams()).setFullSpan(true);
            return new RecyclerView.ViewHolder(v) {
            };
        } else {
            // 资源数据布局
            View v = inflater.inflate(R.layout.item_classify_resource, parent, false);
            return new VH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Only type 2 rows have a VH, so the cast below is reached only for resource cards.
        if (type != 2) {
            // 空数据及无更多数据无需绑定，直接跳过
            return;
        }

        VH h = (VH) holder;
        Resource resource = data.get(position);

        // 以下几行必有
        GlideUtil.show(context, resource.getCover_url(), h.imageView, options);
        h.tvName.setText(resource.getName());
        h.tvDesc.setText(resource.getAword());
        h.ivCopyright.setVisibility(resource.getCopyright() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A new adapter has showEmpty false and no data, so it shows no rows until setData or
        // clearData runs.
        if (data.size() == 0) {
            if (showEmpty) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (showNoMore) {
                return data.size() + 1;
            } else {
                return data.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data makes every position the empty row, which getItemCount limits to one.
        if (data.size() == 0) {
            return 0;
        }

        // 返回1时，加载item_no_more_data
        if (position <= data.size() - 1) {
            // Positions within data are cards; the one past the end (for example, position 12 with
            // 12 items) exists only when showNoMore is set, and it gets the footer type.
            return 2;
        } else {
            return 1;
        }
    }

    final class VH extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView ivCopyright;
        TextView tvName, tvDesc;

        public VH(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            tvName = itemView.findViewById(R.id.tvName);
            tvDesc = itemView.findViewById(R.id.tvDesc);

            // 点击打开资源详情页
            itemView.setOnClickListener(v -> {
                // Stops when the holder has no current adapter position, so data is not read with
                // -1.
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                Resource resource = data.get(pos);

                // 打开资源详情页
                Intent i = new Intent(context, ResourceDetailActivity.class);
                i.putExtra("rid", resource.getId());
                context.startActivity(i);

                // 统计
                AnalysisTask.create("分类列表页", 2)
                        .addEventName("资源内容")
                        .addEventValue(String.valueOf(resource.getId()))
                        .report();
            });
        }
    }
}
