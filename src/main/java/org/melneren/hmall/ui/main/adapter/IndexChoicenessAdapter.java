/*
 * Shows picked resources as image-and-title cells from a list of RecommendData.ResourceBean items.
 * setData replaces the list, turning null into an empty one, and redraws all rows. Tapping a cell
 * opens ResourceDetailActivity for that resource and reports the click.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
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
import org.melneren.hmall.entity.RecommendData;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class IndexChoicenessAdapter extends RecyclerView.Adapter<IndexChoicenessAdapter.VH> {

    private LayoutInflater inflater;
    /**
     * Kept non-null by the constructor and setData, so binding and counting need no null check.
     */
    private List<RecommendData.ResourceBean> data;
    private Context context;
    private RequestOptions options;

    public IndexChoicenessAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        options = GlideUtil.options();
    }

    public List<RecommendData.ResourceBean> getData() {
        return data;
    }

    public void setData(List<RecommendData.ResourceBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_index_choiceness, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RecommendData.ResourceBean bean = data.get(position);
        GlideUtil.show(context, bean.getImg_url(), holder.imageView, options);
        holder.textView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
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
                // Skips taps on a holder that has lost its position, which would otherwise index
                // the list with a negative value.
                if (position < 0) {
                    return;
                }
                RecommendData.ResourceBean bean = data.get(position);
                // Only the rid extra is sent here. The analytics event records two different ids:
                // the item's id as its value and its rid as its target.
                context.startActivity(new Intent(context, ResourceDetailActivity.class).putExtra("rid", bean.getRid()));
                AnalysisTask.create("首页", 2).addEventName("精选资源")
                        .addEventValue(String.valueOf(bean.getId())).addTargetPage("资源")
                        .addTargetValue(String.valueOf(bean.getRid())).report();
            });
        }
    }
}
