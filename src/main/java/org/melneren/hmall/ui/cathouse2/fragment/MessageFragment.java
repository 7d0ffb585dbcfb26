package org.melneren.hmall.ui.cathouse2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse2.ManagementActivity;
import org.melneren.hmall.ui.cathouse2.MessageListActivity;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.ui.cathouse2.entity.MessageIndex;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class MessageFragment extends BaseFragment {

    private ImageView ivClose;
    private View ivRead;
    private View vSystem;
    private TextView tvSystem;
    private TextView tvTimeSystem;
    private TextView tvNumSystem;
    private View vEvent;
    private TextView tvEvent;
    private TextView tvTimeEvent;
    private TextView tvNumEvent;
    private View vGuide;
    private TextView tvGuide;
    private TextView tvTimeGuide;
    private TextView tvNumGuide;
    private View vWelfare;
    private TextView tvWelfare;
    private TextView tvTimeWelfare;
    private TextView tvNumWelfare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message2, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ivClose.setOnClickListener(v -> baseActivity.finish());
        View.OnClickListener listener = v -> {
            int type;
            if (v == vSystem) {
                type = 1;
                AnalysisTask.create("店铺消息", 2).addEventName("系统通知").report();
            } else if (v == vEvent) {
                type = 2;
                AnalysisTask.create("店铺消息", 2).addEventName("活动中心").report();
            } else if (v == vWelfare) {
                type = 3;
                AnalysisTask.create("店铺消息", 2).addEventName("福利中心").report();
            } else {
                type = 4;
                AnalysisTask.create("店铺消息", 2).addEventName("经营指导").report();
            }
            Intent intent = new Intent(baseActivity, MessageListActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        };
        vSystem.setOnClickListener(listener);
        vEvent.setOnClickListener(listener);
        vWelfare.setOnClickListener(listener);
        vGuide.setOnClickListener(listener);
        ivRead.setOnClickListener(v -> {
            AnalysisTask.create("店铺消息", 2).addEventName("一键已读").report();
            HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/getunreadmsg", baseActivity, new OnResponseListener<Message>() {
                @Override
                public void onSuccess(String hint, Message rb) {
                    if (rb.getCount() > 0) {
                        setAllRead();
                    } else {
                        AlertUtil.singleToast("暂无未读消息");
                    }
                }

                @Override
                public void onFailure(int code, String hint, String url) {

                }

                @Override
                public void anyhow() {

                }
            });
        });
    }

    final void setAllRead() {
        Map<String, String> map = new HashMap<>();
        HttpUtil.putJson(MyApplication.BASE_URL + "shop/shopmessage/readallmsg", baseActivity, map, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String hint, Object rb) {
                AlertUtil.singleToast("一键已读成功");
                ((ManagementActivity) baseActivity).setMsgCount(0);
                getMsg();
            }

            @Override
            public void onFailure(int code, String hint, String url) {
                AlertUtil.singleToast(hint);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    public void getMsg() {
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopmessage/index", baseActivity, new OnResponseListener<MessageIndex>() {
            @Override
            public void onSuccess(String hint, MessageIndex rb) {
                Message systemMsg = rb.getSystem();
                tvSystem.setText(systemMsg.getTitle());
                tvTimeSystem.setText(systemMsg.getUpdate_time());
                if (systemMsg.getCount() > 0) {
                    tvNumSystem.setText("" + systemMsg.getCount());
                    tvNumSystem.setVisibility(View.VISIBLE);
                } else {
                    tvNumSystem.setVisibility(View.GONE);
                }
                Message activityMsg = rb.getActivity();
                tvEvent.setText(activityMsg.getTitle());
                tvTimeEvent.setText(activityMsg.getUpdate_time());
                if (activityMsg.getCount() > 0) {
                    tvNumEvent.setText("" + activityMsg.getCount());
                    tvNumEvent.setVisibility(View.VISIBLE);
                } else {
                    tvNumEvent.setVisibility(View.GONE);
                }
                Message welfareMsg = rb.getWelfare();
                tvWelfare.setText(welfareMsg.getTitle());
                tvTimeWelfare.setText(welfareMsg.getUpdate_time());
                if (welfareMsg.getCount() > 0) {
                    tvNumWelfare.setText("" + welfareMsg.getCount());
                    tvNumWelfare.setVisibility(View.VISIBLE);
                } else {
                    tvNumWelfare.setVisibility(View.GONE);
                }
                Message businessMsg = rb.getBusiness();
                tvGuide.setText(businessMsg.getTitle());
                tvTimeGuide.setText(businessMsg.getUpdate_time());
                if (businessMsg.getCount() > 0) {
                    tvNumGuide.setText("" + businessMsg.getCount());
                    tvNumGuide.setVisibility(View.VISIBLE);
                } else {
                    tvNumGuide.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String hint, String url) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalysisTask.create("店铺消息", 1).report();
        getMsg();
    }

    private void assignViews(View view) {
        ivClose = view.findViewById(R.id.ivClose);
        ivRead = view.findViewById(R.id.ivRead);
        vSystem = view.findViewById(R.id.vSystem);
        tvSystem = view.findViewById(R.id.tvSystem);
        tvTimeSystem = view.findViewById(R.id.tvTimeSystem);
        tvNumSystem = view.findViewById(R.id.tvNumSystem);
        vEvent = view.findViewById(R.id.vEvent);
        tvEvent = view.findViewById(R.id.tvEvent);
        tvTimeEvent = view.findViewById(R.id.tvTimeEvent);
        tvNumEvent = view.findViewById(R.id.tvNumEvent);
        vGuide = view.findViewById(R.id.vGuide);
        tvGuide = view.findViewById(R.id.tvGuide);
        tvTimeGuide = view.findViewById(R.id.tvTimeGuide);
        tvNumGuide = view.findViewById(R.id.tvNumGuide);
        vWelfare = view.findViewById(R.id.vWelfare);
        tvWelfare = view.findViewById(R.id.tvWelfare);
        tvTimeWelfare = view.findViewById(R.id.tvTimeWelfare);
        tvNumWelfare = view.findViewById(R.id.tvNumWelfare);
    }
}
