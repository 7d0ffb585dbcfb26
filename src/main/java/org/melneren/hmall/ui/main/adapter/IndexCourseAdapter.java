/*
 * Shows course cells, one image and title per RecommendData.CourseBean, and sends a tap to the
 * course's jump URL in an external browser. Before opening, the agent's token is appended to the
 * URL as a query parameter. The click is then reported with that final URL as the target.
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

public class IndexCourseAdapter extends RecyclerView.Adapter<IndexCourseAdapter.VH> {

    private LayoutInflater inflater;
    /**
     * Kept non-null, since setData replaces a null list with an empty one.
     */
    private List<RecommendData.CourseBean> data;
    private Context context;
    private RequestOptions options;

    public IndexCourseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        options = GlideUtil.options();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_index_course, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RecommendData.CourseBean bean = data.get(position);
        GlideUtil.show(context, bean.getImg_url(), holder.imageView, options);
        holder.textView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stores the given list itself rather than a copy, then refreshes every row.
     */
    public void setData(List<RecommendData.CourseBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    final class VH extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                RecommendData.CourseBean bean = data.get(position);
                String jumpUrl = bean.getJump_url();
                // The separator depends on whether a query string is already present. A URL ending
                // in /course gets ?token=..., while /course?id=5 gets &token=..., which keeps the
                // query well formed.
                if (jumpUrl.contains("?")) {
                    jumpUrl += "&token=" + HMAgent.get().tryToken();
                } else {
                    jumpUrl += "?token=" + HMAgent.get().tryToken();
                }
                Utils.openExternalBrowser(context, jumpUrl);
                // The reported target value is the URL after the token was appended.
                AnalysisTask.create("首页", 2).addEventName("课程")
                        .addEventValue(String.valueOf(data.get(position).getId())).addTargetPage("web页")
                        .addTargetValue(jumpUrl).report();
            });
        }
    }
}
