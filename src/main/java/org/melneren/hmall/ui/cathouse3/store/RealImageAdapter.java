/*
 * Shows CompanyIntroduce images as square, center-cropped tiles whose side the caller chooses, and
 * reports taps with the position and the tapped item. InfoFragment uses it for a strip of up to
 * five 60dp tiles. RealImageListActivity uses it for a three-column grid sized from the screen
 * width.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.NewShopIndexEntity;
import org.melneren.hmall.util.GlideUtil;

public class RealImageAdapter extends RecyclerView.Adapter<RealImageAdapter.VH> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<NewShopIndexEntity.Company.CompanyIntroduce> data;
    private OnImageItemClickListener listener;
    /**
     * A pixel value; both callers convert from dp or the screen width before passing it.
     */
    private int imageSize;/** 边长，正方形*/

    public RealImageAdapter(Context context, List<NewShopIndexEntity.Company.CompanyIntroduce> data, int imageSize) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.imageSize = imageSize;
        this.data = data;
        // A null list becomes empty, giving zero items and no taps.
        if (this.data == null) this.data = new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_company_real_image, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only fileUrl is used for display, while the whole item goes to the click listener.
        GlideUtil.show(mContext, data.get(position).fileUrl, holder.imageView, GlideUtil.argb8888());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener l) {
        this.listener = l;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView imageView;

        public VH(View itemView) {
            super(itemView);
            // The root of item_company_real_image must be an ImageView. Its existing layout params
            // are changed in place before the view is first laid out, so every tile is imageSize
            // by imageSize.
            imageView = (ImageView) itemView;
            imageView.getLayoutParams().width = imageSize;
            imageView.getLayoutParams().height = imageSize;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while an item is being removed
                    // or its position is pending, so such taps are ignored.
                    int position = getAdapterPosition();
                    if (position < 0) return;
                    // The listener is read at click time rather than when the holder is built, so
                    // it may be set after the adapter is attached.
                    if (listener != null) {
                        listener.onClick(position, data.get(position));
                    }
                }
            });
        }
    }

    public interface OnImageItemClickListener {
        void onClick(int position, NewShopIndexEntity.Company.CompanyIntroduce data);
    }

}
