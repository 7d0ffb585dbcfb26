/*
 * Binds each call-back record to one row of a dial record list: the caller's name, the time with a
 * direction label, and then one of two cases. A connected call shows its length and an enabled
 * play button, and a call that was not connected shows a red label and a disabled button. Clicks
 * on the play button go to the adapter's child-click listener, which the host sets.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.DateUtils;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.DialRecordEntity;

public class DialRecordsItemAdapter extends BaseQuickAdapter<DialRecordEntity.CallBackInfo, BaseViewHolder> {
    public DialRecordsItemAdapter() {
        super(R.layout.item_dial_records_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, DialRecordEntity.CallBackInfo data) {
        holder.setText(R.id.dialItemName, "通话人员: " + data.username);
        // The direction label depends only on the row position: the first row reads as incoming
        // and every other row as outgoing.
        holder.setText(R.id.dialItemTime, data.createTime + " " + (holder.getAdapterPosition() == 0 ? "呼入" : "呼出"));
        if (data.isAnswer == 1) {
            // callLen is multiplied by 1000 because formatDurationTime takes milliseconds. For
            // example, 75 gives 75000.
            holder.setText(R.id.dialItemDuration, DateUtils.formatDurationTime(data.callLen * 1000));
            holder.setTextColor(R.id.dialItemDuration, Color.parseColor("#999999"));
            holder.setImageResource(R.id.dialItemPlay, R.mipmap.ic_play);
            holder.getView(R.id.dialItemPlay).setEnabled(true);
        } else {
            holder.setText(R.id.dialItemDuration, "未接通");
            holder.setTextColor(R.id.dialItemDuration, Color.parseColor("#E95545"));
            holder.setImageResource(R.id.dialItemPlay, R.mipmap.ic_play_disable);
            holder.getView(R.id.dialItemPlay).setEnabled(false);
        }
        holder.addOnClickListener(R.id.dialItemPlay);
    }
}
