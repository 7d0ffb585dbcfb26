/*
 * Shows VIP benefit entries, each as a URL-decoded image with a tip text below it, and sizes every
 * image as a square so that five fit across the screen.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;

import java.net.URLDecoder;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.VipSchemeInfo;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

public class VipTQAdapter extends BaseQuickAdapter<VipSchemeInfo.Info_json, BaseViewHolder> {

    public VipTQAdapter(List<VipSchemeInfo.Info_json> data) {
        super(R.layout.item_scheme_vip_tq, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, VipSchemeInfo.Info_json item) {
        ImageView image = helper.getView(R.id.iv_tq);
        GlideUtil.show(mContext, URLDecoder.decode(item.img), image, GlideUtil.options());

        // The screen width minus a 20dp margin is split into five; on a 1080px-wide screen where
        // 20dp is 60px, that gives (1080 − 60) / 5 = 204px.
        int size = (ScreenUtils.getScreenWidth(helper.itemView.getContext()) - Utils.dp2px(helper.itemView.getContext(), 20)) / 5;

        // Width and height both take size, which keeps the image square whatever its source
        // dimensions.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_tq).getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;

        helper.setText(R.id.tv_tips, item.info);
    }
}
