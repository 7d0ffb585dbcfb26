/*
 * Base for dialog fragments: a subclass supplies the content through dialogView and may set
 * transport in onCreate, which runs before onCreateDialog reads it. The built Dialog has no title,
 * cancels on Back or outside touch, and sits at the bottom at full width with the bottom dialog
 * animation.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.melneren.hmall.R;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Read once in onCreateDialog: true picks transparentDialog and false picks
     * BottomTransparentDialog, so set it before that call.
     */
    protected boolean transport;
    protected boolean fullScreen;

    protected abstract View dialogView();

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), transport ? R.style.transparentDialog : R.style.BottomTransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateDialog, so unless fullScreen is true this resets width to
        // MATCH_PARENT and height to WRAP_CONTENT, replacing whatever a subclass set there.
        if (!fullScreen) {
            ViewGroup.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        }
        super.onResume();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // When nothing in the activity holds focus there is no window token, so the keyboard is
        // left as is.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyBoard(TextView view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
