/*
 * Binds TagModel items to item_tag rows and shows each tag's text. When the adapter was built with
 * showDelete true, each row also shows a delete icon that removes that row from the adapter's
 * data.
 */
package org.melneren.hmall.ui.resource.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.TagModel;

public class TagAdapter extends BaseQuickAdapter <TagModel, BaseViewHolder> {
    /**
     * Fixed at construction; it decides for every row whether the delete icon is shown.
     */
    private boolean showDelete = false;

    public TagAdapter(boolean showDelete) {
        super(R.layout.item_tag);
        this.showDelete = showDelete;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TagModel tagModel) {
        TextView tagTextView = holder.getView(R.id.tagTextView);
        ImageView deleteImageView = holder.getView(R.id.deleteImageView);

        tagTextView.setText(tagModel.getTag());
        if (showDelete) {

            deleteImageView.setVisibility(View.VISIBLE);
            deleteImageView.setOnClickListener(v -> {
                // The position is read when the icon is clicked rather than when the row is bound,
                // so it stays correct after earlier rows have been removed. NO_POSITION means the
                // row is no longer tied to an item, and the click is then ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    remove(position);
                }
            });
        } else {
            deleteImageView.setVisibility(View.GONE);
        }
    }
}
