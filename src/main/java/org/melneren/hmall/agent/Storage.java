package org.melneren.hmall.agent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.melneren.hmall.util.GsonUtil;

/**
 * What HMAgent keeps on the device besides the login: the scheme search history.
 */
class Storage {
    private static final String PREFS = "HmallStorage";
    private static final String KEY_SCHEME_SEARCH_HISTORY = "schemeSearchHistory";

    private final SharedPreferences prefs;

    Storage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Newest first, without repeats.
     */
    ArrayList<String> getSchemeSearchHistory() {
        // With nothing stored yet, this returns an empty list rather than null.
        String json = prefs.getString(KEY_SCHEME_SEARCH_HISTORY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<String> list = GsonUtil.gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        // Stored JSON "null" parses to null, and the fallback keeps callers from getting it.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Moves keyword to the front (it is stored once) and keeps the newest
     * HMAgent.MAX_SEARCH_HISTORY entries. A null or blank keyword changes nothing.
     */
    void addSchemeSearchHistory(String keyword) {
        // The blank check trims, but the keyword is stored untrimmed, so "abc" and "abc " are kept
        // as separate entries.
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        ArrayList<String> list = getSchemeSearchHistory();
        // Since each keyword is stored once, removing the first equal entry removes its only copy.
        list.remove(keyword);
        list.add(0, keyword);
        // Given a full list of MAX_SEARCH_HISTORY entries, a new keyword makes one more and the
        // oldest is dropped.
        while (list.size() > HMAgent.MAX_SEARCH_HISTORY) {
            list.remove(list.size() - 1);
        }
        // The whole list is rewritten on every add.
        prefs.edit().putString(KEY_SCHEME_SEARCH_HISTORY, GsonUtil.toString(list)).apply();
    }

    void clearSchemeSearchHistory() {
        prefs.edit().remove(KEY_SCHEME_SEARCH_HISTORY).apply();
    }
}
