/*
 * Shows a fixed-width message dialog with a heading, a body text and a single button. The three
 * caller-supplied strings are stored at construction and applied only when onCreate builds the
 * view. Tapping the button just dismisses the dialog.
 */
package org.melneren.hmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.melneren.hmall.R;

public class ReasonDialog extends Dialog {
    private TextView Content,Accept,Del,head;
    private Context context;
    private String title;
    private String content;
    private String top;

    public ReasonDialog(Context context,String title,String content,String top) {
        super(context, R.style.time_dialog);
        this.title = title;
        this.content = content;
        this.context = context;
        this.top = top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.reason_dialog, null);
        setContentView(view);
        // Touching outside does not close it, so the button or the back key is the way out.
        setCanceledOnTouchOutside(false);

        Content = findViewById(R.id.tv_reason_dialog);
        Accept = findViewById(R.id.true_reason_dialog);
        head = findViewById(R.id.reason_title);

        // The title argument becomes the button label, while top fills the heading view.
        Accept.setText(title);
        Content.setText(content);
        head.setText(top);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080-pixel-wide display this gives 756 pixels; the height is left at the window's
        // default.
        lp.width = (int) (d.widthPixels * 0.7); // 宽度设置为屏幕的0.7

        dialogWindow.setAttributes(lp);

        Accept.setOnClickListener((view1)->{
            dismiss();
        });

    }
}
