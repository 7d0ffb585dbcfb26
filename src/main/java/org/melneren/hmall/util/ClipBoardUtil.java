/*
 * Reads, replaces and empties the system clipboard through the application's ClipboardManager.
 * paste returns the text of the first clip item, or "" when there is no clip or no items. set and
 * clear print any exception and leave the clipboard as it was.
 */
package org.melneren.hmall.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import org.melneren.hmall.agent.MyApplication;

public class ClipBoardUtil {
    public static String paste(){
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = "";
        // getPrimaryClip is called again at each use, so every check reads the current clipboard.
        if (cm != null && cm.getPrimaryClip() != null) {
            if (cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                clip = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
                // Text that is empty is normalised to "", so callers get a non-null string.
                if(TextUtils.isEmpty(clip)){
                    clip = "";
                }
            }
        }
        return clip;
    }

    public static void set(String msg){
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm != null){
            try {
                // Re-sets the current clip before replacing it, when there is one.
                if (cm.getPrimaryClip() != null) {
                    cm.setPrimaryClip(cm.getPrimaryClip());
                }
                // The text is stored under the fixed label "Label".
                ClipData mClipData = ClipData.newPlainText("Label", msg);
                cm.setPrimaryClip(mClipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clear(){
        ClipboardManager cm = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm != null){
            try {
                // Same re-set of the current clip as in set, done before it is replaced.
                cm.setPrimaryClip(cm.getPrimaryClip());
                // Clearing stores an empty plain-text clip; it does not remove the clip.
                ClipData mClipData = ClipData.newPlainText("", "");
                cm.setPrimaryClip(mClipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
