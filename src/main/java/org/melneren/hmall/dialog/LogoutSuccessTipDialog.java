/*
 * Centered tip dialog that only inflates its layout; no click handlers are attached here.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import org.melneren.hmall.R;

public class LogoutSuccessTipDialog extends BaseDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes BaseDialog build the dialog with the transparentDialog style.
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
        // Outside touches do not close it, yet Back still does, because the base leaves the dialog
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected View dialogView() {
        // The inflated view has no listeners, so closing it relies on Back or on code that holds
        // this fragment.
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logout_success_tip,null);
    }
}
