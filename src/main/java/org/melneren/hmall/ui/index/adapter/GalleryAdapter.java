/*
 * Pages through a list of image URLs, one zoomable PhotoView per page. Holders are built in code
 * at full size with no layout file, and each bind loads that position's URL with Glide's
 * original-size options.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.util.GlideUtil;

/**
 * 相册
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.VH> {
    private Context context;
    private LayoutInflater inflater;
    // 相册数据源，图片地址List
    private List<String> data;
    // glide请求选项
    private RequestOptions options;

    public GalleryAdapter(Context context, List<String> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing. A
        // non-null list is kept by reference.
        this.data = (data == null) ? new ArrayList<>() : data;
        options = GlideUtil.sizeOriginal();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoView v = new PhotoView(context);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Full-size layout params make each page fill the pager, and FIT_CENTER shows the whole
        // image before the user zooms.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        GlideUtil.show(context, data.get(position), holder.photoView, options);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH extends RecyclerView.ViewHolder {
        PhotoView photoView;

        public VH(View v) {
            super(v);

            // The cast always succeeds because onCreateViewHolder passes only a PhotoView.
            photoView = (PhotoView) v;
        }
    }
}
