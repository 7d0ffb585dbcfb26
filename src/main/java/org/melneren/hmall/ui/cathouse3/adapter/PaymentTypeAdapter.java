/*
 * Single-choice list of payment methods: the chosen row shows a checked box and the others an
 * empty one. A tap stores the new index and rebinds every row so the old check is cleared. It then
 * reports the tapped item to the listener given at construction.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PaymentTypeItem;

public class PaymentTypeAdapter extends BaseQuickAdapter<PaymentTypeItem, BaseViewHolder> {
    /**
     * Starts at 0, so the first method counts as selected before any tap. getSelect on an empty
     * list throws IndexOutOfBoundsException.
     */
    private int mSelectIndex = 0;

    public interface OnSelectItemListener {
        void onSelect(PaymentTypeItem item);
    }

    public PaymentTypeAdapter(OnSelectItemListener listener) {
        super(R.layout.item_payment_type_layout);
        // The listener is called without a null check, so it must be non-null.
        this.setOnItemClickListener((adapter, view, position) -> {
            mSelectIndex = position;
            PaymentTypeAdapter.this.notifyDataSetChanged();
            listener.onSelect(PaymentTypeAdapter.this.getData().get(position));
        });
    }

    public PaymentTypeItem getSelect() {
        return getData().get(mSelectIndex);
    }

    @Override
    protected void convert(BaseViewHolder holder, PaymentTypeItem item) {
        if (mSelectIndex == holder.getAdapterPosition()) {
            holder.setImageResource(R.id.iv_select, R.drawable.ic_checkbox_select);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.ic_checkbox_normal);
        }
        holder.setText(R.id.tv_payment_name, item.name);
        holder.setImageResource(R.id.iv_type, item.ic);
    }
}
