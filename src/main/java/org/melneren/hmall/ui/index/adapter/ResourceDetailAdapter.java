/*
 * Shows a resource's detail as a run of images loaded with GlideUtil.sizeOriginal(): one row per
 * entry of img_urls, followed by one row for platform_description when it is non-empty.
 * getItemCount and onBindViewHolder share this position scheme, and tapping an image row opens
 * GalleryActivity on the full URL list at that row's index.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceDetailNew;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.util.GlideUtil;

public class ResourceDetailAdapter extends RecyclerView.Adapter<ResourceDetailAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private ResourceDetailNew detail;

    public ResourceDetailAdapter(Context context, ResourceDetailNew d) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        detail = d;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_resource_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (detail.getImg_urls() != null && detail.getImg_urls().size() > 0) {
            // Positions 0 to size-1 are images and the next position is the description; with 3
            // URLs, positions 0 to 2 load those URLs and position 3 loads platform_description.
            if (position <= detail.getImg_urls().size() - 1) {
                GlideUtil.show(context, detail.getImg_urls().get(position), holder.imageView, GlideUtil.sizeOriginal());
            } else {
                GlideUtil.show(context, detail.getPlatform_description(), holder.imageView, GlideUtil.sizeOriginal());
            }
        } else {
            GlideUtil.show(context, detail.getPlatform_description(), holder.imageView, GlideUtil.sizeOriginal());
        }
    }

    @Override
    public int getItemCount() {
        // A null detail yields no rows, so onBindViewHolder is not called for it.
        if (detail == null) {
            return 0;
        } else {
            int i = 0;
            if (detail.getImg_urls() != null && detail.getImg_urls().size() > 0) {
                i = i + detail.getImg_urls().size();
            }
            // A null or empty description adds no row; 3 URLs with a non-empty description give 4
            // rows, while no URLs and an empty description give 0.
            if (detail.getPlatform_description() != null && !detail.getPlatform_description().equals("")) {
                i = i + 1;
            }
            return i;
        }
    }

    final class VH extends RecyclerView.ViewHolder {
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // Taps on the description row do nothing: with no URLs every row is the
                // description, and otherwise only positions inside the URL list open the gallery.
                if (detail.getImg_urls() == null || detail.getImg_urls().size() == 0) {
                    return;
                }
                if (pos <= detail.getImg_urls().size() - 1) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putStringArrayListExtra("imgs", detail.getImg_urls());
                    intent.putExtra("index", pos);
                    context.startActivity(intent);
                }
            });
        }
    }
}
