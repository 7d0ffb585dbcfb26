/*
 * Fills a search result list in which each row is a shop, showing its logo, name, ad and new
 * badges, call count, area, resource count, a flowing set of labels, and previews of up to three
 * of its resources with the search keyword passed along for the name text. Rows come from addList,
 * which appends, and clear; neither notifies the RecyclerView, so callers must do that themselves.
 * The keyword held by setKeyword is read at bind time, so rows bound before it is set keep the
 * earlier value until they are rebound. Tapping the row or the fourth slot opens the shop page,
 * and tapping a resource slot opens that resource's detail page and reports a search analytics
 * event first.
 */
package org.melneren.hmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.FlowPopularize;
import org.melneren.hmall.entity.NewResourceEntity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.view.FlowLabelView;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.KeyWordUtil;

/**
 * 搜索资源结果页
 */

public class SearchResourceResultAdapter extends RecyclerView.Adapter<SearchResourceResultAdapter.ViewHolder> {
    private Context context;
    /**
     * Built once in the constructor and reused for every image load, the shop logo and all
     * resource covers alike.
     */
    private RequestOptions options;
    private List<NewResourceEntity.ListBean> list;
    protected ChooseKeywordListener chooseKeywordListeners;
    /**
     * Per-bind scratch flag rather than per-row state: it is reset before the labels are built and
     * read once after them to decide whether the label area is shown.
     */
    private Boolean isShowLabel = false;
    /**
     * Passed with each resource name to KeyWordUtil.matcherSearchTitle; it may still be null if
     * setKeyword has not been called.
     */
    private String keyword;

