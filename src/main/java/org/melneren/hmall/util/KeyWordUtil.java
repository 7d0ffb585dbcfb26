package org.melneren.hmall.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Highlights a search keyword in a result title.
 */
public class KeyWordUtil {

    /**
     * Colours every occurrence of keyword in text, ignoring case. A null text gives an empty
     * string; an empty keyword leaves the text plain.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(keyword)) {
            return s;
        }
        // Spans reuse offsets found in lowerText, so they line up with text only while lowering
        // keeps each string's length.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes at end, so matches never overlap: "aaa" with keyword "aa" colours
            // only the first two letters.
            start = lowerText.indexOf(lowerKey, end);
        }
        return s;
    }
}
