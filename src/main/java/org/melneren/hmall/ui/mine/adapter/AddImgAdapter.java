/*
 * Shows a row of picked photos or videos and, while there is room, a trailing add tile, reporting
 * taps to the host through OnImgListener. data holds LocalMedia entries and maxSize caps the row
 * count. getItemCount and getItemViewType together decide whether the add tile exists: it is never
 * shown beside a video. Images load from their compressed path at a narrow width; videos load from
 * their original path at a wider width with a video badge. A touch that moves past a small
 * threshold starts an ItemTouchHelper drag, and onItemMove reorders data to match.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.Collections;

import org.melneren.hmall.R;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class AddImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LocalMedia> data;
    private int maxSize;
    public boolean isShowCover = false;
    /**
     * Set by the host. While it is null, touches never start a drag.
     */
    public ItemTouchHelper mItemTouchHelper;

    public AddImgAdapter(Context context, int maxSize) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.maxSize = maxSize;
        data = new ArrayList<>();
    }

    /**
     * Lowering the cap below the current count trims media from the end, e.g. 9 items with a new
     * cap of 6 drops the last 3. Raising the cap keeps every item.
     */
    public void updateImgSize(int maxSize){//动态修改最大显示图片数目接口
        this.maxSize = maxSize;
        if (maxSize < data.size()){
            int size = data.size() - maxSize;
            for (int i = 0; i < size; i++) {
                data.remove(data.size()-1);
            }
            notifyDataSetChanged();
        }
    }

    public ArrayList<LocalMedia> getData() {
        return data;
    }

    public void addData(ArrayList<LocalMedia> data) {
        // Appends after the existing media and rebinds everything.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<LocalMedia> data){
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * Unlike setData, a null list here keeps the current data and only rebinds.
     */
    public void setShowData(ArrayList<LocalMedia> data){
        if (data != null) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    private OnImgListener onImgListener;

    public void setOnAddImgListener(OnImgListener onImgListener) {
        this.onImgListener = onImgListener;
    }

    /**
     * True only when the list is non-empty and no entry's MIME type contains "video". A single
     * video anywhere makes it false, e.g. [image, video] gives false.
     */
    public boolean allImg() {
        boolean isImg = getData() != null && !getData().isEmpty();
        for (int i = 0; i < getData().size(); i++) {
            if (data.get(i).getMimeType().contains("video")){
                isImg = false;
            }
        }
        return isImg;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) viewHolder = new ImgVH(inflater.inflate(R.layout.item_publish_resource_viewtype1, parent, false));
        else viewHolder = new AddVH(inflater.inflate(R.layout.item_publish_resource_viewtype2, parent, false));

        RecyclerView.ViewHolder finalViewHolder = viewHolder;
        // The same listener goes on media rows and the add tile. It returns false, so the event is
        // not consumed and the views' own click listeners still fire.
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            private boolean isDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录初始触摸坐标
                        startX = event.getX();
                        startY = event.getY();
                        isDragging = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // 计算移动距离，判断是否达到拖动阈值
                        float deltaX = event.getX() - startX;
                        float deltaY = event.getY() - startY;
                        // A move of more than 20 pixels on either axis from the touch-down point
                        // counts as a drag, e.g. a 25 px sideways move. Every later move event
                        // beyond the threshold calls startDrag again.
                        if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
                            isDragging = true;
                            // 达到拖动阈值，开始拖动
                            if (mItemTouchHelper != null) {
                                mItemTouchHelper.startDrag(finalViewHolder);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    if (isDragging) {
                    }
                    break;
                }

                return false;
            }
        });

        return viewHolder;
    }

    /**
     * Moves only when both positions are real media items, so the add tile never moves. Rebinding
     * position 0 and both moved positions refreshes anything that depends on position, such as the
     * cover.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < data.size() && toPosition < data.size()) {
            // Rotating the span between the two positions moves one element and shifts the rest by
            // one. E.g. moving 0 to 2 in [a,b,c,d] rotates [a,b,c] left to [b,c,a], giving
            // [b,c,a,d].
            Collections.rotate(data.subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1), fromPosition < toPosition ? -1 : 1);
            notifyItemMoved(fromPosition, toPosition);
        }
        notifyItemChanged(0);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The add tile has no media to bind.
        if (type == 1) return;
        ImgVH imgVH = (ImgVH) holder;
        // Widths are set on every bind because recycled holders switch between the two kinds.
        // Videos get a 224dp item with a 219dp image plus the badge; images get a 115dp item with
        // a 110dp image.
        if (data.get(position).getMimeType().contains("video")) {
            imgVH.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgVH.itemView.getLayoutParams().width = Utils.dp2px(imgVH.imageView.getContext(), 224);
            imgVH.imageView.getLayoutParams().width = Utils.dp2px(imgVH.imageView.getContext(), 219);
            imgVH.rlVideoTips.setVisibility(View.VISIBLE);
            GlideUtil.show(context, data.get(position).getPath(), imgVH.imageView);
        } else {
            imgVH.itemView.getLayoutParams().width = Utils.dp2px(imgVH.imageView.getContext(), 115);
            imgVH.imageView.getLayoutParams().width = Utils.dp2px(imgVH.imageView.getContext(), 110);
            imgVH.rlVideoTips.setVisibility(View.GONE);
            // Images load from getCompressPath, videos from getPath.
            GlideUtil.show(context, data.get(position).getCompressPath(), imgVH.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // At exactly maxSize there is no add tile. Otherwise the add tile appears only when the
        // list is empty or all images and there is room. E.g. with maxSize 9, three images give 4
        // rows, while any video gives just the media count.
        int size = data.size();
        if (size == maxSize) return maxSize;
        if (allImg() || data.isEmpty()) {
            if (data.size() + 1 <= maxSize) {
                return data.size() + 1;
            } else {
                return data.size();
            }
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount. A full list holds only media rows, an empty list only the
        // add tile, and otherwise any position past the last media index is the add tile.
        if (data.size() == maxSize) return 0;
        if (data.size() == 0) return 1;
        if (position <= data.size()-1) return 0;
        else return 1;
    }

    final class ImgVH extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView ivDelete;
        RelativeLayout rlVideoTips;
        RTextView tvCoverTips;

        public ImgVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            rlVideoTips = itemView.findViewById(R.id.rl_video_tips);
            tvCoverTips = itemView.findViewById(R.id.tv_cover);

            View.OnClickListener onClickListener = v -> {
                // -1 is RecyclerView.NO_POSITION, for a holder that no longer has an adapter
                // position. The tap is ignored.
                int position = getAdapterPosition();
                if (position == -1) return;

                if (v == imageView) {
                    if (onImgListener != null) {
                        onImgListener.onImgClick(position);
                    }
                } else {
                    // The count is read before removing so it can be compared afterwards. E.g. a
                    // full list of 9 drops to 8 media but still shows 9 rows, so row 8 is reported
                    // as inserted.
                    int count = getItemCount();
                    data.remove(position);
                    notifyItemRemoved(position);
                    // A full list, or one whose only video went, shows the add tile again at its end.
                    if (getItemCount() == count) notifyItemInserted(count - 1);
                }
            };
            imageView.setOnClickListener(onClickListener);
            ivDelete.setOnClickListener(onClickListener);
        }
    }

    final class AddVH extends RecyclerView.ViewHolder {
        public AddVH(View itemView) {
            super(itemView);
            // Only notifies the host. Adding media is left to it, e.g. through addData.
            itemView.setOnClickListener(v -> {
                if (onImgListener != null)
                    onImgListener.onAddClick();
            });
        }
    }

    /**
     * Host callbacks: onImgClick receives the adapter position of the tapped media, and onAddClick
     * fires from the add tile.
     */
    public interface OnImgListener {
        void onImgClick(int pos);

        void onAddClick();
    }
}
