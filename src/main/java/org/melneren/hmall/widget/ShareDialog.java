/*
 * Bottom-anchored share sheet with five buttons, each of which only calls its ClickInterface
 * method and does not even dismiss. The type passed at construction decides whether the command
 * option appears: 1 shows it, and any other value hides it. Views are built in onCreate, so the
 * listener can be set any time before a button is tapped.
 */
package org.melneren.hmall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.melneren.hmall.R;

public class ShareDialog extends Dialog{
    private Activity context;
    private int type;
    private TextView share_wx,share_friend,share_image,share_cancel,share_command;
    /**
     * This field is public and can also be set through setAnInterface; every button click calls it
     * directly.
     */
    public ClickInterface anInterface;

    public ShareDialog(Activity context,int type) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        share_wx = findViewById(R.id.share_wx);
        share_friend = findViewById(R.id.share_friend);
        share_image = findViewById(R.id.share_image);
        share_cancel = findViewById(R.id.share_cancel);
        share_command = findViewById(R.id.share_command);

        if (this.type == 1) {
            share_command.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden option takes no layout space.
            share_command.setVisibility(View.GONE);
        }

        share_wx.setOnClickListener((view1)->{
            anInterface.shareWX();
        });

        share_friend.setOnClickListener((view1)->{
            anInterface.shareFriend();
        });

        share_image.setOnClickListener((view1)->{
            anInterface.shareImage();
        });

        // Cancel is forwarded like the other buttons, and closing the sheet is left to the
        // listener.
        share_cancel.setOnClickListener((view1)->{
            anInterface.shareCancel();
        });

        share_command.setOnClickListener((view1)->{
            anInterface.shareCommand();
        });

        // Unlike SelectorDialog, tapping outside dismisses this sheet.
        setCanceledOnTouchOutside(true);

        //窗口位置
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.x = 0; // 新位置X坐标
        // The positioning matches SelectorDialog: y at the display height drops the sheet to the
        // bottom edge, at full width and content height.
        lp.y = context.getWindowManager().
                getDefaultDisplay().getHeight();// 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度铺满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度与内容相适配
        onWindowAttributesChanged(lp);

    }

    public void setAnInterface(ClickInterface anInterface) {
        this.anInterface = anInterface;
    }

    public interface ClickInterface{
        void shareWX();
        void shareFriend();
        void shareImage();
        void shareCancel();
        void shareCommand();
    }
}
