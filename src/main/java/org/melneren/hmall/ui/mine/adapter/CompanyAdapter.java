/*
 * Lists companies by name. A name turns blue when it matches the company set through setCompany or
 * when the item's selected flag is 1, and black otherwise.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.CompanyItem;

public class CompanyAdapter extends BaseQuickAdapter<CompanyItem, BaseViewHolder> {

    /**
     * Stays null until setCompany is called; equals against null is false, so until then only the
     * selected flag decides.
     */
    private String company;

    public void setCompany(String company) {
        this.company = company;
        // Rebinds every row so the highlight moves to the new match.
        notifyDataSetChanged();
    }

    public CompanyAdapter(int layoutResId, @Nullable List<CompanyItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CompanyItem item) {

        TextView name = helper.getView(R.id.tv_name);
        if (item.getCompanyName().equals(company) || item.getSelected() == 1) {
            name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            name.setTextColor(mContext.getResources().getColor(R.color.black_new));
        }
        name.setText(item.getCompanyName());
    }
}
