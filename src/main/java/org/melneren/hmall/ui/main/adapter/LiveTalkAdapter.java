/*
 * Renders live-room chat lines in a list that only grows: addData appends each incoming entity,
 * and each entity is shown in a single TextView. Binding picks the text by type: a mute or unmute
 * notice for one user or for everyone, a gift notice, or an ordinary "nickname: message" line.
 * Nicknames are tinted through an HTML font tag, and notices use a different background from chat.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.WSEntity;

public class LiveTalkAdapter extends RecyclerView.Adapter<LiveTalkAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private List<WSEntity> data;

    public LiveTalkAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context); //获取LayoutInflater对象(用来解析xml)
        data = new ArrayList<>(); //空list, 防止空指针异常
    }

    public List<WSEntity> getData(){
        return data;
    }

    /**
     * Notifies only the new last position, so existing rows keep their views. For example, with 5
     * messages the new one is announced at index 5.
     */
    public void addData(WSEntity wsEntity) {
        data.add(wsEntity);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_live_talk1, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        WSEntity ws = data.get(position);
        /** ws.type=7 代表禁言通知, is_all=1 全员, is_mute=1 禁言, 否则解除禁言*/
        if (ws.getType() == 7) {
            if (ws.getIs_all() == 1) {
                if (ws.getIs_mute() == 1) {
                    holder.textView.setText("全员禁言");
                } else {
                    holder.textView.setText("全员解除禁言");
                }
            } else {
                if (ws.getIs_mute() == 1) {
                    holder.textView.setText(Html.fromHtml("<font color='#FFBF00'>" + ws.getUser().getNickname() + "</font> 已被禁言"));
                } else  {//否则属于解除禁言
                    holder.textView.setText(Html.fromHtml("<font color='#FFBF00'>" + ws.getUser().getNickname() + "</font> 已被解除禁言"));
                }
            }
            // Mute and gift notices use shape_bg6 and chat uses shape_bg5. Every branch sets the
            // background because holders are reused across message types.
            holder.textView.setBackgroundResource(R.drawable.shape_bg6);
        } else if (ws.getType() == 10) {//10=别人送礼物了
            // Falls back to an empty name when the gift event has no user, so the line still
            // renders with just the gift text.
            String nickname = "";
            if (ws.getUser() != null) {
                nickname = ws.getUser().getNickname();
            }
            holder.textView.setText(
                    Html.fromHtml("<font color='#FFBF00'>" + nickname + "</font> 送了一个" + ws.getName() ));
            holder.textView.setBackgroundResource(R.drawable.shape_bg6);
        } else {
            // Any type other than 7 or 10 is shown as a chat message.
            holder.textView.setText(Html.fromHtml("<font color='#FFBF00'>" + ws.getNickname() + ":</font>" + ws.getMsg()));
            holder.textView.setBackgroundResource(R.drawable.shape_bg5);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VH extends RecyclerView.ViewHolder{

        TextView textView;

        public VH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
