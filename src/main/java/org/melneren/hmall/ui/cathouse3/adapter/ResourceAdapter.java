/*
 * Binds each resource entry to a card: its cover image, name, update time, an optional tag, and
 * four counters, each counter shown as plain text.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PublishResource;
import org.melneren.hmall.util.GlideUtil;

public class ResourceAdapter extends BaseQuickAdapter<PublishResource, BaseViewHolder> {

    public ResourceAdapter(List<PublishResource> data) {
        super(R.layout.item_pulish_resource, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PublishResource publishResource) {
        GlideUtil.show(mContext, publishResource.cover_url, (ImageView) holder.getView(R.id.iv_resource));
        holder.setText(R.id.tv_name, publishResource.name);
        holder.setText(R.id.tv_desc, "更新时间：" + publishResource.update_time);
        // The tag is made INVISIBLE when getTagDesc is empty, so the card layout keeps its space.
        holder.setVisible(R.id.tv_tag, !TextUtils.isEmpty(publishResource.getTagDesc()));
        holder.setText(R.id.tv_tag, publishResource.getTagDesc());

        // Concatenating with an empty string turns each number into text; an int passed straight
        // to setText would be read as a string resource id.
        holder.setText(R.id.tv_click_num, "" + publishResource.total_view_num);
        holder.setText(R.id.tv_call_num, "" + publishResource.total_call_num);
        holder.setText(R.id.tv_exposure_num, "" + publishResource.total_exposure_num);
        holder.setText(R.id.tv_zhl, "" + publishResource.total_call_rate);
    }
}
