/*
 * Binds the case's image list to a RecyclerView, with one inflated image view per entry, loaded
 * through GlideUtil with its sizeOriginal options. Taps are passed back through
 * OnImageItemClickListener with the adapter position and the matching entry, which
 * CaseDetailActivity uses to open its gallery.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CaseDetailEntity;
import org.melneren.hmall.util.GlideUtil;

/**
 * 案例详情图片适配器
 */

public class CaseDetailImageAdapter extends RecyclerView.Adapter<CaseDetailImageAdapter.VH> {

    private LayoutInflater inflater;
    private Context mContext;
    private List<CaseDetailEntity.Imgs> data;

    public interface OnImageItemClickListener {
        void onClick(int index, CaseDetailEntity.Imgs item);
    }

    private OnImageItemClickListener listener;

    public CaseDetailImageAdapter(Context context, List<CaseDetailEntity.Imgs> data) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // A null list is replaced by an empty one, so getItemCount and binding never touch null.
        if(data==null) this.data = new ArrayList<>();

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of the inflated layout must itself be an ImageView, because VH casts itemView
        // to ImageView directly.
        return new VH(inflater.inflate(R.layout.item_resource_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        GlideUtil.show(mContext,data.get(position).imgUrl,holder.imageView,GlideUtil.sizeOriginal());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder{
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns a negative value (NO_POSITION) while the holder
                    // is unbound or being removed, so such taps are dropped.
                    int pos = getAdapterPosition();
                    if(pos<0) return;
                    // The listener field is read at tap time, so it can be set after the adapter
                    // is attached, as CaseDetailActivity does.
                    if(listener!=null){
                        listener.onClick(pos,data.get(pos));
                    }
                }
            });
        }
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }
}
