/*
 * Lists HistorySpecial entries as rows with avatar, user name, name, time, an answer-status label
 * and an unread dot, on top of the shared single-type list adapter tied to a refresh layout.
 * Tapping a row sends the entry id in a PUT request. Only when that request succeeds does it ask
 * AllDialActivity to open the records for that entry, passing the id, uid, user name and avatar
 * URL read from the row.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.HistorySpecial;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse3.AllDialActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class AllDialAdapter extends BaseListSingleTypeAdapter<HistorySpecial, AllDialAdapter.VH> {

    /**
     * Host activity. It is the context for the HTTP request and the target of the navigation after
     * a successful click.
     */
    AllDialActivity activity;

    public AllDialAdapter(AllDialActivity activity, RVRefreshLayout refreshLayout) {
        super(refreshLayout);
        this.activity = activity;
    }

    @Override
    protected VH createVH(View root) {
        return new VH(root);
    }

    @Override
    protected void onBindData(VH vh, HistorySpecial item, int pos) {
        // The avatar loads through GlideUtil with the head-image options, using the context the
        // base adapter provides.
        GlideUtil.show(context, item.headimgurl, vh.imageView, GlideUtil.headImgOptions());
        vh.tvTitle.setText(item.username);
        vh.tvName.setText(item.name);
        vh.tvTime.setText(item.create_time);
        // The color follows is_answer: 1 and 0 each have their own color, and any other value (for
        // example 2 or -1) falls through to the third.
        vh.tvStatus.setTextColor(Color.parseColor(item.is_answer == 1 ? "#419BF5" : item.is_answer == 0 ? "#F53F3F" : "#EF8E34"));
        // The label uses the same three-way split as the color above, so the text and its color
        // always match for a given is_answer.
        vh.tvStatus.setText(item.is_answer == 1 ? "[已接通]" : item.is_answer == 0 ? "[未接通]" : "[意向中]");


        // The dot is shown only when is_read is exactly 0; any other value hides it. Both states
        // are set on every bind, so a recycled row never keeps a stale dot.
        vh.ivNewDot.setVisibility(item.is_read == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_dial1;
    }


    public class VH extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvTitle;// 名称
        private TextView tvTime;// 时间
        private TextView tvName;// 栏目
        private TextView tvStatus;// 标签

        private RImageView ivNewDot;

        public VH(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.avatar);
            tvTitle = itemView.findViewById(R.id.user_name);
            tvTime = itemView.findViewById(R.id.date_time);
            tvName = itemView.findViewById(R.id.name);
            tvStatus = itemView.findViewById(R.id.status);

            ivNewDot = itemView.findViewById(R.id.newDot);


            // The listener is attached once per holder and looks up the current row when clicked,
            // so it stays correct after the holder is rebound to another item.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns a negative value when the holder is no longer bound
                // to a position, for example while the row is being removed. Without this check,
                // data.get would throw.
                if (position < 0) {
                    return;
                }

                // Values are copied out before the request, so the success callback uses the
                // clicked item even if the list changes while the request is pending.
                final int id = data.get(position).id;
                final int uid = data.get(position).uid;
                final String userName = data.get(position).username;
                final String headImgUrl = data.get(position).headimgurl;

                Map<String, Object> map = new HashMap<>();
                map.put("id", id);

                HttpUtil.putJson(ApiUtils.getApi("dashboard/index/resourcecall"), activity, map, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String msg, Object obj) {
                        // Navigation happens only in onSuccess. A failed request leaves the user
                        // on the list with no feedback, because onFailure and anyhow are empty.
                        activity.gotoRecords(id, uid, userName, headImgUrl);
                    }

                    @Override
                    public void onFailure(int code, String msg, String obj) {

                    }

                    @Override
                    public void anyhow() {

                    }
                });


            });

        }
    }

}
