/*
 * Lists coupons for the user to pick one. Tapping a row hands the Coupon to OnSelectListener, and
 * tapping the rule text opens CouponUseRuleActivity with that coupon. Each row shows either an
 * exchange voucher or an amount coupon with an optional spend threshold, plus the expiry date. The
 * constructor's type only decides whether the coupon title is placed before the threshold text.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.CouponUseRuleActivity;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class SelectCouponAdapter extends BaseListSingleTypeAdapter<Coupon, SelectCouponAdapter.VH> {
    /**
     * Type 3 drops the title from amount coupons; any other value keeps it.
     */
    private int type;

    /**
     * Optional. While null, row taps select nothing.
     */
    private OnSelectListener onSelectListener;

    public SelectCouponAdapter(RVRefreshLayout refreshLayout, int type) {
        super(refreshLayout);
        this.type = type;
    }


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, Coupon item, int position) {
        // A null, empty, "0" or "0.00" price marks an exchange voucher. The currency sign is
        // hidden, the value reads 兑换券 at 16sp and the title is shown as is. Other spellings such
        // as "0.0" go to the amount branch.
        if (item.getPrice() == null || item.getPrice().equals("") || item.getPrice().equals("0") || item.getPrice().equals("0.00")) {
            holder.tvRMB.setVisibility(View.GONE);
            holder.tvValue.setText("兑换券");
            holder.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvTitle.setText(item.getTitle());

        } else {
            holder.tvRMB.setVisibility(View.VISIBLE);
            String price = Utils.moneyDisplay(item.getPrice());
            holder.tvValue.setText(price);
            // Text size is set in both branches because row views are reused, so a voucher's 16sp
            // must not carry over into an amount coupon.
            holder.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

            String text0 = "";
            if (type != 3) {
                text0 = item.getTitle();
            }
            // The same four forms mean no threshold. Otherwise, with type 3, a limit of 100 and a
            // price of 10, the text is 满, the formatted 100, 减, then the formatted 10.
            if (item.getUse_limit() == null || item.getUse_limit().equals("") || item.getUse_limit().equals("0") || item.getUse_limit().equals("0.00")) {
                holder.tvTitle.setText(text0);
            } else {
                String text1 = Utils.moneyDisplay(item.getUse_limit());
                String text = text0 + "满" + text1 + "减" + price;
                holder.tvTitle.setText(text);
            }
        }

        holder.tvTime.setText("有效期至：" + Utils.yyyyMMdd2(item.getUse_end_time()));
        // The type tag is hidden on every row in this layout.
        holder.tvType.setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_coupon_viewtype2;
    }

    final class VH extends RecyclerView.ViewHolder {

        private View vBg;
        private TextView tvRMB;
        private TextView tvValue;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvRule;
        private TextView tvType;

        public VH(View itemView) {
            super(itemView);
            vBg = itemView.findViewById(R.id.vBg);
            tvRMB = itemView.findViewById(R.id.tvRMB);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvRule = itemView.findViewById(R.id.tvRule);
            tvType = itemView.findViewById(R.id.tvType);

            // The coupon is looked up when tapped, and a negative position during removal or
            // before layout is skipped.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                if (onSelectListener != null) {
                    onSelectListener.onSelect(data.get(position));
                }
            });
            // The rule link has its own listener, separate from row selection.
            tvRule.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) return;

                context.startActivity(new Intent(context, CouponUseRuleActivity.class)
                        .putExtra("coupon", (Parcelable) data.get(position)));
            });
        }
    }

    /**
     * Implemented by the host to receive the chosen coupon.
     */
    public interface OnSelectListener {
        void onSelect(Coupon coupon);
    }
}
