/*
 * Centered confirmation dialog: cancel closes it, and confirm posts a USER_LOGOUT message on the
 * default EventBus for subscribers to act on.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.melneren.hmall.R;
import org.melneren.hmall.base.EventBusConstant;
import org.greenrobot.eventbus.EventBus;

public class LogoutDialog extends BaseDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the transparentDialog style in BaseDialog, which reads this flag in
        // onCreateDialog.
        transport = true;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Outside touches are ignored, but the base still marks the dialog cancelable, so Back
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logout,null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LogoutDialog.this is needed because a plain this here would be the anonymous
                // listener.
                LogoutDialog.this.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; it stays open until a subscriber or other
                // code closes it. The tag LogoutActivity travels with the message.
                EventBusConstant constant = new EventBusConstant(EventBusConstant.USER_LOGOUT);
                constant.tag = "LogoutActivity";
                EventBus.getDefault().post(constant);
            }
        });
        return view;
    }
}
