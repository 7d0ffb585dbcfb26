/*
 * Shows resource schemes as single-choice rows and keeps the chosen id and name for the activity
 * to read. The selection starts from the values passed in and is toggled by tapping a row. Each
 * bind compares the item's id with the selection to choose the checked or unchecked mark. Paging
 * and the data list come from BaseListSingleTypeAdapter; this class adds the row holder and the
 * binding.
 */
package org.melneren.hmall.ui.discovery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URLDecoder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ReleastionItem;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class RelevanceResourceSchemeAdapter extends BaseListSingleTypeAdapter<ReleastionItem, RelevanceResourceSchemeAdapter.VH> {

    /**
     * 0 means nothing is selected. Tapping the selected row resets this to 0 and sets title to
     * null.
     */
    private int rid;
    private String title;
    private RequestOptions options;

    public RelevanceResourceSchemeAdapter(RVRefreshLayout refreshLayout, int rid, String title) {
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
    protected void onBindData(VH holder, ReleastionItem item, int position) {
        // The selection is matched by id, so the mark follows the item across refreshes and pages,
        // not its row position.
        if (rid == item.getId()) {
            holder.ivCheck.setImageResource(R.mipmap.open_pay_true);
        } else {
            holder.ivCheck.setImageResource(R.mipmap.open_pay_false);
        }
        item.getCoverUrl();
        // The cover URL is percent-decoded before Glide loads it, so %2F becomes / and a plus sign
        // becomes a space.
        GlideUtil.show(context, URLDecoder.decode(item.getCoverUrl()), holder.imageView, options);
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
                ReleastionItem item = data.get(p);
                // Tapping the selected row clears the selection. Tapping any other row makes it
                // the only selection.
                if (rid == item.getId()) {
                    rid = 0;
                    title = null;
                } else {
                    rid = item.getId();
                    title = item.getName();
                }
                // Every row is rebound so the old checked mark is cleared wherever it is.
                notifyDataSetChanged();
            });
        }
    }
}
