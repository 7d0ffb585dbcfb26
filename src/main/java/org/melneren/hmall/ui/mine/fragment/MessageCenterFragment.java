/*
 * Hosts the message center: a tab strip over a pager with three MessageFragment lists and a "mark
 * all read" button. The button first fetches the unread summary, and only calls setAllRead when
 * the count is above zero. When setAllRead succeeds it posts a ReadMessageEvent on the default
 * EventBus, and each registered MessageFragment marks its loaded rows as read.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.Message;
import org.melneren.hmall.entity.ReadMessageEvent;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

/**
 * @描述：消息中心界面
 */
public class MessageCenterFragment extends BaseFragment {

    /**
     * The tab strip and the pager are bound together in onActivityCreated; the views are assigned
     * in assignViews during onCreateView.
     */
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView ivBack;
    private View ivRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an analysis report each time the fragment starts, labeled "消息" with value 1.
        AnalysisTask.create("消息", 1).report();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // The back button stays in its layout default unless the caller sets the "showBack"
        // argument to true; pressing it finishes the host activity.
        if (bundle != null && bundle.getBoolean("showBack")) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(v -> baseActivity.finish());
        }

        // Pressing the read button fetches "system/message" to learn the unread count, so the
        // mark-all request is only sent when there is something to mark.
        ivRead.setOnClickListener(v -> HttpUtil.get("system/message", baseActivity, new OnResponseListener<Message>() {
            @Override
            public void onSuccess(String msg, Message bean) {
                if (bean.getNum() > 0) {
                    setAllRead();
                } else
                    AlertUtil.singleToast("暂无未读消息");
            }

            // A failed count request does nothing, so the user sees no feedback.
            @Override
            public void onFailure(int code, String msg, String data) {
            }

            @Override
            public void anyhow() {
            }
        }));

        // The list types 0, 1 and 3 line up by position with the three titles below, so the two
        // arrays must be changed together.
        ArrayList<Fragment> data = new ArrayList<>();
        data.add(new MessageFragment(0));
        data.add(new MessageFragment(1));
        data.add(new MessageFragment(3));

        String[] tabTitle = new String[]{"全部", "系统消息", "经营指导"};
        tabLayout.setViewPager(viewPager, tabTitle, baseActivity, data);
    }

    /**
     * Sends an empty map to "user/user/message" through HttpUtil.putJson. On success it shows a
     * toast and broadcasts ReadMessageEvent. On failure it toasts the server message.
     */
    final void setAllRead() {
        Map<String, Object> map = new HashMap<>();
        HttpUtil.putJson(MyApplication.BASE_URL + "user/user/message", baseActivity, map, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                AlertUtil.singleToast("一键已读成功");
                EventBus.getDefault().post(new ReadMessageEvent());
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                AlertUtil.singleToast(msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }

    private void assignViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        ivBack = view.findViewById(R.id.ivBack);
        ivRead = view.findViewById(R.id.ivRead);
    }
}
