/*
 * Builds a confirm dialog with an icon, title, message and two text buttons, all taken from
 * constructor arguments. The views are inflated and filled in onCreate. The window is made
 * transparent and sized to 80% of the screen width. A tap on the cancel or accept text is routed
 * by view id to doCancel or doAccept on the listener set through setClickListener, and neither
 * handler dismisses the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import org.melneren.hmall.R;

public class CancelDialog extends Dialog {
    private Context context;
    private int image;
    private String title;
    private String content;
    private String cancel;
    private String agree;
    /**
     * When this is false, the cancel text is made INVISIBLE, which still reserves its space in the
     * layout.
     */
    private boolean status;
    /*****************点击接口*****************/
    private ClickListenerInterface anInterface;
    /*************定义控件对象*********/
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView Content;
    private TextView Del;
    private TextView Accept;

    public CancelDialog(Context context, int image, String title, String content, String cancel, String agree, boolean status) {
        super(context, R.style.time_dialog);
        this.image = image;
        this.title = title;
        this.content = content;
        this.cancel = cancel;
        this.agree = agree;
        this.context = context;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        /*****************初始化View*****************/
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_cancel_dialog, null);
        setContentView(view);
        /*****************设置点击外部不消失*****************/
        setCanceledOnTouchOutside(false);
        // With both set false, neither an outside touch nor the back key closes the dialog.
        setCancelable(false);
        /*****************初始化控件对象*****************/
        iv_icon = (ImageView) findViewById(R.id.cancel_image);
        tv_title = (TextView) findViewById(R.id.cancel_title);
        Content = (TextView) findViewById(R.id.cancel_content);
        Del = (TextView) findViewById(R.id.cancel_del);
        Accept = (TextView) findViewById(R.id.cancel_accept);
        /*****************绑定数据*****************/
        iv_icon.setImageResource(image);
        tv_title.setText(title);
        Content.setText(content);
        Del.setText(cancel);
        Accept.setText(agree);
        if (status) {
            Del.setVisibility(View.VISIBLE);
        } else {
            Del.setVisibility(View.INVISIBLE);
        }
        /*****************注册事件*****************/
        Del.setOnClickListener(new clickListener());
        // Both texts use the same handler class, which tells them apart by view id.
        Accept.setOnClickListener(new clickListener());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080-pixel-wide screen this gives 864 pixels; the height keeps the window's
        // existing value.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的80%
        dialogWindow.setAttributes(lp);
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doAccept();
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.anInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_del:
                    // anInterface is used here without a null check, so setClickListener must be
                    // called before either text can be tapped.
                    anInterface.doCancel();
                    break;
                case R.id.cancel_accept:
                    anInterface.doAccept();
                    break;
            }
        }
    }
}
