/*
 * Shows resources as single-choice rows and keeps the chosen id and name for the activity to read.
 * The selection starts from the values passed in and is toggled by tapping a row. Each bind
 * compares the item's id with the selection to draw the checked or unchecked mark. Paging and the
 * data list come from BaseListSingleTypeAdapter; this class supplies the row layout, the holder
 * and the binding.
 */
package org.melneren.hmall.ui.discovery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceDetail;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class RelevanceResourceAdapter extends BaseListSingleTypeAdapter<ResourceDetail, RelevanceResourceAdapter.VH> {

    /**
     * 0 means nothing is selected. Tapping the selected row resets this to 0 and sets title to
     * null.
     */
    private int rid;
    private String title;
    private RequestOptions options;

    public RelevanceResourceAdapter(RVRefreshLayout refreshLayout, int rid, String title) {
        super(refreshLayout);
        this.rid = rid;
        this.title = title;
        options = GlideUtil.options();
    }

    public int getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, ResourceDetail item, int position) {
        // The selection is matched by id, not by position, so it stays marked after a refresh or a
        // new page if that id is still in the list.
        if (rid == item.getId()) {
            holder.ivCheck.setImageResource(R.mipmap.open_pay_true);
        } else {
            holder.ivCheck.setImageResource(R.mipmap.open_pay_false);
        }
        GlideUtil.show(context, item.getCover_url(), holder.imageView, options);
        holder.tvTitle.setText(item.getName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_relevance_resource;
    }

    final class VH extends RecyclerView.ViewHolder {

        ImageView ivCheck;
        RoundedImageView imageView;
        TextView tvTitle, tvTag1, tvTag2, tvTag3;

        public VH(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTag1 = itemView.findViewById(R.id.tvTag1);
            tvTag2 = itemView.findViewById(R.id.tvTag2);
            tvTag3 = itemView.findViewById(R.id.tvTag3);
            // Tapping the selected item clears the selection, otherwise selects it
            itemView.setOnClickListener(v -> {
                int p = getAdapterPosition();
                // The position is -1 while the row is being removed or rebound, so the tap is
                // ignored.
                if (p < 0) return;
                ResourceDetail item = data.get(p);
                // Tapping the selected row clears the selection. Tapping any other row moves the
                // selection to it, replacing the earlier one.
                if (rid == item.getId()) {
                    rid = 0;
                    title = null;
                } else {
                    rid = item.getId();
                    title = item.getName();
                }
                // The whole list is rebound because the previously checked row could be anywhere,
                // including off screen.
                notifyDataSetChanged();
            });
        }
    }
}
