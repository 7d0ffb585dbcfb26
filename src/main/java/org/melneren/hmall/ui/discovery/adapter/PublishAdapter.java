/*
 * Backs a grid of up to nine picked images for a post, followed by an add tile while there is
 * room. The row count and each row's type are worked out from the list size, so every change must
 * notify the view in a way that keeps the add tile in the right place. Removing or adding images
 * also tells an optional change listener. Taps on a picture or on the add tile go out through
 * PicClickListener, while a picture's delete icon removes that picture inside this adapter.
 */
package org.melneren.hmall.ui.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.util.GlideUtil;

public class PublishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Picture
     */
    public static final int TYPE_PIC = 101;
    /**
     * Add button
     */
    public static final int TYPE_PIC_ADD = 102;
    /**
     * 可添加图片的最大数量
     */
    private static final int MAX_COUNT = 9;
    /**
     * Set from MAX_COUNT in the constructor. It drives the row count, the view type and the
     * wasFull check.
     */
    private int maxCount;

    private Context mContext;
    /**
     * 存放图片的list
     */
    private ArrayList<LocalMedia> mList;
    private LayoutInflater mInflater;


    public PublishAdapter(Context context) {
        maxCount = MAX_COUNT;
        mContext = context;
        // Add/delete pictures to trigger events
        if (context instanceof OnImgChangeListener) {
            onImgChangeListener = (OnImgChangeListener) context;
        }
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
    }

    public interface OnImgChangeListener {
        void onChange();
    }

    private OnImgChangeListener onImgChangeListener;

    /**
     * Replaces any listener picked up from the context in the constructor.
     */
    public void setOnImgChangeListener(OnImgChangeListener onImgChangeListener) {
        this.onImgChangeListener = onImgChangeListener;
    }

    public void setList(ArrayList<LocalMedia> list) {
        // Adopts the caller's list object itself, not a copy, so later removals and additions here
        // change the caller's list too.
        mList = list;
        notifyDataSetChanged();
    }

    public ArrayList<LocalMedia> getList() {
        // Returns the same live list the adapter uses, not a copy.
        return mList;
    }

    public void removeItem(int index) {
        // An empty list or an out-of-range index is ignored. This includes -1 from a holder that
        // is no longer bound.
        if (mList == null || mList.size() == 0) return;
        if (index < 0 || index > mList.size() - 1) return;
        // A full list has no add tile, so removing one image adds the tile back. For example, 9
        // images show 9 rows; after removing one there are 8 images plus the add tile, still 9
        // rows. A plain item-removed notice would predict 8 rows, so a full rebind is done
        // instead.
        boolean wasFull = mList.size() >= maxCount;
        //Remove the item
        mList.remove(index);
        //Notify removed
        if (wasFull) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(index);
        }
        if (onImgChangeListener != null)
            onImgChangeListener.onChange();
    }

    /**
     * Dragging to delete
     */
    public void removeItemFromDrag(int index) {
        //Boundary verification
        if (mList == null || mList.size() == 0) return;
        // Same checks and notify rules as removeItem, kept as a separate entry point for removal
        // by dragging.
        if (index < 0 || index > mList.size() - 1) return;
        boolean wasFull = mList.size() >= maxCount;
        //Remove the item
        mList.remove(index);
        //Notify removed
        if (wasFull) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(index);
        }
        if (onImgChangeListener != null)
            onImgChangeListener.onChange();
    }

    public void addItem(List<LocalMedia> list) {
        // Items are appended with no cap; getItemCount then shows only the first maxCount. A null
        // list, possible after setList(null), makes this call do nothing.
        if (mList == null) return;
        mList.addAll(list);
        //Without animation
        notifyDataSetChanged();
        if (onImgChangeListener != null) {
            onImgChangeListener.onChange();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no list, the single row is the add tile.
        if (null == mList) {
            return TYPE_PIC_ADD;
        }
        int count = mList.size();

        // With 3 images, positions 0 to 2 are pictures and position 3 is the add tile. With 9 or
        // more images, every row is a picture.
        if (count >= maxCount) {
            //Full, no add button
            return TYPE_PIC;
        } else {
            if (position == count) {
                //Show add
                return TYPE_PIC_ADD;
            } else {
                //Show pictures
                return TYPE_PIC;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null == mList) {
            return 1;
        }
        int count = mList.size();

        // 3 images give 4 rows (3 plus the add tile). 9 images give 9 rows. 12 images also give 9
        // rows.
        return count < maxCount ? count + 1 : maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PIC) {
            View view = mInflater.inflate(R.layout.item_publish_viewtype1, parent, false);
            return new PicViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_publish_viewtype2, parent, false);
            return new PicAddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add tile has nothing to bind. A picture row is made visible again because its view
        // may have been recycled.
        if (holder.getItemViewType() == TYPE_PIC) {
            PicViewHolder h = (PicViewHolder) holder;
            GlideUtil.show(mContext, mList.get(position).getCompressPath(), h.imageView);
            h.itemView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Picture callback interface
     */
    public interface PicClickListener {
        /**
         * Click the image item interface
         *
         * @param view
         * @param position
         */
        void onPicClick(View view, int position);

        /**
         * Click to add btn interface
         *
         * @param view
         */
        void onAddClick(View view);
    }

    /**
     * Picture callback interface
     */
    private PicClickListener mPicClickListener;

    public void setPicClickListener(PicClickListener picClick) {
        mPicClickListener = picClick;
    }


    public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView, ivDelete;

        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            itemView.setOnClickListener(this);
            ivDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position can be -1 while the row is being removed or rebound. onPicClick is
            // guarded against this, and removeItem's bounds check rejects it.
            int position = getAdapterPosition();
            if (v == itemView) {
                if (mPicClickListener != null && position >= 0) {
                    mPicClickListener.onPicClick(v, position);
                }
            } else if (v == ivDelete) {
                removeItem(position);
            }
        }
    }

    public class PicAddViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public PicAddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mPicClickListener != null) {
                mPicClickListener.onAddClick(v);
            }
        }

    }

    /**
     * Returns the last row only if it is the add tile and is currently laid out; otherwise it
     * returns null.
     */
    private PicAddViewHolder getPicAddViewHolder(RecyclerView mRecyclerView) {
        RecyclerView.ViewHolder holder = mRecyclerView
                .findViewHolderForAdapterPosition(getItemCount() - 1);
        if (null == holder) {
            return null;
        }

        if (holder instanceof PicAddViewHolder) {
            return (PicAddViewHolder) holder;
        } else {
            return null;
        }
    }
}
