/*
 * Shows user messages with a type icon and title, a read marker, and an arrow on messages that
 * lead somewhere. A tap first reports an analytics event. It then marks an unread message read,
 * both on the item and through HttpUtil.putJson to user/message. Last, it opens
 * CompanyAuthActivity for jump type 56, or otherwise hands the jump type and URL to
 * Utils.jumpPage. The data list and context come from BaseListSingleTypeAdapter.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Message;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.CompanyAuthActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MessageAdapter extends BaseListSingleTypeAdapter<Message, MessageAdapter.VH> {
    public MessageAdapter(RVRefreshLayout mLayout) {
        super(mLayout);
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, Message item, int position) {
        // Only is_read 1 hides the red point; 0 or any other value shows it.
        holder.vRedPoint.setVisibility(item.getIs_read() == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText(item.getCreate_time());
        // Types 1, 2 and 3 each set their own fixed title text and left icon; any other type gets
        // an empty title.
        switch (item.getType()) {
            case 1:
                holder.tvTitle.setText("系统消息");
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xitongxiaoxi, 0, 0, 0);
                break;
            case 2:
                holder.tvTitle.setText("商机信息");
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shangjixiaoxi, 0, 0, 0);
                break;
            case 3:
                holder.tvTitle.setText("经营指导");
                holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.jingyingzhidao, 0, 0, 0);
                break;
            default:
                holder.tvTitle.setText("");
        }
        // The arrow shows for jump types 1 to 199, 201 to 207, and 212. For example, 150 and 212
        // show it, while 0, 200 and 208 hide it.
        if ((item.getJump_type_id() < 200 && item.getJump_type_id() > 0) || (item.getJump_type_id() >= 201 && item.getJump_type_id() <= 207) || (item.getJump_type_id() == 212)) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }
        // 55 lies inside 1 to 199 but is forced hidden, so this check must stay after the range
        // test.
        if (item.getJump_type_id() == 55) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_message;
    }

    final class VH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View vRedPoint;
        TextView tvTime;
        TextView tvContent;
        ImageView ivArrow;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            vRedPoint = itemView.findViewById(R.id.vRedPoint);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivArrow = itemView.findViewById(R.id.ivArrow);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }

                Message msg = data.get(position);
                // The report carries the message id as the event value and the jump type and URL
                // as the target, and it is sent before any navigation.
                AnalysisTask.create("消息", 2)
                        .addEventName("消息")
                        .addEventValue(String.valueOf(msg.getId()))
                        .addTargetPage(String.valueOf(msg.getJump_type_id()))
                        .addTargetValue(msg.getJump_url())
                        .report();

                // The local flag and red point change at once, before the request, so the row
                // looks read without waiting; null is passed as the last putJson argument.
                // Already-read messages send no request.
                if (msg.getIs_read() == 0) {
                    msg.setIs_read(1);
                    vRedPoint.setVisibility(View.INVISIBLE);

                    Map<String, Object> param = new HashMap<>();
                    param.put("id", msg.getId());
                    HttpUtil.putJson("user/message", context, param, null);
                }

                // Jump type 56 shows an arrow through the range test, but it opens
                // CompanyAuthActivity directly and skips Utils.jumpPage.
                if (msg.getJump_type_id() == 56) {
                    context.startActivity(new Intent(context, CompanyAuthActivity.class));
                    return;
                }

                int type = msg.getJump_type_id();
                String link = msg.getJump_url();
                Utils.jumpPage(context, type, link);
            });
        }
    }
}
