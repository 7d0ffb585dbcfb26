/*
 * Lets the user pick a date range, either from preset radio buttons or from two date pickers, and
 * on confirm hands the listener a label plus start and end strings in yyyy-MM-dd form. startTime,
 * endTime and title are shared state. Choosing a preset overwrites both dates and blanks the text
 * fields. Picking a date unchecks any preset and shows the custom fields. Non-empty dates passed
 * to the constructor open the dialog in custom mode.
 */
package org.melneren.hmall.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.melneren.hmall.R;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.Utils;

public class SelectDayDialog extends BottomSheetDialog {
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * This is the label reported on confirm; it switches to the custom label whenever no preset is
     * checked.
     */
    private String title = "昨天";
    private TextView mStartTimeTv, mEndTimeTv;
    private String startTime, endTime;

    public SelectDayDialog(Context context, OnItemSelectListener listener, String startTime, String endTime) {
        super(context, R.style.transparentDialog);
        // The layout must be set before initView, which looks up its views.
        setContentView(R.layout.dialog_select_date);
        this.mOnItemSelectListener = listener;
        this.startTime = startTime;
        this.endTime = endTime;
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Checks the radio button whose text equals title. Checking fires the group listener, which
     * replaces both dates with that preset's range. A child that is not a radio button throws on
     * the cast, and the catch skips it.
     */
    public void setCusTitle(String title) {
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_tab_layout);
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                try {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.getText().equals(title)) {
                        group.check(rb.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_tab_layout);
        mStartTimeTv = findViewById(R.id.tv_cus_start_time);
        mEndTimeTv = findViewById(R.id.tv_cus_end_time);
        // Prefilled dates mean a custom range. The preset is unchecked before the group listener
        // exists, so no callback overwrites these dates.
        if (!TextUtils.isEmpty(startTime)) {
            mStartTimeTv.setText(startTime);
            group.clearCheck();
            title = "自定义";
        }
        if (!TextUtils.isEmpty(endTime)) {
            mEndTimeTv.setText(endTime);
            group.clearCheck();
            title = "自定义";
        }
        mStartTimeTv.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(startTime)) {
                calendar.setTimeInMillis(Utils.yyyyMMddToLong(startTime));
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, y, monthOfYear, d) -> {
                // Leaving a preset for a custom start clears the check, which runs the group
                // listener in custom mode. It also drops the preset's end date so the user picks a
                // fresh one.
                if (group != null && group.getCheckedRadioButtonId() != -1) {
                    group.clearCheck();
                    endTime = "";
                }
                // Picker months are zero-based and both fields are zero-padded, so monthOfYear 2
                // and d 5 give a -03-05 suffix. The fixed width keeps string comparison in date
                // order.
                int mo = monthOfYear + 1;
                startTime = y + "-" + (mo < 10 ? "0" + mo : "" + mo) + "-" + (d < 10 ? "0" + d : "" + d);
                setCusTimeText();
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
        mEndTimeTv.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(endTime)) {
                calendar.setTimeInMillis(Utils.yyyyMMddToLong(endTime));
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, y, monthOfYear, d) -> {
                // This mirrors the start picker: leaving a preset drops its start date, and the
                // picked end replaces its end.
                if (group != null && group.getCheckedRadioButtonId() != -1) {
                    group.clearCheck();
                    startTime = "";
                }
                int mo = monthOfYear + 1;
                endTime = y + "-" + (mo < 10 ? "0" + mo : "" + mo) + "-" + (d < 10 ? "0" + d : "" + d);
                setCusTimeText();
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        group.setOnCheckedChangeListener((g, i) -> {
            // Clearing the group reports no checked id, so no button is found. The dialog then
            // falls back to the custom label and shows the stored dates.
            RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
            if (rb != null) {
                title = rb.getText().toString();
                clearCusTimeText();
                setCusTime(i);
            } else {
                title = "自定义";
                setCusTimeText();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener((v) -> {
            // Because yyyy-MM-dd strings compare in date order, a start after the end is refused
            // with a toast and the dialog stays open.
            if (startTime.compareTo(endTime) > 0) {
                AlertUtil.singleToast("开始日期不能大于结束日期");
                return;
            }
            mOnItemSelectListener.onSelect(title, startTime, endTime);
            dismiss();
        });

        findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            dismiss();
        });

    }

    /**
     * Every preset ends yesterday; a today of 10 March makes "last week" 3 March to 9 March.
     */
    private void setCusTime(int i) {
        // i is the newly checked id; an id that matches no preset leaves both dates untouched.
        if (i == R.id.rb_1) {
            //昨天
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            // Yesterday is both start and end, so the range is a single day.
            startTime = endTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
        } else if (i == R.id.rb_2) {
            //最近一周
            Calendar calendar = Calendar.getInstance();
            // Start is seven days back and end is one day back, which covers seven whole days and
            // excludes today. The month and year branches do the same with 30 and 365 days.
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            startTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
        } else if (i == R.id.rb_3) {
            //最近一个月
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            startTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
        } else if (i == R.id.rb_4) {
            //最近一年
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -365);
            startTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endTime = Utils.yyyyMMdd(calendar.getTimeInMillis());
        }
    }

    /**
     * Runs when a preset is chosen: the preset dates are held in the fields but not shown in the
     * text views.
     */
    private void clearCusTimeText() {
        mStartTimeTv.setText("");
        mEndTimeTv.setText("");
    }

    private void setCusTimeText() {
        mStartTimeTv.setText(startTime);
        mEndTimeTv.setText(endTime);
    }

    public interface OnItemSelectListener {
        void onSelect(String title, String start, String end);
    }
}
