/*
 * Shows rows inflated from item_search_project, each holding one image view that the holder looks
 * up. The row count is fixed at 20 and binding sets no data, so every row displays the layout
 * exactly as inflated. The context is kept only to build the inflater.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;

public class SearchProjectAdapter extends RecyclerView.Adapter<SearchProjectAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;

    public SearchProjectAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to the RecyclerView to attach the row; the
        // inflater is built once and reused for every row.
        return new VH(inflater.inflate(R.layout.item_search_project, parent, false));
    }

    @Override
    public int getItemCount() {
        return 20;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {

    }

    static final class VH extends RecyclerView.ViewHolder {

        ImageView imageView;

        public VH(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);

        }
    }

}
