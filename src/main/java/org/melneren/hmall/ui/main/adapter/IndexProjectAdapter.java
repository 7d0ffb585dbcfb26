/*
 * Shows recommended scheme cards in a RecyclerView, each with an image loaded through GlideUtil
 * using shared request options, a title and a tag. setData replaces the whole list. When a row is
 * tapped, the inner holder reads that same list, appends the login token to the row's jump URL,
 * opens the URL in the external browser and reports the click.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.entity.RecommendData;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class IndexProjectAdapter extends RecyclerView.Adapter<IndexProjectAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null: it starts empty and setData swaps null for an empty list, so counting and
     * binding need no null checks.
     */
    private List<RecommendData.SchemeBean> data;
    private RequestOptions options;

    public IndexProjectAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context); //获取LayoutInflater对象(用来解析xml)
        data = new ArrayList<>(); //空列表，防止空指针
        options = GlideUtil.options();
    }

    public List<RecommendData.SchemeBean> getData(){
        return data;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes appear on the next
     * rebind.
     */
    public void setData(List<RecommendData.SchemeBean> data){
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_index_project, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RecommendData.SchemeBean s = data.get(position);
        GlideUtil.show(context, s.getImg_url(), holder.imageView, options);
        holder.tvTitle.setText(s.getTitle());
        holder.tvTag.setText(s.getTitle_mark());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Not static, so the click handler can read the adapter's current data and context.
     */
    final class VH extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView tvTitle;
        TextView tvTag;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTag = itemView.findViewById(R.id.tvTag);
            itemView.setOnClickListener(v->{
                int position = getAdapterPosition();
                // A negative position means the holder is no longer tied to an item, for example
                // while it is being removed, so the tap is ignored.
                if(position < 0) return;
                RecommendData.SchemeBean s = data.get(position);
                String url = s.getJump_url();
                // Picks the separator so the token becomes one more query parameter. For example,
                // "page?id=5" becomes "page?id=5&token=…" and "page" becomes "page?token=…".
                if(url.contains("?")){
                    url += "&token=" + HMAgent.get().tryToken();
                } else {
                    url += "?token=" + HMAgent.get().tryToken();
                }
               Utils.openExternalBrowser(context, url);
                // Reports the click from the home page with the scheme id and the full URL opened,
                // token included.
                AnalysisTask.create("首页", 2)
                        .addEventName("方案")
                        .addEventValue(String.valueOf(s.getId()))
                        .addTargetPage("web页")
                        .addTargetValue(url)
                        .report();
            });
        }
    }
}
