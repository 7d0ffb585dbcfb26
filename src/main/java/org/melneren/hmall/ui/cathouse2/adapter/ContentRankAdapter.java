/*
 * Binds ContentRank categories into rows that each show the category name, a preview of at most
 * its first two ranked resources, and a link to the full ranking when there are three or more. The
 * shopId given at construction is stored once and forwarded, with the category cid and name, to
 * Top10Activity and TypeRankActivity when the row's list link or all-link is tapped. Tapping a
 * preview slot opens ResourceDetailActivity for that resource's rid. The click handlers look up
 * the item by the holder's current adapter position in the inherited data list rather than
 * capturing it at bind time.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.Top10Activity;
import org.melneren.hmall.ui.cathouse2.TypeRankActivity;
import org.melneren.hmall.ui.cathouse2.entity.ContentRank;
import org.melneren.hmall.ui.cathouse2.entity.ResourceRank;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.widget.RVRefreshLayout;

/**
 * 内容排行榜adapter
 */
public class ContentRankAdapter extends BaseListSingleTypeAdapter<ContentRank, ContentRankAdapter.VH> {

    /**
     * Shop identifier fixed for the adapter's lifetime; binding never reads it, only the intents
     * built by the list and all-link click handlers.
     */
    private int shopId;

    public ContentRankAdapter(RVRefreshLayout refreshLayout, int shopId) {
        super(refreshLayout);
        this.shopId = shopId;
    }

    @Override
    protected ContentRankAdapter.VH createVH(View view) {
        return new VH(view);
    }

