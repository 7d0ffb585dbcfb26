package org.melneren.hmall.ui.cathouse3.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.VipPrice;

/**
 * Price options of one service, one of them selected.
 */
public class VipServerPriceAdapter extends BaseQuickAdapter<VipPrice, BaseViewHolder> {
    /**
     * Index 0 is preselected, so getSelect returns the first price before any tap. It throws if
     * the data is empty.
     */
    private int mSelectIndex = 0;

    /**
     * Called after a tap, once mSelectIndex points at the tapped row and a full redraw has been
     * asked for.
     */
    public interface OnSelectItemListener {
        void onSelect(VipPrice price);
    }

    public VipServerPriceAdapter(OnSelectItemListener listener) {
        super(R.layout.item_vip_server_price);
        this.setOnItemClickListener((adapter, view, position) -> {
            mSelectIndex = position;
            // Both the old and the new selected cards must redraw.
            VipServerPriceAdapter.this.notifyDataSetChanged();
            listener.onSelect(VipServerPriceAdapter.this.getData().get(position));
        });
    }

    /**
     * Only a tap changes mSelectIndex. Replacing the data keeps the old index.
     */
    public VipPrice getSelect() {
        return getData().get(mSelectIndex);
    }

    @Override
    protected void convert(BaseViewHolder holder, VipPrice item) {
        // The highlight follows the row position, not the VipPrice object.
        if (mSelectIndex == holder.getAdapterPosition()) {
            holder.setTextColor(R.id.tv_price, Color.parseColor("#E85040"));
            holder.setBackgroundRes(R.id.ll_price, R.drawable.shape_fffcf5_stroke_ffdfb4_r14);
        } else {
            holder.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.color222222));
            holder.setBackgroundRes(R.id.ll_price, R.drawable.shape_fffcf5_stroke_ffffff_r14);
        }
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_price, item.price);
    }
}
