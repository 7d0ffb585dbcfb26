/*
 * Shows the open-VIP dialog in a transparent style. Tapping iv_vip starts VipActivity through
 * VipActivity.start without dismissing the dialog, and a tap outside cancels it.
 */
package org.melneren.hmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;

public class OpenVipDialog extends Dialog {
    public OpenVipDialog(@NonNull Context context) {
        super(context, R.style.transparentDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_open_vip, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        view.findViewById(R.id.iv_vip).setOnClickListener(v -> VipActivity.start(context));

    }
}
