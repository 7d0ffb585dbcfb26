/*
 * Shows a list of resources as one white card made up of its rows, and opens a resource's detail
 * only after a membership rights check. The list, context and item layout are handled by
 * BaseListSingleTypeAdapter. onBindData picks each row's padding and background from its position,
 * so the first row gets the top corners and the last row the bottom corners. Clicking a row
 * reports an analytics event and asks the server for right type 6. It then either opens
 * ResourceDetailActivity with the resource id and the list screen's date range, or offers a VIP
 * upgrade.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.ResourceDetailActivity;
import org.melneren.hmall.ui.cathouse2.ResourceListActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.entity.ResourceList;
import org.melneren.hmall.ui.cathouse2.entity.Rights;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class ResourceListAdapter extends BaseListSingleTypeAdapter<ResourceList.ResourceBean, ResourceListAdapter.VH> {

    /**
     * Pixel sizes are worked out once per adapter; instance initializers run after the superclass
     * constructor returns, so context here is whatever that constructor left in place.
     */
    private int dp12 = Utils.dp2px(context, 12);
    private int dp15 = Utils.dp2px(context, 15);
    /**
     * Doubles the converted 12 dp value rather than converting 24 dp, so it is exactly twice dp12
     * after any rounding.
     */
    private int dp24 = dp12 * 2;

    public ResourceListAdapter(RVRefreshLayout rv) {
        super(rv);
    }

    @Override
    protected VH createVH(View itemView) {
        return new VH(itemView);
    }

    @Override
    protected void onBindData(VH holder, ResourceList.ResourceBean resourceBean, int position) {
        int size = data.size();
        // With three rows, row 0 gets 24 dp top padding and the top-corner background, row 1 gets
        // 24 dp bottom padding on plain white, and row 2 gets the bottom-corner background.
        // Because position 0 is tested first, a single row takes the top-corner style, not the
        // bottom one.
        if (position == 0) {
            holder.itemView.setPadding(dp15, dp24, dp15, dp12);
            if (size==0){
                holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);
            }else {
                holder.itemView.setBackgroundResource(R.drawable.shape_top_corner_white2);
            }
        }else if (position==size-1){
            holder.itemView.setPadding(dp15, dp12, dp15, dp12);
            holder.itemView.setBackgroundResource(R.drawable.shape_bottom_corner_white2);
        }else if (position<size-1){
            holder.itemView.setPadding(dp15, dp12, dp15, dp24);
            holder.itemView.setBackgroundResource(R.color.white);
        }

        holder.tvType.setText(resourceBean.getCname());
        GlideUtil.show(context, resourceBean.getCover_url(), holder.imageView, GlideUtil.options());
        holder.tvTitle.setText(resourceBean.getName());
        // Reads the total_* counters of ResourceList beans, not the per-item counts that
        // ResourceAdapter shows.
        holder.tvLook.setText(Html.fromHtml("浏览 <font color='#7F88B0'>" + resourceBean.getTotal_view() + "</font>"));
        holder.tvCollect.setText(Html.fromHtml("收藏 <font color='#7F88B0'>" + resourceBean.getTotal_collect() + "</font>"));
        holder.tvCall.setText(Html.fromHtml("拨打 <font color='#7F88B0'>" + resourceBean.getTotal_call() + "</font>"));
        holder.tvShare.setText(Html.fromHtml("分享 <font color='#7F88B0'>" + resourceBean.getTotal_share() + "</font>"));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_cat_house_resource;
    }

    class VH extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvTitle, tvLook, tvCollect, tvCall, tvShare, tvType;

        public VH(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvLook = itemView.findViewById(R.id.tvLook);
            tvCollect = itemView.findViewById(R.id.tvCollect);
            tvCall = itemView.findViewById(R.id.tvCall);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvType = itemView.findViewById(R.id.tvType);

            itemView.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if (pos < 0) return;
                // The detail screen is keyed by getRid here, whereas ResourceAdapter passes getId.
                int id = data.get(pos).getRid();
                //上报数据
                AnalysisTask.create("资源数据列表", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(id))
                        .report();

                //判断权限
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.showLoadingDialog();
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/rights?right_type=6", baseActivity, new OnResponseListener<Rights>() {
                    @Override
                    public void onSuccess(String msg, Rights response) {
                        // Zero or more means the right is held; only a negative limit leads to the
                        // upgrade dialog.
                        if (response.getLimit() >= 0) {

                            Intent intent = new Intent(context, ResourceDetailActivity.class)
                                    .putExtra("rid", id);
                            // The date filter is forwarded only when the list lives in
                            // ResourceListActivity; from any other context the intent carries just
                            // rid.
                            if (context instanceof ResourceListActivity) {
                                ResourceListActivity resourceListActivity = (ResourceListActivity) context;
                                intent.putExtra("dateType", resourceListActivity.getDateType());
                                intent.putExtra("beginDate", resourceListActivity.getBeginDate());
                                intent.putExtra("endDate", resourceListActivity.getEndDate());
                            }
                            context.startActivity(intent);
                        } else {
                            AlertUtil.dialog2(baseActivity, "您没有查看资源详情的权限，现在去升级？", "确定", "取消", (v) -> {
                                baseActivity.startActivity(new Intent(baseActivity, VipActivity.class));
                            }, null);
                        }
                    }

                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String detailMsg) {
                    }

                });
            });
        }
    }

}
