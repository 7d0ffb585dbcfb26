/*
 * Lists shop messages, greying the ones already read and showing a go marker only for jump types
 * that the condition in onBindData accepts. Tapping a row reports an analytics event, marks an
 * unread message read both in the model and on the server, then hands the jump type and URL to
 * Utils.jumpPage.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class MessageListAdapter extends BaseListSingleTypeAdapter<Message, MessageListAdapter.VH> {

    private int color333333 = Color.parseColor("#333333");
    private int color999999 = Color.parseColor("#999999");

    public MessageListAdapter(RVRefreshLayout refreshLayout) {
        super(refreshLayout);
    }

    @Override
    protected MessageListAdapter.VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(MessageListAdapter.VH vh, Message msg, int position) {
        vh.tvTitle.setText(msg.getContent());
        // Only isread == 1 greys the title; any other value, not just 0, keeps the darker color.
        if (msg.getIsread() == 1) {
            vh.tvTitle.setTextColor(color999999);
        } else {
            vh.tvTitle.setTextColor(color333333);
        }
        vh.tvTime.setText(msg.getCreate_time());
        // The marker is shown for jump types 1 to 199, 201 to 207 and exactly 212. For example, 0,
        // 200, 208, 211 and 213 all get INVISIBLE, which unlike GONE keeps the marker's space in
        // the layout.
        if (msg.getJump_type_id() > 0 && (msg.getJump_type_id() < 200
                || (msg.getJump_type_id() >= 201 && msg.getJump_type_id() <= 207)
                || msg.getJump_type_id() == 212)) {
            vh.tvGo.setVisibility(View.VISIBLE);
        } else {
            vh.tvGo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_message_list;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTime;
        TextView tvGo;

        public VH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvGo = (TextView) itemView.findViewById(R.id.tvGo);
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                Message msg = data.get(position);
                AnalysisTask.create("店铺消息列表", 2).addEventName("消息")
                        .addEventValue(String.valueOf(msg.getId()))
                        .addTargetPage(String.valueOf(msg.getJump_type_id()))
                        .addTargetValue(msg.getJump_url())
                        .report();
                // The model flag is updated and the title recolored directly, so the row looks
                // read at once and a later rebind keeps it grey without reloading. The request
                // runs only when isread is 0, so opening a message already marked read does not
                // call readmsg again.
                if (msg.getIsread() == 0) {
                    msg.setIsread(1);
                    tvTitle.setTextColor(color999999);
                    HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/readmsg?message_id=" + msg.getId(), context, null);
                }
                int jumpType = msg.getJump_type_id();
                String jumpValue = msg.getJump_url();
                Utils.jumpPage(context, jumpType, jumpValue);
            });
        }
    }
}
