package org.melneren.hmall.ui.cathouse3.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.QuanYi;
import org.melneren.hmall.util.GlideUtil;

/**
 * Privilege tiles of one VIP plan: the icon and its text.
 */
public class VipServerAdapter extends BaseQuickAdapter<QuanYi, BaseViewHolder> {

    /**
     * A layoutResId of 0 means none is given, as in BaseQuickAdapter, and the tile layout is used.
     */
    public VipServerAdapter(int layoutResId, List<QuanYi> data) {
        super(layoutResId == 0 ? R.layout.item_vip_server : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuanYi item) {
        // The text and the icon are both set on every bind, because the row may be recycled from
        // another tile.
        holder.setText(R.id.tv_txt, item.txt);
        GlideUtil.show(mContext, item.img, (ImageView) holder.getView(R.id.iv_img));
    }
}
