/*
 * Lists message categories, each with an icon, a name and an unread-count badge, using the list of
 * categories passed in by the caller.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.response.GetMessageListResponse;

public class MessageCenterAdapter extends BaseQuickAdapter<GetMessageListResponse.MessageType, BaseViewHolder> {
    private int[] IC_RES = {R.drawable.ic_message_1, R.drawable.ic_message_2, R.drawable.ic_message_4, R.drawable.ic_message_3};

    public MessageCenterAdapter(List<GetMessageListResponse.MessageType> list) {
        super(R.layout.item_message_3, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetMessageListResponse.MessageType messageType) {
        // Icons cycle through the four entries by position, so position 5 uses index 1.
        holder.setImageResource(R.id.iv_logo, IC_RES[holder.getAdapterPosition() % 4]);
        holder.setText(R.id.tv_name, messageType.name);
        // setGone with true shows the badge and with false removes it, so a count of zero or below
        // leaves neither a badge nor its space.
        if (messageType.count > 0) {
            holder.setGone(R.id.tv_message_count, true);
            holder.setText(R.id.tv_message_count, messageType.count + "");
        } else {
            holder.setGone(R.id.tv_message_count, false);
        }
    }
}
