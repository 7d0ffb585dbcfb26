/*
 * Single-choice list of StaffInfo rows, each showing a check mark. The chosen index is kept in
 * selectedPosition and read by the host through getSelectedPosition. A row tap enables the host's
 * tvOk button, stores the index taken from the row's tag, and rebinds every row so only the chosen
 * one shows checked. isOpenPage returns false to the base class.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.StaffInfo;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.SelectStaff2Activity;
import org.melneren.hmall.ui.mine.SelectStaffActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 负责人列表
 */

public class SelectStaff2Adapter extends BaseListSingleTypeAdapter<StaffInfo, SelectStaff2Adapter.VH> {
    /**
     * This is an index into the data list, not an id; -1 means nothing is chosen, so every row
     * starts unchecked.
     */
    private int selectedPosition = -1;
    private RequestOptions options = GlideUtil.headImgOptions();


    public SelectStaff2Adapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected VH createVH(View view) {
        VH vh = new VH(view);
        // The listener is set once here, while onBindData writes the current position into the tag
        // on each bind. The tap therefore reads the position of whatever item the holder now
        // shows.
        vh.itemView.setOnClickListener(v -> {

            // Only these two host types get their OK button enabled. Any other host still gets the
            // selection, but no button change.
            if (context instanceof SelectStaffActivity) {
                ((SelectStaffActivity) context).tvOk.setEnabled(true);
            } else if (context instanceof SelectStaff2Activity) {
                ((SelectStaff2Activity) context).tvOk.setEnabled(true);
            }
            selectedPosition = (int) v.getTag();

            // A full rebind clears the old check mark and draws the new one.
            notifyDataSetChanged();
        });
        return vh;
    }

    @Override
    protected void onBindData(VH holder, StaffInfo item, int position) {
        GlideUtil.show(context, item.getFace(), holder.imageView, options);
        holder.tvTitle.setText(item.name + " | " + item.getAccount());
        holder.itemView.setTag(position);
        holder.itemView.setClickable(true);
        // Checked state is recomputed on every bind, so recycled rows never keep a stale mark.
        holder.ivStatus.setImageResource(position == selectedPosition ? R.mipmap.checked : R.mipmap.unchecked);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_select_staff;
    }

    @Override
    public boolean isOpenPage() {
        return false;
    }

    final static class VH extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView ivStatus;
        TextView tvTitle;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
