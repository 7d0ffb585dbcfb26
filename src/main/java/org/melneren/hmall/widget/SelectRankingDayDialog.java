/*
 * Bottom sheet offering two choices. Tapping one reports position 0 or 1 to the listener and
 * closes the sheet, while cancel closes it without reporting anything.
 */
package org.melneren.hmall.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.melneren.hmall.R;

public class SelectRankingDayDialog extends BottomSheetDialog {
    private OnItemSelectListener mOnItemSelectListener;

    public SelectRankingDayDialog(Context context, OnItemSelectListener listener) {
        super(context, R.style.transparentDialog);
        setContentView(R.layout.dialog_select_ranking_day);
        this.mOnItemSelectListener = listener;
        // Tapping outside also closes it, again with no callback.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        // Each tab reports its index before dismissing, so the listener runs while the sheet is
        // still showing.
        findViewById(R.id.tv_tab_1).setOnClickListener(v -> {
            mOnItemSelectListener.onSelect(0);
            dismiss();
        });
        findViewById(R.id.tv_tab_2).setOnClickListener(v -> {
            mOnItemSelectListener.onSelect(1);
            dismiss();
        });
    }

    public interface OnItemSelectListener {
        void onSelect(int postion);
    }
}
