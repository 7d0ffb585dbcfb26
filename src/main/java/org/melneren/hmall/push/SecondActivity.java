/*
 * Handles a tapped system push: it parses the touchuan_content extra into a PushModel, routes by
 * the jump type, and finishes itself on every path. Type 777 goes to customer service, either
 * through EventBus or by opening CustomerServiceActivity. Otherwise, if no BaseActivity is alive,
 * MainActivity starts with the push stored in a static field. If one is alive, the last one in the
 * list may show an in-app alert.
 */
package org.melneren.hmall.push;

import android.content.Intent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

import org.melneren.hmall.entity.CustomerServiceEvent;
import org.melneren.hmall.entity.PushModel;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.main.MainActivity;
import org.melneren.hmall.ui.mine.CustomerServiceActivity;
import org.melneren.hmall.ui.mine.CustomerServiceTalkActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.LogUtil;
import org.greenrobot.eventbus.EventBus;

public class SecondActivity extends AndroidPopupActivity {

    // 接收点击通知，进入第三方应用Activity回调
    @Override
    protected void onSysNoticeOpened(String s, String s1, Map<String, String> map) {
        LogUtil.d("推送 onSysNoticeOpened,title: " + s + ",content: " + s1  + ",extraMap: " + map);
        // A push without this extra carries nothing to route, so the activity closes at once.
        if (!map.containsKey("touchuan_content")) {
            finish();
            return;
        }

        String json = map.get("touchuan_content");
        if (json == null || json.equals("")) {
            finish();
            return;
        }

        PushModel pushModel;
        try {
            // Malformed JSON throws and JSON null yields null. Both cases end the activity without
            // routing.
            pushModel = GsonUtil.gson().fromJson(json, PushModel.class);
            if (pushModel == null) {
                finish();
                return;
            }

        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            finish();
            return;
        }


        PushModel.DataBean dataBean = pushModel.getData();
        if (dataBean == null) {
            finish();
            return;
        }

        // Type 777 expects jump_url in the form "tid,mid", so "12,34" gives tid 12 and mid 34. A
        // null URL, a missing comma or a non-numeric part throws, gets logged, and nothing opens.
        if (dataBean.getJump_type_id() == 777) {
            try {
                String[] array = dataBean.getJump_url().split(",");

                // When the static CustomerServiceTalkActivity.isLoad is true, the ids go out as an
                // EventBus CustomerServiceEvent with a third value of 0. Otherwise
                // CustomerServiceActivity starts with tid and mid extras.
                if (CustomerServiceTalkActivity.isLoad) {
                    EventBus.getDefault().post(new CustomerServiceEvent(Integer.parseInt(array[0]), Integer.parseInt(array[1]), 0));
                } else {
                    Intent intent = new Intent(this , CustomerServiceActivity.class);
                    intent.putExtra("tid", Integer.parseInt(array[0]));
                    intent.putExtra("mid", Integer.parseInt(array[1]));
                    startActivity(intent);
                }

            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }

            finish();
            return;
        }


        // The code takes the last entry of mActivityList as the page to alert on. An empty list
        // means no BaseActivity is registered.
        int pageCount = BaseActivity.mActivityList.size();
        if (pageCount == 0) {
            // The push is stored in MainActivity's static pushData before the launch, so the
            // started activity can find it there.
            MainActivity.pushData = pushModel;
            startActivity(new Intent(this, MainActivity.class));

            finish();
            return;
        }

        BaseActivity baseActivity = BaseActivity.mActivityList.get(pageCount - 1);
        // A page whose isAlertPush returns false suppresses the in-app alert, and the push is
        // dropped.
        if (!baseActivity.isAlertPush()) {
            finish();
            return;
        }

        System.out.println("测试一下：当前执行SecondActivity跳转");
        // Shows the alert on that page with the notification title and content plus the jump type
        // and URL.
        AlertUtil.push(baseActivity, s, s1, dataBean.getJump_type_id(), dataBean.getJump_url());
        finish();
    }
}
