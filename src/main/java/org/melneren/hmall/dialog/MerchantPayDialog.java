/*
 * Shows a bottom-anchored, full-width payment sheet for one order amount and reports the chosen
 * payment option through MerchantPayDialogListener. The caller passes the listener to the
 * constructor and calls setData before the view is built, because dialogView reads type and
 * orderPrice only once, at inflation. The built view keeps a two-way choice in isWx, which either
 * option row flips. The confirm button forwards the amount, the pay type and the order type
 * without closing the dialog.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.melneren.hmall.R;

public class MerchantPayDialog extends BaseDialog {
    /**
     * Receives the confirm callback. It is invoked without a null check, so the constructor
     * argument must not be null.
     */
    protected MerchantPayDialogListener merchantPayDialogListener;
    /**
     * Holds which of the two options is selected: true becomes payType 1 and false becomes payType
     * 2 in confirmPay.
     */
    private boolean isWx = true;
    String orderPrice;
    int type;

    public MerchantPayDialog(MerchantPayDialogListener merchantPayDialogListener) {
        this.merchantPayDialogListener = merchantPayDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    /**
     * 设置数据
     *
     * @param type      1=店铺充值，2=年度会员
     * @param orderPrice 金额
     */
    public void setData(int type, String orderPrice) {
        // Only stores the values and does not redraw anything. A view that is already built keeps
        // what it read when dialogView ran.
        this.type = type;
        this.orderPrice = orderPrice;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity plus MATCH_PARENT width pins the window to the lower screen edge as a
        // full-width sheet.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_merchant_pay, null);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvNewPrice = view.findViewById(R.id.tvNewPrice);
        TextView tvWx = view.findViewById(R.id.tvWx);
        TextView tvZfb = view.findViewById(R.id.tvZfb);
        TextView tvOk = view.findViewById(R.id.tvOk);
        // Resets the choice each time a view is built, so a fresh sheet starts with the first
        // option selected.
        isWx = true;
        //1=店铺充值，2=年度会员
        switch (type) {
            case 1:
                tvContent.setText("店铺充值");
                break;
            case 2:
                tvContent.setText("年度会员");
                break;
            default:
                // Any type other than 1 or 2, including the unset default 0, hides the label with
                // INVISIBLE, so it still takes up its space in the layout.
                tvContent.setVisibility(View.INVISIBLE);
                break;
        }
        tvNewPrice.setText(orderPrice);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Both option rows share this listener, so a click on either one flips the selection, even
        // a click on the row that is already selected. The gou4 mark moves to the right side of
        // whichever row becomes selected.
        View.OnClickListener listener = view1 -> {
            if (isWx) {
                isWx = false;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb2, 0, R.mipmap.gou4, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx2, 0, 0, 0);
            } else {
                isWx = true;
                tvZfb.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb2, 0, 0, 0);
                tvWx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx2, 0, R.mipmap.gou4, 0);
            }
        };
        tvWx.setOnClickListener(listener);
        tvZfb.setOnClickListener(listener);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with the first option selected after setData(1, "99.00"), this
                // calls confirmPay("99.00", 1, 1). The dialog stays open, so closing it is up to
                // the listener.
                merchantPayDialogListener.confirmPay(orderPrice, isWx ? 1 : 2, type);
            }
        });

        return view;
    }

    public interface MerchantPayDialogListener {
        void confirmPay(String orderPrice,int payType,int type);
    }
}
