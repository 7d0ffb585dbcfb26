/*
 * Supplies the pages of a com.youth.banner carousel: each BannerBean becomes one inflated
 * item_simple_banner view, and its image is loaded from getImg_url through GlideUtil with one
 * RequestOptions shared by the whole adapter. onCreateHolder inflates each page view once, and
 * onBindView only swaps the image.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.util.GlideUtil;

public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<BannerBean,BannerAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once per adapter and reused for every bound page instead of per bind.
     */
    private RequestOptions options = GlideUtil.options();

    public BannerAdapter(Context context) {
        super(null);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_simple_banner, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindView(VH holder, BannerBean data, int position, int size) {
        GlideUtil.show(context,data.getImg_url(),holder.imageView,options);
    }

    class VH extends RecyclerView.ViewHolder{
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            // R.id.imageView must exist in item_simple_banner, because onBindView writes to it
            // with no null check.
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
