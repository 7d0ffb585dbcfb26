/*
 * Stand-in for PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry serves:
 * own code written from the app's calls. Up to three linked wheels (Android NumberPickers): the
 * second shows the list that belongs to the first wheel's choice, the third the list that belongs
 * to the first two. A bar above them holds cancel, the title and submit; submit tells the
 * listener the chosen indexes and closes. An item's text is its toString().
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions options;
    private List<T> items1 = new ArrayList<>();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private View root;
    private Dialog dialog;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items == null ? new ArrayList<>() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    private int dp(float value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView barText(String text, int color, int sizeSp, int gravity) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(gravity);
        view.setPadding(dp(15), 0, dp(15), 0);
        return view;
    }

    private NumberPicker wheel(int column) {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10 the wheels keep NumberPicker's own text size, so setContentTextSize
        // does nothing there; the library's wheels draw their text at that size on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    options.contentTextSize, options.context.getResources().getDisplayMetrics()));
        }
        wheels[column] = wheel;
        return wheel;
    }

    /** Puts a list into a wheel and selects index (or the last item when the list is shorter). */
    private void fill(int column, List<T> list, int index) {
        NumberPicker wheel = wheels[column];
        if (wheel == null) {
            return;
        }
        String label = options.labels[column] == null ? "" : options.labels[column];
        int size = list == null ? 0 : list.size();
        String[] texts = new String[Math.max(1, size)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            // Every item's text here is String.valueOf(item), whereas the library's wheels show
            // getPickerViewText() for items that implement its IPickerViewData.
            texts[i] = String.valueOf(list.get(i)) + label;
        }
        // displayed values longer than the old range throw, so widen the range last
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(options.cyclic[column]);
        wheel.setValue(Math.max(0, Math.min(index, texts.length - 1)));
    }

    private List<T> second(int first) {
        return items2 == null || first >= items2.size() ? null : items2.get(first);
    }

    private List<T> third(int first, int second) {
        if (items3 == null || first >= items3.size() || items3.get(first) == null
                || second >= items3.get(first).size()) {
            return null;
        }
        return items3.get(first).get(second);
    }

    private View build() {
        Context context = options.context;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = barText(options.cancelText, options.cancelColor, options.subCalSize, Gravity.CENTER);
        TextView title = barText(options.titleText, options.titleColor, options.titleSize, Gravity.CENTER);
        TextView submit = barText(options.submitText, options.submitColor, options.subCalSize, Gravity.CENTER);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        panel.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setBackgroundColor(options.bgColor);
        wheelRow.addView(wheel(0), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (items2 != null) {
            wheelRow.addView(wheel(1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (items2 != null && items3 != null) {
            wheelRow.addView(wheel(2), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(wheelRow);

        int[] selected = options.selected;
        fill(0, items1, selected[0]);
        fill(1, second(wheels[0].getValue()), selected[1]);
        fill(2, third(wheels[0].getValue(), wheels[1] == null ? 0 : wheels[1].getValue()), selected[2]);
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(1, second(newVal), 0);
            fill(2, third(newVal, 0), 0);
        });
        if (wheels[1] != null) {
            wheels[1].setOnValueChangedListener((picker, oldVal, newVal) ->
                    fill(2, third(wheels[0].getValue(), newVal), 0));
        }

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (options.listener != null) {
                options.listener.onOptionsSelect(wheels[0].getValue(),
                        wheels[1] == null ? 0 : wheels[1].getValue(),
                        wheels[2] == null ? 0 : wheels[2].getValue(), v);
            }
            dismiss();
        });

        if (options.dialog) {
            return panel;
        }
        FrameLayout shade = new FrameLayout(context);
        shade.setBackgroundColor(Color.parseColor("#60000000"));
        shade.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        shade.setOnClickListener(v -> {
            if (options.outSideCancelable) {
                dismiss();
            }
        });
        return shade;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        root = build();
        if (options.dialog) {
            dialog = new Dialog(options.context);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            dialog.show();
            return;
        }
        ViewGroup parent = options.decorView != null ? options.decorView
                : ((Activity) options.context).findViewById(android.R.id.content);
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * isShowing() and dismiss() are private in this stub, so callers cannot close or query the
     * picker; the library makes both public.
     */
    private boolean isShowing() {
        return dialog != null ? dialog.isShowing() : root != null && root.getParent() != null;
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        root = null;
    }
}
