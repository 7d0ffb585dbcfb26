/*
 * Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog), which no registry serves: own code
 * written from the app's calls. A rounded white dialog with a title, a message and one to three
 * buttons in a row; the n-th button shows the n-th text and colour and calls the n-th listener.
 * STYLE_TWO centres the title, any other style puts it at the left.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    public static final int STYLE_TWO = 1;

    private String title = "";
    private int titleTextColor = Color.BLACK;
    private float titleTextSize = 17f;
    private String content = "";
    private int contentTextColor = Color.DKGRAY;
    private float contentTextSize = 15f;
    private int style;
    private int btnNum = 2;
    private String[] btnTexts = {"Cancel", "OK", "Continue"};
    private int[] btnTextColors = {Color.BLACK, Color.BLACK, Color.BLACK};
    private float cornerRadius = 5f;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    /** In sp. */
    public NormalDialog titleTextSize(float size) {
        titleTextSize = size;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentTextColor = color;
        return this;
    }

    /** In sp. */
    public NormalDialog contentTextSize(float size) {
        contentTextSize = size;
        return this;
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    /** 1 to 3 buttons. */
    public NormalDialog btnNum(int num) {
        // Out-of-range counts are clamped here, so 0 gives one button and 5 gives three;
        // FlycoDialog's btnNum instead throws an IllegalStateException for a count outside 1 to 3.
        btnNum = Math.max(1, Math.min(3, num));
        return this;
    }

    public NormalDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < btnTexts.length; i++) {
            btnTexts[i] = texts[i];
        }
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < btnTextColors.length; i++) {
            btnTextColors[i] = colors[i];
        }
        return this;
    }

    /** In dp. */
    public NormalDialog cornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners == null ? new OnBtnClickL[0] : listeners;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(cornerRadius));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setPadding(dp(15), dp(15), dp(15), dp(5));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        contentView.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.START);
        contentView.setPadding(dp(15), dp(10), dp(15), dp(15));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(context);
            button.setText(btnTexts[i]);
            button.setTextColor(btnTextColors[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
