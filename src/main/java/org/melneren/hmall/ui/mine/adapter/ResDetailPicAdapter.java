/*
 * Shows a list of picture paths with Picasso, falling back to img_res_logo when a load fails.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.melneren.hmall.R;

public class ResDetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int type;

    public ResDetailPicAdapter(int layoutResId, List<String> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Any string containing http is loaded as a URL. Everything else is read as a local file
        // path, so /sdcard/a.jpg would take the File branch.
        if (item.contains("http")) {
            Picasso.with(mContext)
                    .load(item)
                    .error(R.drawable.img_res_logo)
                    .into((ImageView) helper.getView(R.id.iv_pic));
        } else {
            Picasso.with(mContext)
                    .load(new File(item))
                    .error(R.drawable.img_res_logo)
                    .into((ImageView) helper.getView(R.id.iv_pic));
        }
    }
}