    /**
     * Chooses one of four layouts by the size of the category's resource list. Every branch sets
     * the visibility of all preview views, not just the ones it shows, because holders are
     * recycled: a holder last bound to a three-item row would otherwise keep its all-link visible
     * when rebound to a one-item row. A null list is treated the same as an empty one.
     */
    @Override
    protected void onBindData(ContentRankAdapter.VH vh, ContentRank item, int position) {
        vh.tvType.setText(item.getName());
        List<ResourceRank> list = item.getResRankList();
        if (list == null || list.size() == 0) {
            vh.ivLogo1.setVisibility(View.GONE);
            vh.tvTitle1.setVisibility(View.GONE);
            vh.tvRank1.setVisibility(View.GONE);
            vh.ivLogo2.setVisibility(View.GONE);
            vh.tvTitle2.setVisibility(View.GONE);
            vh.tvRank2.setVisibility(View.GONE);
            vh.tvAll.setVisibility(View.GONE);
            vh.vRes1.setVisibility(View.GONE);
            vh.vRes2.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            vh.ivLogo1.setVisibility(View.VISIBLE);
            vh.tvTitle1.setVisibility(View.VISIBLE);
            vh.tvRank1.setVisibility(View.VISIBLE);
            vh.vRes1.setVisibility(View.VISIBLE);
            ResourceRank resourceRank1 = list.get(0);
            GlideUtil.show(context, resourceRank1.getCover_url(), vh.ivLogo1, GlideUtil.options());
            vh.tvTitle1.setText(resourceRank1.getName());
            // The rank is wrapped in a font tag so that Html.fromHtml renders the number in that
            // color after the label text.
            vh.tvRank1.setText(Html.fromHtml("排行 <font color='#D7004B'>" + resourceRank1.getRank() + "</font>"));
            vh.ivLogo2.setVisibility(View.GONE);
            vh.tvTitle2.setVisibility(View.GONE);
            vh.tvRank2.setVisibility(View.GONE);
            vh.tvAll.setVisibility(View.GONE);
            vh.vRes2.setVisibility(View.GONE);
        } else if (list.size() == 2) {
            vh.ivLogo1.setVisibility(View.VISIBLE);
            vh.tvTitle1.setVisibility(View.VISIBLE);
            vh.tvRank1.setVisibility(View.VISIBLE);
            vh.vRes1.setVisibility(View.VISIBLE);
            ResourceRank resourceRank1 = list.get(0);
            GlideUtil.show(context, resourceRank1.getCover_url(), vh.ivLogo1, GlideUtil.options());
            vh.tvTitle1.setText(resourceRank1.getName());
            vh.tvRank1.setText(Html.fromHtml("排行 <font color='#D7004B'>" + resourceRank1.getRank() + "</font>"));
            vh.ivLogo2.setVisibility(View.VISIBLE);
            vh.tvTitle2.setVisibility(View.VISIBLE);
            vh.tvRank2.setVisibility(View.VISIBLE);
            vh.vRes2.setVisibility(View.VISIBLE);
            ResourceRank resourceRank2 = list.get(1);
            GlideUtil.show(context, resourceRank2.getCover_url(), vh.ivLogo2, GlideUtil.options());
            vh.tvTitle2.setText(resourceRank2.getName());
            vh.tvRank2.setText(Html.fromHtml("排行 <font color='#D7004B'>" + resourceRank2.getRank() + "</font>"));
            vh.tvAll.setVisibility(View.GONE);
        } else {
            vh.ivLogo1.setVisibility(View.VISIBLE);
            vh.tvTitle1.setVisibility(View.VISIBLE);
            vh.tvRank1.setVisibility(View.VISIBLE);
            vh.vRes1.setVisibility(View.VISIBLE);
            ResourceRank resourceRank1 = list.get(0);
            GlideUtil.show(context, resourceRank1.getCover_url(), vh.ivLogo1, GlideUtil.options());
            vh.tvTitle1.setText(resourceRank1.getName());
            vh.tvRank1.setText(Html.fromHtml("排行 <font color='#D7004B'>" + resourceRank1.getRank() + "</font>"));
            vh.ivLogo2.setVisibility(View.VISIBLE);
            vh.tvTitle2.setVisibility(View.VISIBLE);
            vh.tvRank2.setVisibility(View.VISIBLE);
            vh.vRes2.setVisibility(View.VISIBLE);
            ResourceRank resourceRank2 = list.get(1);
            GlideUtil.show(context, resourceRank2.getCover_url(), vh.ivLogo2, GlideUtil.options());
            vh.tvTitle2.setText(resourceRank2.getName());
            vh.tvRank2.setText(Html.fromHtml("排行 <font color='#D7004B'>" + resourceRank2.getRank() + "</font>"));
            vh.tvAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_content_rank;
    }

    /**
     * Holder that looks up each child view once and registers click handlers that resolve the row
     * from getAdapterPosition at click time, so they still point at the right item after rows
     * move.
     */
    class VH extends RecyclerView.ViewHolder {

        TextView tvType;
        TextView tvList;
        RoundedImageView ivLogo1;
        TextView tvTitle1;
        TextView tvRank1;
        RoundedImageView ivLogo2;
        TextView tvTitle2;
        TextView tvRank2;
        TextView tvAll;
        View vRes1;
        View vRes2;

        public VH(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvList = (TextView) itemView.findViewById(R.id.tvList);
            ivLogo1 = (RoundedImageView) itemView.findViewById(R.id.ivLogo1);
            tvTitle1 = (TextView) itemView.findViewById(R.id.tvTitle1);
            tvRank1 = (TextView) itemView.findViewById(R.id.tvRank1);
            ivLogo2 = (RoundedImageView) itemView.findViewById(R.id.ivLogo2);
            tvTitle2 = (TextView) itemView.findViewById(R.id.tvTitle2);
            tvRank2 = (TextView) itemView.findViewById(R.id.tvRank2);
            tvAll = (TextView) itemView.findViewById(R.id.tvAll);
            vRes1 = itemView.findViewById(R.id.vRes1);
            vRes2 = itemView.findViewById(R.id.vRes2);
            // onBindData never changes the list link's visibility, so it is clickable for every
            // category, including ones with an empty resource list. It opens Top10Activity and
            // then reports an analytics event carrying the category name.
            tvList.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns RecyclerView.NO_POSITION, a negative value, when the
                // holder is no longer tied to a position, for example while its item is being
                // removed. The click is dropped rather than indexing data with it.
                if (position < 0) return;
                ContentRank rank = data.get(position);
                context.startActivity(new Intent(context, Top10Activity.class)
                        .putExtra("name", rank.getName()).putExtra("shopId", shopId).putExtra("cid", rank.getCid()));
                AnalysisTask.create("内容排行", 2).addEventName("榜单")
                        .addEventValue(rank.getName())
                        .report();
            });
            // The first slot is GONE whenever the list is null or empty, and a GONE view receives
            // no clicks, so get(0) runs only for rows bound with at least one resource.
            vRes1.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                int rid = data.get(position).getResRankList().get(0).getRid();
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
                AnalysisTask.create("内容排行", 2).addEventName("资源")
                        .addEventValue(String.valueOf(rid))
                        .report();
            });
            // Same as the first slot but reads index 1; this slot is visible only when the list
            // had two or more entries at bind time.
            vRes2.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                int rid = data.get(position).getResRankList().get(1).getRid();
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
                AnalysisTask.create("内容排行", 2).addEventName("资源")
                        .addEventValue(String.valueOf(rid))
                        .report();
            });
            // Opens the full ranking for the category; unlike the other handlers it reports no
            // analytics event.
            tvAll.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                ContentRank rank = data.get(position);
                context.startActivity(new Intent(context, TypeRankActivity.class).putExtra("shopId", shopId).putExtra("cid", rank.getCid()).putExtra("name", rank.getName()));
            });
        }
    }
}
