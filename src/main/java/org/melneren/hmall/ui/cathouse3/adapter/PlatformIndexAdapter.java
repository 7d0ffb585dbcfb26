/*
 * Renders a platform index card for each category: the name, the change versus yesterday as a
 * coloured percentage, the view count, and a background picked by position.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CategoryInfoData;

public class PlatformIndexAdapter extends BaseQuickAdapter<CategoryInfoData, BaseViewHolder> {
    private int[] IMAGES = {R.drawable.ic_platform_index_1, R.drawable.ic_platform_index_2,
            R.drawable.ic_platform_index_3, R.drawable.ic_platform_index_4, R.drawable.ic_platform_index_5,
            R.drawable.ic_platform_index_6, R.drawable.ic_platform_index_7, R.drawable.ic_platform_index_8};

    public PlatformIndexAdapter(List<CategoryInfoData> data) {
        super(R.layout.item_platform_index, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryInfoData categoryInfoData) {
        holder.setText(R.id.tv_title, categoryInfoData.category_name);
        // Zero prints a dash. A negative value is shown in red with an explicit minus, so -12
        // becomes -12%. A positive value is shown in green with a plus, so 5 becomes +5%.
        if (categoryInfoData.new_view_num == 0) {
            holder.setText(R.id.tv_change_data, "同比昨日 --");
        } else if (categoryInfoData.new_view_num < 0) {
            holder.setText(R.id.tv_change_data, Html.fromHtml("同比昨日<font color='#E85040'>-" + Math.abs(categoryInfoData.new_view_num) + "%</font>"));
        } else {
            holder.setText(R.id.tv_change_data, Html.fromHtml("同比昨日<font color='#1EBD5E'>+" + categoryInfoData.new_view_num + "%</font>"));
        }
        // A view count of zero is shown as a dash rather than as the number.
        if (categoryInfoData.view_num == 0) {
            holder.setText(R.id.tv_data, "--");
        } else {
            holder.setText(R.id.tv_data, categoryInfoData.view_num + "");
        }
        // Backgrounds repeat every eight cards, so position 9 uses the second image.
        holder.setImageResource(R.id.iv_bg, IMAGES[holder.getAdapterPosition() % 8]);
    }
}
