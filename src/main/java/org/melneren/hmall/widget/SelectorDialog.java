/*
 * Shows a full-width card anchored at the bottom, built from twelve caller-supplied strings. Two
 * of these are image addresses that Picasso loads into the avatar and the code image. The strings
 * are held in fields until onCreate inflates the layout, so the content is fixed at construction.
 * Three buttons forward to a SelectorInterface registered with setSelectorInterface, and none of
 * them dismisses the dialog.
 */
package org.melneren.hmall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.view.CircleImageView;

public class SelectorDialog extends Dialog{
    /**
     * This is held as an Activity rather than a plain Context because the window position is read
     * from its WindowManager.
     */
    private Activity context;
    private TextView selector_name,selector_status,selector_end,ask_title,selector_dialog_time,selector_type,selector_city,
            selector_dialog_content,selector_budget,selector_keep,selector_friend,selector_share_marker;
    private ImageView selector_share_code,ask_share_error;
    private CircleImageView selector_head;
    private View salon_view;
    /**
     * head and code are image addresses, and the rest are shown as text; price goes into the
     * budget view.
     */
    private String head,name,status,end,title,time,type,city,content,price,code,marker;
    private SelectorInterface selectorInterface;



    public SelectorDialog(Activity context,
                          String head,String name,String status,String end,String title,String time,
                          String type,String city,String content,String price,String code,String marker) {
        super(context, R.style.time_dialog);
        this.context = context;
        this.head = head;
        this.name = name;
        this.status = status;
        this.end = end;
        this.title = title;
        this.time =time;
        this.type = type;
        this.city = city;
        this.content = content;
        this.price = price;
        this.code = code;
        this.marker = marker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        View view = LayoutInflater.from(context).inflate(R.layout.selector_dialog, null);
        setContentView(view);
        // Touching outside does not close it; only the back key or a call to dismiss does.
        setCanceledOnTouchOutside(false);
        selector_head = findViewById(R.id.selector_head);
        selector_name = findViewById(R.id.selector_name);
        selector_status = findViewById(R.id.selector_status);
        selector_end = findViewById(R.id.selector_end);
        ask_title = findViewById(R.id.ask_title);
        selector_dialog_time = findViewById(R.id.selector_dialog_time);
        selector_type = findViewById(R.id.selector_type);
        selector_city = findViewById(R.id.selector_city);
        selector_dialog_content = findViewById(R.id.selector_dialog_content);
        selector_budget = findViewById(R.id.selector_budget);
        salon_view = findViewById(R.id.salon_view);
        selector_share_code = findViewById(R.id.selector_share_code);
        selector_keep = findViewById(R.id.selector_keep);
        selector_friend = findViewById(R.id.selector_friend);
        ask_share_error = findViewById(R.id.ask_share_error);
        selector_share_marker = findViewById(R.id.selector_share_marker);


        // Software layering makes this one view render in software instead of through hardware
        // acceleration.
        salon_view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // The placeholders show until each image finishes loading.
        Picasso.with(context).load(head).placeholder(R.drawable.ic_default_pic).into(selector_head);
        Picasso.with(context).load(code).placeholder(R.drawable.ic_default).into(selector_share_code);
        selector_name.setText(name);
        selector_status.setText(status);
        selector_end.setText(end);
        ask_title.setText(title);
        selector_dialog_time.setText(time);
        selector_type.setText(type);
        selector_city.setText(city);
        selector_dialog_content.setText(content);
        selector_budget.setText(price);
        selector_share_marker.setText(marker);

        // Each click calls straight through to selectorInterface, so setSelectorInterface has to
        // run before the user can tap.
        ask_share_error.setOnClickListener((view1)->{
            selectorInterface.selectorError();
        });
        selector_keep.setOnClickListener((view1)->{
            selectorInterface.selectorKeep();
        });
        selector_friend.setOnClickListener((view1)->{
            selectorInterface.selectorFriend();
        });


        //窗口位置
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_style); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.x = 0; // 新位置X坐标
        // Setting y to the full display height pushes the window as far down as it can go.
        // Together with MATCH_PARENT width, this makes the dialog span the bottom of the screen.
        lp.y = context.getWindowManager().
                getDefaultDisplay().getHeight();// 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度铺满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度与内容相适配

        // This pushes the edited attributes, which are the window's own object, back to the window
        // manager.
        onWindowAttributesChanged(lp);

    }

    public void setSelectorInterface(SelectorInterface selectorInterface) {
        this.selectorInterface = selectorInterface;
    }

    public interface SelectorInterface{
        void selectorKeep();
        void selectorFriend();
        void selectorError();
    }

}
