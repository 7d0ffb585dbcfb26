/*
 * Wraps a plain Dialog that shows a progress layout with optional text; the whole dialog is built
 * in the constructor, and show, dismiss and isShowing forward to it. Back and outside touches
 * close it unless setCancelable(false) is called.
 */
package org.melneren.hmall.dialog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.melneren.hmall.R;

public class LoadingDialog {

    private Dialog loadingDialog;
    private MaterialProgressBar progressBar;

    private ActivityManager manager;

    @SuppressLint("InflateParams")
    public LoadingDialog(Context context, int loadText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = view.findViewById(R.id.dialog_view);
        progressBar = view.findViewById(R.id.pb_loading);
        TextView tvLoadText = view.findViewById(R.id.tv_load_text);

        // loadText is a string resource id; 0 hides the text view instead of looking up a
        // resource.
        if (loadText != 0) {
            tvLoadText.setVisibility(View.VISIBLE);
            tvLoadText.setText(loadText);
        }else {
            tvLoadText.setVisibility(View.GONE);
        }

        loadingDialog = new Dialog(context, R.style.LoadingDialogNoShadow);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener sees both the press and the release of Back, so dismiss can run
                // twice; the isShowing check there makes the second call do nothing.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    LoadingDialog.this.dismiss();
                }
                // Returning false leaves the event unconsumed, so the dialog's own Back handling
                // still runs.
                return false;
            }
        });
    }

    @SuppressWarnings("unused")
    public void setCancelable(boolean cancelable) {
        loadingDialog.setCancelable(cancelable);
        // Dropping the key listener also stops Back from dismissing the dialog.
        if (!cancelable) loadingDialog.setOnKeyListener(null);
    }

    public void show() {
        loadingDialog.show();
    }

    public void dismiss() {
        // Guarded so that calling this on a dialog that is not shown does nothing.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public boolean isShowing() {
        return loadingDialog.isShowing();
    }
}
