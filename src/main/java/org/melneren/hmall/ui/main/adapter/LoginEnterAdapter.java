/*
 * Feeds a RecyclerView a practically endless run of the same login_back image, each one filling
 * the width and keeping its aspect ratio.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;

public class LoginEnterAdapter extends RecyclerView.Adapter {
    private Context context;

    public LoginEnterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.login_back);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    /**
     * Nothing to bind, because every row is identical and fully set up in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Makes the list practically endless, so it can keep scrolling without reaching an end.
        return Integer.MAX_VALUE;
    }
}
