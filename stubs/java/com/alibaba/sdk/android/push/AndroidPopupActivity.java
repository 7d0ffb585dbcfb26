/*
 * Stand-in for Aliyun push's AndroidPopupActivity (com.alibaba.sdk.android.push), which no
 * registry serves: own code written from the app's calls. Aliyun's push service can't be had
 * here. The activity a tapped notification opens: it hands the intent's "title" and "summary"
 * extras and its other string extras (as the extra map) to onSysNoticeOpened.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String title = null;
        String summary = null;
        Map<String, String> ext = new HashMap<>();
        if (extras != null) {
            title = extras.getString("title");
            summary = extras.getString("summary");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals("title") && !key.equals("summary")) {
                    ext.put(key, (String) value);
                }
            }
        }
        onSysNoticeOpened(title, summary, ext);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
