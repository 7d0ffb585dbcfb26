/*
 * Renders a refreshable list of Business rows, filling each row from the entity and hiding the
 * optional parts that have no data. A tap reports an analytics event, opens BusinessDetailActivity
 * with the item's help id and, two seconds later, auto-refreshes the list. A long press hands the
 * row's title view and its Business to an optional listener.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.BusinessDetailActivity;
import org.melneren.hmall.ui.cathouse2.entity.Business;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

public class BusinessAdapter extends BaseListSingleTypeAdapter<Business, BusinessAdapter.VH> {
    /**
     * Optional; while it is null a long press is consumed and does nothing.
     */
    private OnItemLongClickListener onItemLongClickListener;

    public BusinessAdapter(RVRefreshLayout rvRefreshLayout) {
        super(rvRefreshLayout);
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Each branch sets visibility explicitly because row holders are recycled, so a row must never
     * inherit a hidden or shown state from the item bound before it.
     */
    @Override
    protected void onBindData(VH vh, Business business, int i) {
        // The unread badge wins: is_read 0 shows the weidu icon even when status is 0 or -1.
        if (business.getIs_read() != null && business.getIs_read() == 0) {
            vh.ivStatus.setImageResource(R.mipmap.weidu);
            vh.ivStatus.setVisibility(View.VISIBLE);
        } else if (business.getStatus() == null || !(business.getStatus() == 0 || business.getStatus() == -1)) {
            vh.ivStatus.setVisibility(View.INVISIBLE);
        } else {
            vh.ivStatus.setImageResource(R.mipmap.yishixiao);
            vh.ivStatus.setVisibility(View.VISIBLE);
        }
        vh.tvTitle.setText(business.getTitle());
        vh.tvType.setText(business.getType_name());
        vh.tvArea.setText(business.getAct_city());
        // The values are placed inside font tags, so Html.fromHtml draws them in colour after the
        // fixed label.
        vh.tvBudget.setText(Html.fromHtml("需求预算： <font color='#FF841B'>" + business.getAct_yusuan() + "</font>"));
        vh.tvTime.setText(Html.fromHtml("截止时间： <font color='#576B95'>" + business.getAct_date() + "</font>"));
        // The introduce text is used first, the content text is the fallback, and the description
        // line is removed only when both are null or empty.
        if (business.getIntroduce() != null && !business.getIntroduce().equals("")) {
            vh.tvDesc.setVisibility(View.VISIBLE);
            vh.tvDesc.setText(business.getIntroduce());
        } else if (business.getContent() == null || business.getContent().equals("")) {
            vh.tvDesc.setVisibility(View.GONE);
        } else {
            vh.tvDesc.setVisibility(View.VISIBLE);
            vh.tvDesc.setText(business.getContent());
        }
        // The reader block needs new_user, its nickname and count_user all non-null; otherwise its
        // five views are hidden and the method returns early, skipping the image load and the text
        // below.
        if (business.getNew_user() == null || business.getNew_user().getNickname() == null || business.getCount_user() == null) {
            vh.tvCount.setVisibility(View.GONE);
            vh.tvNickname.setVisibility(View.GONE);
            vh.ivHead.setVisibility(View.GONE);
            vh.tvRecentLook.setVisibility(View.GONE);
            vh.vUser.setVisibility(View.GONE);
            return;
        }
        vh.tvCount.setVisibility(View.VISIBLE);
        vh.tvNickname.setVisibility(View.VISIBLE);
        vh.ivHead.setVisibility(View.VISIBLE);
        vh.tvRecentLook.setVisibility(View.VISIBLE);
        vh.vUser.setVisibility(View.VISIBLE);
        // Loads the avatar through GlideUtil with the head-image options, using the context from
        // the base class.
        GlideUtil.show(context, business.getNew_user().getHeadimgurl(), vh.ivHead, GlideUtil.headImgOptions());
        vh.tvNickname.setText(business.getNew_user().getNickname());
        vh.tvCount.setText(Html.fromHtml("<font color='#FE565F'>" + business.getCount_user() + "</font> 已读"));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_business;
    }

    /**
     * Looks up the row's views once and attaches both listeners, which read the current adapter
     * position at event time rather than a position fixed when the holder was bound.
     */
    class VH extends RecyclerView.ViewHolder {
        TextView tvArea;
        TextView tvBudget;
        TextView tvCount;
        TextView tvDesc;
        RoundedImageView ivHead;
        ImageView ivStatus;
        TextView tvNickname;
        TextView tvRecentLook;
        TextView tvTime;
        TextView tvTitle;
        TextView tvType;
        View vUser;

        public VH(View view) {
            super(view);
            tvCount = view.findViewById(R.id.tvCount);
            tvNickname = view.findViewById(R.id.tvNickname);
            ivHead = view.findViewById(R.id.ivHead);
            tvRecentLook = view.findViewById(R.id.tvRecentLook);
            vUser = view.findViewById(R.id.vUser);
            ivStatus = view.findViewById(R.id.ivStatus);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvType = view.findViewById(R.id.tvType);
            tvArea = view.findViewById(R.id.tvArea);
            tvBudget = view.findViewById(R.id.tvBudget);
            tvTime = view.findViewById(R.id.tvTime);
            tvDesc = view.findViewById(R.id.tvDesc);
            view.setOnLongClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                // A negative position means the holder no longer matches an item in data, so the
                // press is consumed without indexing the list.
                if (adapterPosition < 0) {
                    return true;
                }
                // The title view, not the whole row, is passed as the view argument.
                if (BusinessAdapter.this.onItemLongClickListener != null) {
                    BusinessAdapter.this.onItemLongClickListener.onItemLongClick(tvTitle, BusinessAdapter.this.data.get(adapterPosition));
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire when the finger lifts.
                return true;
            });
            view.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition < 0) {
                    return;
                }
                // data, context and refreshLayout are not declared here and come from
                // BaseListSingleTypeAdapter.
                int helpId = BusinessAdapter.this.data.get(adapterPosition).getHelp_id();
                AnalysisTask.create("新商机", 2).addEventName("商机").addEventValue(String.valueOf(helpId)).report();
                BusinessAdapter.this.context.startActivity(new Intent(BusinessAdapter.this.context, BusinessDetailActivity.class).putExtra("id", helpId));
                // After 2000 ms the list is reloaded, so a change made on the detail screen, such
                // as a read flag, is picked up by the refresh.
                new Handler().postDelayed(() -> {
                    BusinessAdapter.this.refreshLayout.autoRefresh();
                }, 2000);
            });
        }
    }

    /**
     * Receives the title view, for example as an anchor, and the Business at the pressed position.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Business business);
    }
}
