/*
 * Shows strings through BaseQuickAdapter as a numbered list, each row pairing the text with its
 * 1-based rank.
 */
package org.melneren.hmall.ui.mine.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;

public class InviteDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public InviteDialogAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Layout position 0 shows "1", and position 2 shows "3".
        helper.setText(R.id.invite_text, item).setText(R.id.invite_number, "" + (helper.getLayoutPosition() + 1));
    }
}
