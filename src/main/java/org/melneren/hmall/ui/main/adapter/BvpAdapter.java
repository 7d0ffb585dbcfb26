/*
 * Binds BannerBean items into a com.zhpan.bannerview banner: getLayoutId hands the library
 * item_simple_banner for every view type, and bindData loads each item's getImg_url into that
 * layout's imageView with GlideUtil.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.util.GlideUtil;

public class BvpAdapter extends BaseBannerAdapter<BannerBean> {

    private Context context;

    public BvpAdapter(Context context){
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerBean> holder, BannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.imageView);
        // Options are built fresh on every bind, unlike BannerAdapter, which shares one instance.
        GlideUtil.show(context,data.getImg_url(),imageView,GlideUtil.options());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_simple_banner;
    }
}
