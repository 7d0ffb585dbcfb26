/*
 * Shows a list of picked media items as zoomable images, one per page. Each row is a PhotoView
 * built in code, fitted to the centre and filling its parent. Each image is loaded at original
 * size from the item's compressed path. A null list is replaced by an empty one, so the count is
 * then zero rather than a crash.
 */
package org.melneren.hmall.ui.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.util.GlideUtil;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.VH> {

    private List<LocalMedia> data;
    private LayoutInflater inflater;
    private Context context;

    public GalleryAdapter(Context context, List<LocalMedia> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A non-null list is kept by reference, not copied, so changes the caller makes appear
        // after the caller notifies the adapter.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 is MATCH_PARENT, so each page fills the parent in both width and height.
        photoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return new VH(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // sizeOriginal keeps the full resolution so that zooming stays sharp.
        GlideUtil.show(context, data.get(position).getCompressPath(),
                holder.photoView, GlideUtil.sizeOriginal());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder {

        PhotoView photoView;

        public VH(@NonNull View itemView) {
            super(itemView);
            photoView = (PhotoView) itemView;
        }
    }
}
