/*
 * Lists coin balance records, one row per CoinRecord, showing its type, action, change amount and
 * formatted time. Loading and refresh come from the base adapter built on the given
 * RVRefreshLayout.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CoinRecord;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class CatCoinDetailAdapter extends BaseListSingleTypeAdapter<CoinRecord, CatCoinDetailAdapter.VH> {

    public CatCoinDetailAdapter(RVRefreshLayout rv) {
        super(rv);
    }

    @Override
    protected CatCoinDetailAdapter.VH createVH(View view) {
        return new CatCoinDetailAdapter.VH(view);
    }

    @Override
    protected void onBindData(CatCoinDetailAdapter.VH holder, CoinRecord coinRecord, int position) {
        holder.tvDesc.setText(coinRecord.type);
        holder.tvTitle.setText(coinRecord.action);
        // Appending an empty string turns the number into text, so setText shows it instead of
        // treating a bare int as a string resource id.
        holder.tvValue.setText(coinRecord.changeBalance + "");
        // time is passed through Utils.yyyyMMddhhmmss before display.
        holder.tvTime.setText(Utils.yyyyMMddhhmmss(coinRecord.time));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_cat_coin_detail;
    }

    static final class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvValue;
        TextView tvDesc;
        TextView tvTime;

        public VH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
