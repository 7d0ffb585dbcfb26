/*
 * Shows up to nine picked images plus a trailing "add" cell, loading each image with Picasso from
 * a URL or a local file. setImages copies the paths and appends an empty placeholder when fewer
 * than nine are present; isAdded marks that the last position is this placeholder. Each holder
 * sizes its cells from the screen width. It sends taps on the add cell or an image to
 * onImageAdapterItemClick, and taps on the delete icon to onImageAdapterItemChildClick, passing -1
 * as the position for the add cell.
 */
package org.melneren.hmall.ui.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.utils.ImageAdapterItemClickListener;
import org.melneren.hmall.ui.utils.Tools;

public class HelpIssueImageAdapter extends RecyclerView.Adapter<HelpIssueImageAdapter.SelectedPicViewHolder> {
    private Context mContext;
    private List<String> mData;
    /**
     * Cap on real images; once the list holds this many, no add cell is appended.
     */
    private int maxImgCount = 9;
    /**
     * True when the last entry of mData is the empty placeholder for the add cell.
     */
    private boolean isAdded;
    private LayoutInflater mInflater;
    private ImageAdapterItemClickListener listener;
    private int screenWidth;

    public HelpIssueImageAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        screenWidth = Tools.getWidthInPx(mContext);
        setImages(mData);
    }

    public void setOnItemClickListener(ImageAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<String> images) {
        // Works on a copy, so appending the placeholder leaves the caller's list unchanged;
        // getItemCount then reads the copy's size. For example, 3 paths give 4 items, while 9
        // paths give 9 items and no add cell.
        mData = new ArrayList<>(images);
        if (getItemCount() < maxImgCount) {
            mData.add("");
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelpIssueImageAdapter.SelectedPicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_quote_template_pic, parent, false);
        return new SelectedPicViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull HelpIssueImageAdapter.SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout fl_add;
        private ImageView iv_img, iv_del;
        private CardView card_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            fl_add = (FrameLayout) itemView.findViewById(R.id.fl_add);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            card_img = (CardView)itemView.findViewById(R.id.card_img);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            //adjust picture dynamically
            int width = (screenWidth - Tools.dip2px(mContext, 76)) / 3;
            // Cells are a third of the screen width after 76dp is taken off. For example, with
            // screenWidth 1080 and 76dp equal to 228px, width is 284 and height is 284*62/100 =
            // 176 by integer division.
            int height = width * 62 / 100;
            ViewGroup.LayoutParams params = fl_add.getLayoutParams();
            params.width = width;
            params.height = height;
            ViewGroup.LayoutParams params2 = iv_img.getLayoutParams();
            params2.width = width;
            params2.height = height;
            // CENTER_CROP scales the image to fill the cell, cropping the overflow evenly from
            // both sides.
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The add frame and the image card share this holder's onClick, which tells them apart
            // by view id.
            fl_add.setOnClickListener(this);
            card_img.setOnClickListener(this);
        }

        public void bind(int pos) {
            this.itemView.setOnClickListener(this);
            String path = mData.get(pos);
            // Only the last position, and only when a placeholder was appended, becomes the add
            // cell; a clickPosition of -1 tells the listener this is not a real image.
            if (isAdded && pos == mData.size() - 1) {
                iv_img.setVisibility(View.GONE);
                fl_add.setVisibility(View.VISIBLE);
                iv_del.setVisibility(View.GONE);
                clickPosition = -1;
            } else {
                // Any path containing "http" is loaded as a URL; any other path is loaded as a
                // local file.
                if (path.contains("http")){
                    Picasso.with(mContext).load(path).into(iv_img);
                }else{
                    Picasso.with(mContext).load(new File(path)).into(iv_img);
                }
                iv_img.setVisibility(View.VISIBLE);
                fl_add.setVisibility(View.GONE);
                iv_del.setVisibility(View.VISIBLE);
                // The delete listener is set only on image cells, since the add cell hides the
                // icon.
                iv_del.setOnClickListener(this);
                clickPosition = pos;
            }
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_add:
                case R.id.card_img:
                    if (listener != null) {
                        listener.onImageAdapterItemClick(v, clickPosition);
                    }
                    break;
                case R.id.iv_del:
                    if (listener != null) {
                        listener.onImageAdapterItemChildClick(v, clickPosition);
                    }
                    break;
            }
        }
    }
}
