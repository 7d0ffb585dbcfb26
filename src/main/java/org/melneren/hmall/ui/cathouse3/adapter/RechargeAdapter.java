/*
 * Grid of recharge amounts with single selection: the selected card gets red text and a
 * highlighted background, and the others get dark text and a plain one. A tap stores the index,
 * rebinds every row, and then passes the item to the listener. getSelect reads the stored index,
 * which starts at 0, so it throws on an empty list.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.graphics.Color;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.RechargeItem;

public class RechargeAdapter extends BaseQuickAdapter<RechargeItem, BaseViewHolder> {
    private int mSelectIndex = 0;

    public interface OnSelectItemListener {
        void onSelect(RechargeItem item);
    }

    public RechargeAdapter(OnSelectItemListener listener) {
        super(R.layout.item_recharge);
        this.setOnItemClickListener((adapter, view, position) -> {
            mSelectIndex = position;
            RechargeAdapter.this.notifyDataSetChanged();
            listener.onSelect(RechargeAdapter.this.getData().get(position));
        });
    }

    public RechargeItem getSelect() {
        return getData().get(mSelectIndex);
    }

    @Override
    protected void convert(BaseViewHolder holder, RechargeItem item) {
        // Both branches set the colours and the background, because a recycled row would otherwise
        // keep the previous row's styling.
        ConstraintLayout layout = holder.getView(R.id.cl_parent);
        if (mSelectIndex == holder.getAdapterPosition()) {
            holder.setTextColor(R.id.tv_amount, Color.parseColor("#F56657"));
            holder.setTextColor(R.id.tv_rmb, Color.parseColor("#F56657"));
            layout.setBackgroundResource(R.drawable.shape_fff8f0_stroke_f0d8c2_r4);
        } else {
            holder.setTextColor(R.id.tv_amount, mContext.getResources().getColor(R.color.color222222));
            holder.setTextColor(R.id.tv_rmb, mContext.getResources().getColor(R.color.color222222));
            layout.setBackgroundResource(R.drawable.shape_ffffff_stroke_cccccc_r4);
        }
        holder.setText(R.id.tv_amount, item.getPrice() + "");
        // setVisible hides the gift label with INVISIBLE, so it keeps its space. The text is still
        // formatted when the gift is 0.
        holder.setVisible(R.id.tv_gift, item.getGift() > 0);
        holder.setText(R.id.tv_gift, String.format(mContext.getString(R.string.rechargeGift), item.getGift() + ""));
    }
}
