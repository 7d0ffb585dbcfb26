/*
 * Binds one message row: its time, title and body text, a more link with a divider, and a red dot
 * for unread messages.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.MessageList;
import org.melneren.hmall.util.Utils;

public class MessageListAdapter extends BaseQuickAdapter<MessageList, BaseViewHolder> {
    public MessageListAdapter(List<MessageList> list) {
        super(R.layout.item_message_list_3, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageList messageList) {
        holder.setText(R.id.tv_time, messageList.create_time);
        holder.setText(R.id.tv_title, messageList.title);
        holder.setText(R.id.tv_desc, messageList.content);

        TextView tv = holder.getView(R.id.tv_title);
        // Caps the title at the screen width minus 60dp, for example 1080 - 180 = 900 px at 3x
        // density.
        tv.setMaxWidth(Utils.getScreenWidth(mContext) - Utils.dp2px(mContext, 60));
        // Jump types 202 and 203, and type 7 without a jump URL, show the more link and the
        // divider, because setGone shows a view on true; all other types hide them.
        if (messageList.jump_type_id == 202 || messageList.jump_type_id == 203 || (messageList.jump_type_id == 7 && TextUtils.isEmpty(messageList.jump_url))) {
            holder.setGone(R.id.tv_more, true);
            holder.setGone(R.id.line, true);
        } else {
            holder.setGone(R.id.tv_more, false);
            holder.setGone(R.id.line, false);
        }

        // The dot appears for any is_read value other than 1.
        holder.setGone(R.id.iv_red, messageList.is_read != 1);
    }
}
