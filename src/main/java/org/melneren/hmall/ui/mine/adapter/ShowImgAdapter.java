/*
 * Shows picked media as thumbnails, loading each item's compressed path with GlideUtil, and passes
 * image taps to an OnImgListener. The adapter owns a list of LocalMedia that can be appended to,
 * replaced or read back. getData returns the live list, so changes the caller makes show on the
 * next refresh. maxSize is used only by getItemViewType. Every holder created is an ImgVH, and its
 * delete icon starts hidden.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.util.GlideUtil;

/**
 * 上传资源适器
 */
public class ShowImgAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private int maxSize;

    private ArrayList<LocalMedia> data;

    public ShowImgAdapter(Context context, int maxSize) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.maxSize = maxSize;
        data = new ArrayList<>();
    }

    public ArrayList<LocalMedia> getData() {
        return data;
    }

    /**
     * Appends after the current items, then redraws the whole list instead of inserting a range.
     */
    public void addData(ArrayList<LocalMedia> list) {
        data.addAll(list);
       notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list also change what the
     * adapter shows.
     */
    public void setData(ArrayList<LocalMedia> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    private OnImgListener onImgListener;


    public void setOnAddImgListener(OnImgListener onImgListener) {
        this.onImgListener = onImgListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgVH(inflater.inflate(R.layout.item_publish_resource_viewtype1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of type 1 are left unbound; every other row's holder is cast to ImgVH.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            return;
        }

        ImgVH imgHolder = (ImgVH) holder;
        GlideUtil.show(context,data.get(position).getCompressPath(),imgHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: maxSize 9 with 9 items gives 0 for every position. With 3 items, positions 0 to
        // 2 pass position <= 2 and also give 0. Type 1 comes only for an empty list or a position
        // past the last item.
        if (data.size() == maxSize) {
            return 0;
        }

        if (data.size() == 0) {
            return 1;
        }

        // 多 + 号
        if (position <= data.size() - 1) {
            return 0;
        }
        return 1;
    }

    final class ImgVH extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ivDelete;

        public ImgVH(View view) {
            super(view);
            // One listener serves both icons and tells them apart by the clicked view.
            View.OnClickListener onClickListener = v -> {
                int adapterPosition = getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned while the holder is not tied to a
                // current item, so a tap at that moment is ignored.
                if (adapterPosition == -1) return;
                if (v == imageView) {
                    if (onImgListener != null) onImgListener.onImgClick(adapterPosition);
                } else {
                    // The item leaves the backing list before notifyItemRemoved, so the count
                    // RecyclerView reads matches the animated removal.
                    data.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                }
            };

            imageView = view.findViewById(R.id.imageView);
            ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.GONE);


            imageView.setOnClickListener(onClickListener);
            ivDelete.setOnClickListener(onClickListener);
        }
    }

    final class AddVH extends RecyclerView.ViewHolder {
        public AddVH(View view) {
            super(view);
            view.setOnClickListener(v -> {
                if (onImgListener != null) {
                    onImgListener.onAddClick();
                }
            });
        }
    }

    public interface OnImgListener {
        void onAddClick();

        void onImgClick(int position);
    }

}
