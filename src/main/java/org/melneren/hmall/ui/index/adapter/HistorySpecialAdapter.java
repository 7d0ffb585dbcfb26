/*
 * Binds a list of HistorySpecial entries into rows that show an image, a title and a shortened
 * creation time, with item layout and list handling left to BaseListSingleTypeAdapter; tapping a
 * row hands that entry's id to Utils.gotoEvent.
 */
package org.melneren.hmall.ui.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HistorySpecial;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class HistorySpecialAdapter extends BaseListSingleTypeAdapter<HistorySpecial, HistorySpecialAdapter.VH> {

    public HistorySpecialAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_history_special;
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH vh, HistorySpecial item, int position) {
        GlideUtil.show(context, item.img, vh.imageView, GlideUtil.options());
        vh.tvTitle.setText(item.title);
        // A null create_time or one shorter than ten characters is shown unchanged, which also
        // avoids a substring out of range; longer strings keep only their first ten characters, so
        // a 19-character timestamp string shows as its leading 10.
        if (item.create_time == null || item.create_time.length() < 10) {
            vh.tvTime.setText(item.create_time);
        } else {
            vh.tvTime.setText(item.create_time.substring(0, 10));
        }
    }


    public class VH extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvTime;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition() is negative when the holder is no longer bound to a data
                // position, for example during a removal, so the tap is ignored instead of reading
                // data at -1.
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                HistorySpecial item = data.get(position);
                Utils.gotoEvent(context, item.id);
            });
        }
    }

}