    public SearchResourceResultAdapter (Context context) {
        this.context = context;
        options = GlideUtil.options();
        list = new ArrayList<>();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public SearchResourceResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_search_resource_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResourceResultAdapter.ViewHolder holder, int position) {
        // The bean is captured by the click listeners below, so each tap acts on the shop bound at
        // this position during this bind.
        NewResourceEntity.ListBean bean = list.get(position);
        GlideUtil.show(context, bean.getLogo(), holder.ivCompany, options);
        holder.tvCompany.setText(bean.getName());
        // The flags are boxed Integers, so null is checked before comparing; only a value of
        // exactly 1 shows the badge, and null, 0 or any other value hides it.
        holder.tvAd.setVisibility(bean.getIs_show_ad() != null && bean.getIs_show_ad() == 1 ? View.VISIBLE : View.GONE);
        holder.tvNew.setVisibility(bean.getIs_show_new() != null && bean.getIs_show_new() == 1 ? View.VISIBLE : View.GONE);
        // The call count arrives as a string; null, empty and "0" all hide the counter, while a
        // value such as "12" is shown inside the surrounding text as 12.
        if (bean.getCallnum() == null || "".equals(bean.getCallnum()) || "0".equals(bean.getCallnum())) {
            holder.totalCallNum.setVisibility(View.GONE);
        }else {
            holder.totalCallNum.setVisibility(View.VISIBLE);
            holder.totalCallNum.setText("累计被拨打" + bean.getCallnum() + "次");
        }
        holder.tvArea.setText(bean.getShop_area());
        holder.totalResourceNum.setText(bean.getResource_num() + "个资源");
        // Holders are recycled, so the labels added for the previous shop must be removed first or
        // they would pile up across binds.
        holder.labelView.removeAllViews();
        isShowLabel = false;

        // Labels are added in a fixed order: the coupon label, the shop-age label, the popular
        // label, then one label per entry of shop_lable; any of them sets the flag.
        if (bean.getIs_show_coupon() != null && bean.getIs_show_coupon() == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_label1, null, false);
            holder.labelView.addView(view);
            isShowLabel = true;
        }
        // Only a positive age adds a label, so a shop aged 3 gets a label carrying 3, while 0 or
        // null adds nothing.
        if (bean.getShop_age() != null && bean.getShop_age() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_label2, null, false);
            TextView tv = view.findViewById(R.id.tv_word);
            tv.setText("入驻" + bean.getShop_age() + "年老店");
            holder.labelView.addView(view);
            isShowLabel = true;
        }
        if (bean.getIs_show_popular() != null && bean.getIs_show_popular() == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_label3, null, false);
            TextView tv = view.findViewById(R.id.tv_word);
            tv.setText(bean.getShop_area() + "最热门资源服务商");
            holder.labelView.addView(view);
            isShowLabel = true;
        }
        if (bean.getShop_lable() != null && bean.getShop_lable().size() > 0) {
            List<NewResourceEntity.ListBean.ShopLableBean> beanList = bean.getShop_lable();
            for (int i = 0; i < beanList.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_label4, null, false);
                TextView tv = view.findViewById(R.id.tv_word);
                tv.setText(beanList.get(i).getName());
                holder.labelView.addView(view);
                isShowLabel = true;
            }
        }
        // With no label added, the whole label area is hidden rather than left as empty space.
        holder.labelView.setVisibility(isShowLabel ? View.VISIBLE:View.GONE);

        List<NewResourceEntity.ListBean.ResourceBean> resourceBeanList = bean.getResource();

        // A null or empty resource list hides all four slots; every branch sets all four
        // visibilities because a recycled holder keeps whatever the previous shop left there.
        if (resourceBeanList != null && resourceBeanList.size() > 0) {

            // The slot count follows the list size: 1 shows slot 1, 2 shows slots 1 and 2, 3 shows
            // slots 1 to 3.
            if (resourceBeanList.size() == 1) {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                GlideUtil.show(context, bean.getResource().get(0).getCover_url(), holder.ivResource1, options);
                // The highlight color, the resource name and the current keyword go to
                // KeyWordUtil.matcherSearchTitle, and its result becomes the title text.
                holder.tvResource1.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(0).getName(), keyword));
                // The price text is MyApplication.spanned joined with the resource's show price by
                // string concatenation.
                holder.tvPrice1.setText(MyApplication.spanned + bean.getResource().get(0).getShow_price());
            }else if (resourceBeanList.size() == 2) {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                GlideUtil.show(context, bean.getResource().get(0).getCover_url(), holder.ivResource1, options);
                holder.tvResource1.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(0).getName(), keyword));
                holder.tvPrice1.setText(MyApplication.spanned + bean.getResource().get(0).getShow_price());
                GlideUtil.show(context, bean.getResource().get(1).getCover_url(), holder.ivResource2, options);
                holder.tvResource2.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(1).getName(), keyword));
                holder.tvPrice2.setText(MyApplication.spanned + bean.getResource().get(1).getShow_price());
            }else if (resourceBeanList.size() == 3) {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.GONE);
                GlideUtil.show(context, bean.getResource().get(0).getCover_url(), holder.ivResource1, options);
                holder.tvResource1.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(0).getName(), keyword));
                holder.tvPrice1.setText(MyApplication.spanned + bean.getResource().get(0).getShow_price());
                GlideUtil.show(context, bean.getResource().get(1).getCover_url(), holder.ivResource2, options);
                holder.tvResource2.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(1).getName(), keyword));
                holder.tvPrice2.setText(MyApplication.spanned + bean.getResource().get(1).getShow_price());
                GlideUtil.show(context, bean.getResource().get(2).getCover_url(), holder.ivResource3, options);
                holder.tvResource3.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(2).getName(), keyword));
                holder.tvPrice3.setText(MyApplication.spanned + bean.getResource().get(2).getShow_price());
            }else {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.VISIBLE);
                GlideUtil.show(context, bean.getResource().get(0).getCover_url(), holder.ivResource1, options);
                holder.tvResource1.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(0).getName(), keyword));
                holder.tvPrice1.setText(MyApplication.spanned + bean.getResource().get(0).getShow_price());
                GlideUtil.show(context, bean.getResource().get(1).getCover_url(), holder.ivResource2, options);
                holder.tvResource2.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(1).getName(), keyword));
                holder.tvPrice2.setText(MyApplication.spanned + bean.getResource().get(1).getShow_price());
                GlideUtil.show(context, bean.getResource().get(2).getCover_url(), holder.ivResource3, options);
                holder.tvResource3.setText(KeyWordUtil.matcherSearchTitle(context.getResources().getColor(R.color.colorEC6C2D), bean.getResource().get(2).getName(), keyword));
                holder.tvPrice3.setText(MyApplication.spanned + bean.getResource().get(2).getShow_price());
            }
        } else {
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.GONE);
            holder.layout4.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row always navigates with the
        // current shop's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, IndexActivity.class)
                        .putExtra("shopId", bean.getId()));
            }
        });

        // Every slot gets a listener whatever its visibility; a hidden slot cannot be tapped, so
        // the get(0) here runs only when slot 1 is shown.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                // A rid of 0 means the entry is a plain resource: its own id is sent and a
                // resource event is reported. Otherwise rid is sent and a hot-search event records
                // the entry id as the value and rid as the target. For id 15 and rid 0 the detail
                // page gets 15; for id 15 and rid 40 it gets 40, and the event carries 15 and 40.
                if (bean.getResource().get(0).getRid() == 0) {
                    intent.putExtra("rid", bean.getResource().get(0).getId());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("资源")
                            .addEventValue(String.valueOf(bean.getResource().get(0).getId()))
                            .report();
                }else {
                    intent.putExtra("rid", bean.getResource().get(0).getRid());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("热搜资源")
                            .addEventValue(String.valueOf(bean.getResource().get(0).getId()))
                            .addTargetPage("资源")
                            .addTargetValue(String.valueOf(bean.getResource().get(0).getRid()))
                            .report();
                }
                context.startActivity(intent);
            }
        });

        // Same as slot 1 but for the second resource; it can only be tapped when the list has at
        // least two entries.
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                if (bean.getResource().get(1).getRid() == 0) {
                    intent.putExtra("rid", bean.getResource().get(1).getId());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("资源")
                            .addEventValue(String.valueOf(bean.getResource().get(1).getId()))
                            .report();
                }else {
                    intent.putExtra("rid", bean.getResource().get(1).getRid());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("热搜资源")
                            .addEventValue(String.valueOf(bean.getResource().get(1).getId()))
                            .addTargetPage("资源")
                            .addTargetValue(String.valueOf(bean.getResource().get(1).getRid()))
                            .report();
                }
                context.startActivity(intent);
            }
        });

        // Same as slot 1 but for the third resource; it is only visible, and so tappable, with
        // three or more entries.
        holder.layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                if (bean.getResource().get(2).getRid() == 0) {
                    intent.putExtra("rid", bean.getResource().get(2).getId());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("资源")
                            .addEventValue(String.valueOf(bean.getResource().get(2).getId()))
                            .report();
                }else {
                    intent.putExtra("rid", bean.getResource().get(2).getRid());
                    AnalysisTask.create("搜索", 2)
                            .addEventName("热搜资源")
                            .addEventValue(String.valueOf(bean.getResource().get(2).getId()))
                            .addTargetPage("资源")
                            .addTargetValue(String.valueOf(bean.getResource().get(2).getRid()))
                            .report();
                }
                context.startActivity(intent);
            }
        });

        // The fourth slot carries no resource of its own, so it opens the shop page exactly like a
        // tap on the row.
        holder.layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, IndexActivity.class)
                        .putExtra("shopId", bean.getId()));
            }
        });
    }

    /**
     * A null argument is ignored; entries are appended after the existing ones, so a following
     * page of results extends the list.
     */
    public void addList(List<NewResourceEntity.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor and never reassigned, so the null branch does not
        // arise in the code here.
        return list == null ? 0 : list.size();
    }

    public void clear() {
        list.clear();
    }

    /**
     * Looks up every child view once per inflated row so binding does not search the hierarchy
     * again; slot 4 has no child views here because nothing in it is bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivCompany;
        private TextView tvCompany;
        private TextView tvAd;
        private TextView tvNew;
        private TextView totalCallNum;
        private TextView tvArea;
        private TextView totalResourceNum;
        private LinearLayout layout1;
        private LinearLayout layout2;
        private LinearLayout layout3;
        private LinearLayout layout4;
        private FlowLabelView labelView;
        private RoundedImageView ivResource1;
        private TextView tvResource1;
        private TextView tvPrice1;
        private RoundedImageView ivResource2;
        private TextView tvResource2;
        private TextView tvPrice2;
        private RoundedImageView ivResource3;
        private TextView tvResource3;
        private TextView tvPrice3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCompany = itemView.findViewById(R.id.iv_company);
            tvCompany = itemView.findViewById(R.id.tv_company);
            tvAd = itemView.findViewById(R.id.tv_ad);
            tvNew = itemView.findViewById(R.id.tv_new);
            totalCallNum = itemView.findViewById(R.id.total_call_num);
            tvArea = itemView.findViewById(R.id.tv_area);
            totalResourceNum = itemView.findViewById(R.id.total_resource_num);
            layout1 = itemView.findViewById(R.id.layout1);
            layout2 = itemView.findViewById(R.id.layout2);
            layout3 = itemView.findViewById(R.id.layout3);
            layout4 = itemView.findViewById(R.id.layout4);
            labelView = itemView.findViewById(R.id.label_view);
            ivResource1 = itemView.findViewById(R.id.iv_resource1);
            tvResource1 = itemView.findViewById(R.id.tv_resource1);
            tvPrice1 = itemView.findViewById(R.id.tv_price1);
            ivResource2 = itemView.findViewById(R.id.iv_resource2);
            tvResource2 = itemView.findViewById(R.id.tv_resource2);
            tvPrice2 = itemView.findViewById(R.id.tv_price2);
            ivResource3 = itemView.findViewById(R.id.iv_resource3);
            tvResource3 = itemView.findViewById(R.id.tv_resource3);
            tvPrice3 = itemView.findViewById(R.id.tv_price3);
        }
    }

    /**
     * Callback contract carrying a FlowPopularize; the protected field of this type is not
     * assigned or called anywhere in this class.
     */
    public interface ChooseKeywordListener {
        void selectItem(FlowPopularize flowPopularize);
    }
}
