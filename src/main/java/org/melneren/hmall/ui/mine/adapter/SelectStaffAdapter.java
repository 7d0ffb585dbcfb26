/*
 * Single-choice list of Staff rows, each showing a check mark and a nickname | account title. The
 * chosen index lives in selectedPosition, starting at -1, and the host reads it through
 * getSelectedPosition. A row tap enables tvOk on the context, treated as SelectStaffActivity, then
 * stores the index from the row's tag and rebinds all rows. isOpenPage returns false to the base
 * class.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Staff;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.SelectStaffActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 负责人列表
 */

public class SelectStaffAdapter extends BaseListSingleTypeAdapter<Staff, SelectStaffAdapter.VH> {
    /**
     * This is an index into the data list, not an id; -1 means nothing is chosen yet.
     */
    private int selectedPosition = -1;
    private RequestOptions options = GlideUtil.headImgOptions();


    public SelectStaffAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected VH createVH(View view) {
        VH vh = new VH(view);
        // The listener is attached once per holder. It relies on onBindData having set the tag to
        // the holder's current position.
        vh.itemView.setOnClickListener(v -> {
            ((SelectStaffActivity) context).tvOk.setEnabled(true);
            // If a tap lands on rows 0 and then 3, selectedPosition becomes 3, and the next rebind
            // unchecks row 0.
            selectedPosition = (int) v.getTag();

            notifyDataSetChanged();
        });
        return vh;
    }

    @Override
    protected void onBindData(VH holder, Staff item, int position) {
        GlideUtil.show(context, item.getFace(), holder.imageView, options);
        holder.tvTitle.setText(item.getNickname() + " | " + item.getAccount());
        // The tag is refreshed on every bind so a recycled holder reports its new position.
        holder.itemView.setTag(position);
        holder.itemView.setClickable(true);
        // Only the row whose position equals selectedPosition shows the checked icon.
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
