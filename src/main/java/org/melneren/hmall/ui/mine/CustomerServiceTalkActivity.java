/*
 * Shows one customer-service conversation, identified by the "tid" extra, and lets the user read,
 * reply to or close it. initView sets up the list, loads the history through getData and wires the
 * close, send and keyboard handlers. Replies the user sends are appended locally once the server
 * accepts them. Incoming messages arrive as CustomerServiceEvent posts on the default EventBus,
 * and onEvent fetches and appends them. Registration happens in initView and unregistration in
 * onDestroy, and isLoad is true only between those two calls.
 */
package org.melneren.hmall.ui.mine;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CustomerServiceEvent;
import org.melneren.hmall.entity.CustomerServiceTalk;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.adapter.CustomerServiceTalkAdapter;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.SoftKeyBoardListener;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomerServiceTalkActivity extends BaseActivity {

    TextView tvClose, tvOver, tvSend;
    EditText editText;
    RecyclerView recyclerView;
    CustomerServiceTalkAdapter adapter;
    private View clSend;
    /**
     * tid is the conversation id sent to every endpoint; mid, when above 0, is the id of a message
     * that getData scrolls to. Both default to 0 when the extra is absent.
     */
    private int tid, mid;
    /**
     * Static, so it is shared by every instance: true from initView until onDestroy, while this
     * screen is registered for events.
     */
    public static boolean isLoad;

    private void assignViews() {
        tvClose = findViewById(R.id.tvClose);
        tvOver = findViewById(R.id.tvOver);
        tvSend = findViewById(R.id.tvSend);
        clSend = findViewById(R.id.clSend);
        editText = findViewById(R.id.editText);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        assignViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerServiceTalkAdapter(this);
        recyclerView.setAdapter(adapter);
        // Registered before getData runs, so events posted while the history is still loading
        // still reach onEvent.
        EventBus.getDefault().register(this);
        isLoad = true;
        tid = getIntent().getIntExtra("tid", 0);
        mid = getIntent().getIntExtra("mid", 0);
        // A closed conversation hides the close button and the input and shows the ended label
        // instead. In that case no close handler is attached.
        if (getIntent().getBooleanExtra("isClosed", false)) {
            tvClose.setVisibility(View.INVISIBLE);
            tvOver.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);
            tvSend.setVisibility(View.INVISIBLE);
        } else {
            tvClose.setVisibility(View.VISIBLE);
            tvOver.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.VISIBLE);
            tvClose.setOnClickListener(v -> AlertUtil.dialog(this, "确认关闭该对话吗?", v1 -> {
                // Disabled until anyhow runs, so a second tap cannot send a second end request.
                tvClose.setEnabled(false);
                Map<String, Object> map = new HashMap<>();
                map.put("msgid", tid);
                HttpUtil.putJson("message/end", this, map, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String message, Object object) {
                        toast("对话已关闭");
                        // On success the screen switches to the same closed layout used when the
                        // "isClosed" extra is true.
                        tvClose.setVisibility(View.INVISIBLE);
                        tvOver.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.INVISIBLE);
                        tvSend.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void anyhow() {
                        tvClose.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String message, String info) {
                        toast(message);
                    }
                });
            }));
        }
        getData();
        tvSend.setOnClickListener(v -> {
            String content = editText.getText().toString();
            // Only an exactly empty string is rejected; the text is not trimmed.
            if (content.equals("")) {
                toast("请输入内容");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("message", content);
            map.put("msgid", tid);
            tvSend.setEnabled(false);
            HttpUtil.postJson("message/replyMessageDetail", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String message, Object object) {
                    // The reply is built locally from the sent text and the current time instead
                    // of reloading the list. Only message and create_time are set on the bean.
                    CustomerServiceTalk.ListBean bean = new CustomerServiceTalk.ListBean();
                    bean.setMessage(content);
                    bean.setCreate_time(Utils.yyyyMMddhhmm3(System.currentTimeMillis()));
                    adapter.addData(bean);
                    editText.setText("");
                    editText.clearFocus();
                    Utils.hideKeyBoard(CustomerServiceTalkActivity.this);
                    // Scrolls to the last index, which is the bean just added. For example, after
                    // the fourth message the count is 4 and the position is 3.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }

                @Override
                public void anyhow() {
                    tvSend.setEnabled(true);
                }

                @Override
                public void onFailure(int code, String message, String info) {
                    toast(message);
                }
            });
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Slides the send bar up by the keyboard height over 300 ms so the input stays
                // visible. keyBoardHide snaps it back to 0 without animating.
                ObjectAnimator animator = ObjectAnimator.ofFloat(clSend, "TranslationY", 0, -height);
                animator.setDuration(300);
                animator.start();
            }

            @Override
            public void keyBoardHide(int height) {
                clSend.setTranslationY(0);
            }
        });
    }

    /**
     * Loads the full history of conversation tid. An empty list leaves the adapter untouched.
     */
    private void getData() {
        HttpUtil.get("message/messageDetailList?id=" + tid, this, new OnResponseListener<CustomerServiceTalk>() {
            @Override
            public void onSuccess(String message, CustomerServiceTalk data) {
                List<CustomerServiceTalk.ListBean> list = data.getList();
                int size = list.size();
                if (size > 0) {
                    adapter.setData(list);
                    // With mid set, the list jumps to the matching message: for example, five
                    // items with mid equal to the third item's id scroll to position 2. If no id
                    // matches, no scroll happens. With mid at 0 it scrolls to the last item,
                    // position 4.
                    if (mid > 0) {
                        for (int i = 0; i < size; i++) {
                            if (list.get(i).getId() == mid) {
                                recyclerView.scrollToPosition(i);
                                return;
                            }
                        }
                    } else {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String message, String info) {
                toast(message);
            }
        });
    }

    @Subscribe
    public void onEvent(CustomerServiceEvent event) {
        // Events for other conversations are ignored.
        if (event.getTid() != tid) return;
        // A nid above 0 names the system notification for this message, which is cancelled because
        // the message is now on screen.
        if (event.getNid() > 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(event.getNid());
        }
        HttpUtil.get("message/chat?id=" + event.getMid(), this, new OnResponseListener<CustomerServiceTalk>() {
            @Override
            public void onSuccess(String message, CustomerServiceTalk data) {
                // Only the first entry of the reply is appended. An empty or null reply changes
                // nothing, and failures are silently ignored.
                if (data != null && data.getList() != null && data.getList().size() != 0) {
                    CustomerServiceTalk.ListBean bean = data.getList().get(0);
                    adapter.addData(bean);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String message, String info) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initView and clears isLoad.
        EventBus.getDefault().unregister(this);
        isLoad = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service_talk;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
