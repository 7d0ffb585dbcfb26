/*
 * Centered dialog whose copy button puts a link built from the given id on the clipboard, shows a
 * toast and closes the dialog.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;

public class DownloadDialog extends BaseDialog {

    private String mDetailId;

    private int type;

    /**
     * type picks between two link paths: 2 selects the first branch in the click handler, and any
     * other value selects the second.
     */
    public DownloadDialog(String detailId, int type) {
        this.mDetailId = detailId;
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before super.onCreateDialog runs, so the base builds the dialog with the
        // transparentDialog style.
        transport = true;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // This full height lasts only until onResume in BaseDialog resets it to WRAP_CONTENT,
        // since fullScreen stays false here.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download,null);

        view.findViewById(R.id.tv_copy).setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is unavailable, the tap does nothing and the dialog stays
            // open; otherwise the host must be a BaseActivity for the toast cast to succeed.
            if (cmb != null) {
                if (type == 2) {
                    cmb.setText("https://www.shop-site.example/programme/heji?id=" + mDetailId);
                } else {
                    cmb.setText("https://www.shop-site.example/programme/detail?id=" + mDetailId);
                }
                ((BaseActivity) getActivity()).toast("内容已复制到剪切板");
                dismiss();
            }
        });
        return view;
    }
}
