/*
 * Lists the visit records of one resource: the visitor's avatar, nickname, and a time labelled by
 * record type. The resource name and id given to the constructor are not shown in rows. They are
 * forwarded, together with the tapped record, to CustomerResourceVisitRecordActivity.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceVisitRecord;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.mine.CustomerResourceVisitRecordActivity;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceVisitRecordAdapter extends BaseListSingleTypeAdapter<ResourceVisitRecord, ResourceVisitRecordAdapter.VH> {
    /**
     * Head-image Glide options are built once and reused for each avatar.
     */
    private RequestOptions options = GlideUtil.headImgOptions();

    /**
     * These are fixed for the adapter's lifetime and sent with every row tap.
     */
    private String resName;
    private int rid;

    public ResourceVisitRecordAdapter(RVRefreshLayout refreshLayout, String resName, int rid) {
        super(refreshLayout);
        this.resName = resName;
        this.rid = rid;
    }

    @Override
    protected VH createVH(View view) {
        return new VH(view);
    }

    @Override
    protected void onBindData(VH holder, ResourceVisitRecord item, int position) {
        GlideUtil.show(context, item.getFace(), holder.ivHead, options);
        holder.tvName.setText(item.getNickname());

        // Type 1 labels the time as a browse time (浏览时间); any other type labels it as a call time
        // (拨打时间). Both use the same yyyyMMddhhmmss formatter.
        if (item.getType() == 1) {
            holder.tvTime.setText("浏览时间：" + Utils.yyyyMMddhhmmss(item.getCreate_time()));
        } else {
            holder.tvTime.setText("拨打时间：" + Utils.yyyyMMddhhmmss(item.getCreate_time()));
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_visit_record;
    }

    final class VH extends RecyclerView.ViewHolder {

        RoundedImageView ivHead;
        TextView tvName;
        TextView tvTime;

        public VH(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);

            // The item is looked up when tapped, and a negative position during removal or before
            // layout is skipped.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                ResourceVisitRecord item = data.get(position);
                Intent intent = new Intent(context, CustomerResourceVisitRecordActivity.class);
                // The record is passed to putExtra directly, so its type has to match one of the
                // putExtra overloads for the code to compile.
                intent.putExtra("info", item);
                intent.putExtra("resName", resName);
                intent.putExtra("rid", rid);
                context.startActivity(intent);
            });
        }
    }
}
