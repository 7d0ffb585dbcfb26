/*
 * Shows resource cards in a RecyclerView and lets a resource's detail screen open only for members
 * who hold a certain right. setData swaps in the list and redraws it. onBindViewHolder fills each
 * card with its category, cover, title and four counters. On a click, the holder reports an
 * analytics event, then asks the server for right type 6 while a loading dialog is shown. A
 * non-negative limit opens ResourceDetailActivity; any other answer offers an upgrade through
 * VipActivity.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.ResourceDetailActivity;
import org.melneren.hmall.ui.cathouse2.VipActivity;
import org.melneren.hmall.ui.cathouse2.entity.Rights;
import org.melneren.hmall.ui.cathouse2.entity.ShopData;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.VH>{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is ever called.
     */
    private List<ShopData.ResourceBean> data;

    public ResourceAdapter(Context context) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.data=new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as given and redraws every row; passing null would make
     * getItemCount throw on the next layout pass.
     */
    public void setData(List<ShopData.ResourceBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_cat_house_resource,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ShopData.ResourceBean resourceBean = data.get(position);
        holder.tvType.setText(resourceBean.getCname());
        GlideUtil.show(context,resourceBean.getCover_url(), holder.imageView,GlideUtil.options());
        holder.tvTitle.setText(resourceBean.getName());
        // Each counter is wrapped in a font tag so only the number is coloured; for a view_num of
        // 12 the text reads 浏览 12 with just 12 in #7F88B0.
        holder.tvLook.setText(Html.fromHtml("浏览 <font color='#7F88B0'>"+resourceBean.getView_num()+"</font>"));
        holder.tvCollect.setText(Html.fromHtml("收藏 <font color='#7F88B0'>"+resourceBean.getCollect_num()+"</font>"));
        holder.tvCall.setText(Html.fromHtml("拨打 <font color='#7F88B0'>"+resourceBean.getCall_num()+"</font>"));
        holder.tvShare.setText(Html.fromHtml("分享 <font color='#7F88B0'>"+resourceBean.getShare_num()+"</font>"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView tvTitle,tvLook,tvCollect,tvCall,tvShare,tvType;

        public VH(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            tvLook=itemView.findViewById(R.id.tvLook);
            tvCollect=itemView.findViewById(R.id.tvCollect);
            tvCall=itemView.findViewById(R.id.tvCall);
            tvShare=itemView.findViewById(R.id.tvShare);
            tvType=itemView.findViewById(R.id.tvType);

            itemView.setOnClickListener(view -> {
                // A negative position means the holder is no longer tied to an adapter item, for
                // example after a refresh removed it, so the click is dropped instead of indexing
                // data with it.
                int pos=getAdapterPosition();
                if (pos<0) return;
                int id = data.get(pos).getId();
                //上报数据
                AnalysisTask.create("数据中心", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(id))
                        .report();

                //判断权限
                BaseActivity baseActivity = (BaseActivity) context;
                // The cast above requires the adapter to be built with a BaseActivity context. The
                // loading dialog shown here is hidden only from the anyhow callback of the request
                // below.
                baseActivity.showLoadingDialog();
                HttpUtil.get(MyApplication.BASE_URL + "shop/shopvip/rights?right_type=6",baseActivity,new OnResponseListener<Rights>() {
                    @Override
                    public void onSuccess(String msg, Rights response) {
                        // A limit of 0 still counts as holding the right; only a negative limit
                        // leads to the upgrade prompt. The detail screen receives the resource id
                        // and a fixed dateType of 1.
                        if (response.getLimit()>=0){
                            context.startActivity(new Intent(context, ResourceDetailActivity.class)
                                    .putExtra("rid",id)
                                    .putExtra("dateType",1)
                            );
                        }else {
                            AlertUtil.dialog2(baseActivity, "您没有查看资源详情的权限，现在去升级？", "确定", "取消", (v) -> {
                                baseActivity.startActivity(new Intent(baseActivity, VipActivity.class));
                            }, null);
                        }
                    }
                    @Override
                    public void onFailure(int code, String msg, String detailMsg) {
                    }
                    @Override
                    public void anyhow() {
                        baseActivity.dismissProgressDialog();
                    }
                });
            });
        }
    }

}
