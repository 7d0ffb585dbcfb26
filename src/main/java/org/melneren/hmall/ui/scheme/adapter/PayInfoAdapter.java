/*
 * Lists VIP purchase options and keeps one of them selected. A row tap stores its position, hands
 * that item to the listener given to the constructor, and redraws every row so convert can move
 * the highlight. getSelect reads the same index, which starts at the first item.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.VipSchemeInfo;

public class PayInfoAdapter extends BaseQuickAdapter<VipSchemeInfo.Spec, BaseViewHolder> {

    /**
     * Position of the highlighted row, starting at 0; on an empty data list getSelect throws
     * IndexOutOfBoundsException.
     */
    private int mSelectIndex = 0;

    public PayInfoAdapter(OnSelectItemListener listener) {
        super(R.layout.item_scheme_vip);

        setOnItemClickListener((adapter, view, position) -> {
            mSelectIndex = position;
            listener.onSelect(getData().get(position));
            // A full refresh is needed because the previously selected row and the new one both
            // change background.
            notifyDataSetChanged();
        });
    }

    public VipSchemeInfo.Spec getSelect() {
        return getData().get(mSelectIndex);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipSchemeInfo.Spec item) {

        // The holder's adapter position is compared with mSelectIndex, so the highlight follows
        // the selection even when views are recycled.
        if (mSelectIndex == helper.getAdapterPosition()) {
            helper.itemView.setBackgroundResource(R.drawable.shape_f5f5f5_stroke_ff3672_r4);
        } else {
            helper.itemView.setBackgroundResource(R.color.transparent);
        }


        helper.setText(R.id.tv_vip_time, item.title);
        helper.setText(R.id.tv_tips, item.spec_desc);
        helper.setVisible(R.id.tv_tips, !TextUtils.isEmpty(item.spec_desc));
        helper.setText(R.id.tv_price, MyApplication.decimalFormatInteger(item.price) + "/" + item.show_date);
        helper.setText(R.id.tv_original_price, "¥" + MyApplication.decimalFormatInteger(item.org_price));

        ((TextView) helper.getView(R.id.tv_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        ((TextView) helper.getView(R.id.tv_vip_time)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

    }

    public interface OnSelectItemListener {
        void onSelect(VipSchemeInfo.Spec spec);
    }
}
