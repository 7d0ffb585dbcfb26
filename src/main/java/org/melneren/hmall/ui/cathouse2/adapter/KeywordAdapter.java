/*
 * Shows a ranked keyword list in which the first three rows get ordinal labels and their own
 * colors, and every later row shows its one-based number in grey. The rank comes from the row
 * position, not from the item.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.widget.RVRefreshLayout;

public class KeywordAdapter extends BaseListSingleTypeAdapter<ResourceRank, KeywordAdapter.VH> {

    /**
     * Text colors are parsed once per adapter instead of on each bind; color1 to color3 belong to
     * the top three rows and color4 to all others.
     */
    private int color1 = Color.parseColor("#FE565F");
    private int color2 = Color.parseColor("#FE8A56");
    private int color3 = Color.parseColor("#FEBF56");
    private int color4 = Color.parseColor("#999999");

    public KeywordAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected KeywordAdapter.VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(KeywordAdapter.VH vh, ResourceRank rank, int position) {
        vh.tvContent.setText(rank.getKeyword());
        // Both the label and the text color are set in every branch, so a recycled holder never
        // keeps a top-three color. For position 5, the else branch shows 6 in color4.
        if (position == 0) {
            vh.tvTop.setText("1st");
            vh.tvTop.setTextColor(color1);
            vh.tvContent.setTextColor(color1);
        } else if (position == 1) {
            vh.tvTop.setText("2nd");
            vh.tvTop.setTextColor(color2);
            vh.tvContent.setTextColor(color2);
        } else if (position == 2) {
            vh.tvTop.setText("3rd");
            vh.tvTop.setTextColor(color3);
            vh.tvContent.setTextColor(color3);
        } else {
            vh.tvTop.setText(String.valueOf(position + 1));
            vh.tvTop.setTextColor(color4);
            vh.tvContent.setTextColor(color4);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_keyword;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvTop;
        TextView tvContent;

        public VH(View itemView) {
            super(itemView);
            tvTop = (TextView) itemView.findViewById(R.id.tvTop);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }
}
