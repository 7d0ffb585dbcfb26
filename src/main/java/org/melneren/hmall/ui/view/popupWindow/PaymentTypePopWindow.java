/*
 * Full-screen picker for payment methods. The constructor fills a list with every entry from
 * PaymentTypeItem.createAllPaymentType(), shows the amount and tips text, and wires up closing.
 * Tapping the backdrop or the close icon dismisses the popup, while confirm passes the adapter's
 * current selection to the caller's listener and then dismisses. The popup itself is the adapter's
 * listener and its onSelect does nothing, so the selection is read from the adapter only on
 * confirm.
 */
package org.melneren.hmall.ui.view.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.ui.cathouse3.adapter.PaymentTypeAdapter;

public class PaymentTypePopWindow extends PopupWindow implements PaymentTypeAdapter.OnSelectItemListener {

    private ConstraintLayout mParentCl;
    /**
     * Built at field initialization, before the constructor body runs, with this popup passed as
     * its select listener.
     */
    private PaymentTypeAdapter mPaymentTypeAdapter = new PaymentTypeAdapter(this);

    public PaymentTypePopWindow(Context context, String amount, String tips,
                                PaymentTypeAdapter.OnSelectItemListener listener) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
        mParentCl = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.pop_payment_type_layout,
                null, false);
        setContentView(mParentCl);
        RecyclerView rv_list = mParentCl.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        rv_list.setAdapter(mPaymentTypeAdapter);
        mPaymentTypeAdapter.setNewData(PaymentTypeItem.createAllPaymentType());
        TextView tv_amount = mParentCl.findViewById(R.id.tv_amount);
        tv_amount.setText(amount);
        TextView tv_tips = mParentCl.findViewById(R.id.tv_tips);
        tv_tips.setText(tips);
        mParentCl.setOnClickListener((view) -> {
            dismiss();
        });
        mParentCl.findViewById(R.id.cl_content).setOnClickListener((view) -> {
            // 消费内容区的点击，避免触发外层关闭
        });
        mParentCl.findViewById(R.id.ic_close).setOnClickListener((view) -> {
            dismiss();
        });
        mParentCl.findViewById(R.id.tv_confirm).setOnClickListener((view) -> {
            // listener is captured from the constructor argument, so a null listener throws here
            // when confirm is tapped.
            listener.onSelect(mPaymentTypeAdapter.getSelect());
            dismiss();
        });
    }

    /**
     * Callbacks from the adapter land here and are ignored; the choice is reported only through
     * the constructor's listener on confirm.
     */
    @Override
    public void onSelect(PaymentTypeItem paymentTypeItem) {
    }

}
