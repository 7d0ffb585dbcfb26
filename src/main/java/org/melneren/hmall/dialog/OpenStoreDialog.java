/*
 * Shows a top-anchored, full-width confirmation dialog whose title, message and confirm label come
 * from the constructor. Cancel only closes it. Confirm closes it and then notifies an optional
 * OnConfirmListener. The listener is read at click time, so setListener may be called any time
 * before the tap.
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

import org.melneren.hmall.R;

public class OpenStoreDialog extends BaseDialog {
    private String title;
    private String content;
    private String confirmText;
    /**
     * Optional: while it is null, confirming just closes the dialog.
     */
    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public OpenStoreDialog(String title, String content, String confirmText) {
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Taps outside the window are ignored, so the dialog closes through its buttons rather
        // than by a stray touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.alert_laba, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // The constructor's texts are applied each time the view is built. Nothing changes them
        // afterwards.
        tvTitle.setText(title);
        tvContent.setText(content);
        tvOk.setText(confirmText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is requested before the callback runs, so the callback starts with the
                // dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.callback();
                }
            }
        });
        return view;
    }

    public interface OnConfirmListener {
        void callback();
    }
}
