package org.melneren.hmall.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.melneren.hmall.util.Utils;

public class Tools {

    public static int dip2px(Context context, int dip) {
        return Utils.dp2px(context, dip);
    }

    public static int getWidthInPx(Context context) {
        return Utils.getScreenWidth(context);
    }

    /**
     * A help request's publish time ("yyyy-MM-dd HH:mm:ss") as the lists show it: "刚刚",
     * "5分钟前", "3小时前" within a day, "2天前" within a week, otherwise the date alone. Text that
     * does not parse is shown as given.
     */
    public static String formatHelpTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            // An unparsable text goes back unchanged. Parsing uses the device's time zone.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Counts whole minutes, truncated. 59 s ago gives 0 and shows 刚刚, 90 minutes gives 1小时前. A
        // future time is negative and also shows 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            // Whole days: 47 hours shows 1天前.
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * From Android 7 on, a MATCH_PARENT popup shown below an anchor covers the whole screen, so its
     * height is cut to the space under the anchor first.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Screen height minus the anchor's bottom edge on screen, which is the space left
            // under it.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
