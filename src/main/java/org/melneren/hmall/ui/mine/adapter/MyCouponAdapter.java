/*
 * Shows the user's coupons in one list: a count header, one card per coupon, and then either an
 * empty placeholder or a no-more footer. setData, addData, setNoMoreData and clearData change the
 * showEmpty and showNoMore flags and the refresh layout's load-more switch together. getItemCount
 * and getItemViewType read those flags and the list size to decide which rows exist. The type
 * field picks the available view (0) or the expired view (any other value), which changes the
 * header text, colors, background and rule link.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Coupon;
import org.melneren.hmall.ui.mine.CouponUseRuleActivity;
import org.melneren.hmall.util.Utils;

public class MyCouponAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both flags start false, so an adapter with no data shows no rows at all until setData or
     * clearData runs.
     */
    private boolean showEmpty = false;
    private boolean showNoMore = false;
    private int type;
    private int color666666;
    private int color443C3C;
    private int colorF5432E;
    private List<Coupon> data;
    private SmartRefreshLayout refreshLayout;

    public MyCouponAdapter(Context context, int type, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        // The three colors are parsed once here instead of on every bind.
        this.color666666 = Color.parseColor("#666666");
        this.color443C3C = Color.parseColor("#443C3C");
        this.colorF5432E = Color.parseColor("#F5432E");
        this.data = new ArrayList<>();
        this.refreshLayout = refreshLayout;
    }

    public List<Coupon> getData() {
        return data;
    }

    /**
     * Uses 10 as the cutoff. No items shows the empty row and stops load-more; 1 to 9 items add
     * the footer and stop it; 10 or more hide the footer and allow loading more. Example: 4
     * coupons give a header, 4 cards and the footer.
     */
    public void setData(List<Coupon> data) {
        this.data = data;
        if (data.size() == 0) {
            showEmpty = true;
            showNoMore = false;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showEmpty = false;
            if (data.size() < 10) {
                showNoMore = true;
                refreshLayout.setEnableLoadMore(false);
            } else {
                showNoMore = false;
                refreshLayout.setEnableLoadMore(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Checks only the size of the appended batch, not the total. A batch of 3 added to 20 shows
     * the footer and stops load-more, while a batch of 10 or more hides the footer but leaves the
     * load-more switch as it was.
     */
    public void addData(List<Coupon> data) {
        this.data.addAll(data);
        if (data.size() < 10) {
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    public void setNoMoreData() {
        this.showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so a list earlier passed to setData is emptied too, then switches
     * to the single empty row.
     */
    public void clearData() {
        this.showEmpty = true;
        this.showNoMore = false;
        data.clear();
        notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new VH1(inflater.inflate(R.layout.item_my_coupon_viewtype1, parent, false));
        } else if (viewType == 1) {
            return new VH2(inflater.inflate(R.layout.item_my_coupon_viewtype2, parent, false));
        } else if (viewType == 2) {
            // RecyclerView.ViewHolder is abstract, so the empty and footer rows use bare anonymous
            // subclasses with no fields to bind.
            return new RecyclerView.ViewHolder((inflater.inflate(R.layout.item_discovery_empty, parent, false))) {
            };
        } else {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_no_more_data, parent, false)) {
            };
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Empty and footer rows have static layouts, so nothing is bound for them.
        if (viewType == 2 || viewType == 3) {
        } else if (viewType == 0) {
            VH1 holder1 = (VH1) holder;
            if (type == 0) {
                holder1.textView.setText("当前有" + data.size() + "张可使用优惠券");
            } else {
                holder1.textView.setText("已过期优惠券" + data.size() + "张");
            }
        } else {
            VH2 holder2 = (VH2) holder;
            Coupon item = data.get(position - 1);
            String moneyText;
            // A missing or zero price marks an exchange voucher. The currency sign is hidden, the
            // value becomes a fixed label at 16dip, and the bare title is shown.
            if (item.getPrice() == null || item.getPrice().equals("")
                    || item.getPrice().equals("0") || item.getPrice().equals("0.00")) {
                holder2.tvRMB.setVisibility(View.GONE);
                holder2.tvValue.setText("兑换券");
                holder2.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder2.tvTitle.setText(item.getTitle());
            } else {
                holder2.tvRMB.setVisibility(View.VISIBLE);
                moneyText = Utils.moneyDisplay(item.getPrice());
                holder2.tvValue.setText(moneyText);
                holder2.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                String title = item.getTitle();
                // A nonzero use limit appends a threshold phrase to the title. For price "5" and
                // limit "50", the limit and the price, each formatted by Utils.moneyDisplay, are
                // joined with fixed characters.
                if (item.getUse_limit() != null && !item.getUse_limit().equals("")
                        && !item.getUse_limit().equals("0") && !item.getUse_limit().equals("0.00")) {
                    title += "满";
                    title += Utils.moneyDisplay(item.getUse_limit());
                    title += "减";
                    title += moneyText;
                }
                holder2.tvTitle.setText(title);
            }
            holder2.tvTime.setText("有效期至：" + Utils.yyyyMMdd2(item.getUse_end_time()));
            // Every color, background and visibility is set in both branches, so a recycled card
            // never keeps the other type's styling.
            if (type == 0) {
                holder2.tvRMB.setTextColor(colorF5432E);
                holder2.tvValue.setTextColor(colorF5432E);
                holder2.tvTitle.setTextColor(color443C3C);
                holder2.vBg.setBackgroundResource(R.mipmap.wodeyouhuiquan);
                holder2.tvRule.setVisibility(View.VISIBLE);
            } else {
                holder2.tvRMB.setTextColor(color666666);
                holder2.tvValue.setTextColor(color666666);
                holder2.tvTitle.setTextColor(color666666);
                holder2.vBg.setBackgroundResource(R.mipmap.wodeyouhuiquan2);
                holder2.tvRule.setVisibility(View.INVISIBLE);
            }
            holder2.tvType.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data every position is the empty type. Otherwise, positions past the last coupon
        // are the footer; with 3 coupons, position 4 is the footer.
        if (data.size() == 0) {
            return 2;
        }
        if (position == 0) {
            return 0;
        }
        if (position <= data.size()) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        // With empty data there is one row only when showEmpty is set, and no header is shown.
        if (data.size() == 0) {
            if (showEmpty) {
                return 1;
            } else {
                return 0;
            }
        }
        // With showNoMore set the footer follows the coupons: 3 coupons give 5 rows. Otherwise
        // there is no footer slot.
        if (showNoMore) {
            return data.size() + 2;
        } else {
            return data.size() + 1;
        }
    }

    final class VH1 extends RecyclerView.ViewHolder {
        private TextView textView;

        public VH1(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    final class VH2 extends RecyclerView.ViewHolder {
        private View vBg;
        private TextView tvRMB;
        private TextView tvValue;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvRule;
        private TextView tvType;

        public VH2(@NonNull View itemView) {
            super(itemView);
            vBg = itemView.findViewById(R.id.vBg);
            tvRMB = itemView.findViewById(R.id.tvRMB);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvRule = itemView.findViewById(R.id.tvRule);
            tvType = itemView.findViewById(R.id.tvType);

            // Only the rule link opens CouponUseRuleActivity, passing the coupon as the "coupon"
            // extra. Coupon must implement Parcelable, or the cast fails when the link is tapped.
            tvRule.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // position 0 is the header row, so coupons start at index position - 1
                context.startActivity(new Intent(context, CouponUseRuleActivity.class).putExtra("coupon", (Parcelable) data.get(position - 1)));
            });
        }
    }
}
