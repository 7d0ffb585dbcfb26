/*
 * Shows a list of image addresses, one per row, and loads each one at its original size.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.net.URLDecoder;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.util.GlideUtil;

public class ImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImagesAdapter(List<String> data) {
        super(R.layout.item_scheme_images, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView image = helper.getView(R.id.iv_image);
        // Each item goes through URLDecoder.decode first, so a percent-encoded address, such as
        // one with %2F for a slash, becomes a plain URL before loading.
        GlideUtil.show(mContext, URLDecoder.decode(item), image, GlideUtil.sizeOriginal());
    }
}
