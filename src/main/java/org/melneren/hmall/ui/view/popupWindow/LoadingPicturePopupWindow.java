/*
 * Shows a full-screen, non-focusable popup whose upload progress is driven only by a timer on a
 * Handler. The constructor posts the first message 200 ms later with the caller's what code. The
 * handler then reposts that code every 200 ms, adding one progress_item image and raising the
 * percent text by 10 on each tick. Ten ticks finish one item. Modes 1 and 3 repeat this for count
 * items and mode 2 runs a single item; when the last item finishes, the window dismisses itself
 * and posts a HelpRefreshEvent on the default EventBus.
 */
package org.melneren.hmall.ui.view.popupWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.HelpRefreshEvent;
import org.greenrobot.eventbus.EventBus;

public class LoadingPicturePopupWindow extends PopupWindow {

    private View mContentView;
    private Context context;
    private LayoutInflater mInflater;
    private TextView tv_loading, tv_resp;
    private LinearLayout mContainer;
    private int count;
    private String name;
    private int status;

    /**
     * messageWhat picks the mode (1, 2 or 3); any other value posts a message the handler ignores,
     * so the popup never dismisses itself. count is the number of items for modes 1 and 3.
     */
    public LoadingPicturePopupWindow(Context context, int count, String name, int messageWhat) {
        this.count = count;
        this.context = context;
        this.name = name;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.window_pop_loading_picture, null);
        tv_loading = mContentView.findViewById(R.id.tv_loading);
        tv_resp = mContentView.findViewById(R.id.tv_resp);
        mContainer = mContentView.findViewById(R.id.mContainer);
        // handler_pop is a field initializer, so it already exists here even though it is declared
        // below; the first tick runs after the constructor returns.
        handler_pop.sendMessageDelayed(handler_pop.obtainMessage(messageWhat), 200);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.NewPopupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * time counts ticks of the current item (1 to 10) and indx is the zero-based index of the
     * current item; all three modes share both.
     */
    int time = 0, indx = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup, which must
     * be one that may touch these views.
     */
    private Handler handler_pop = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 上传所有图片
                    time++;
                    tv_loading.setText((time * 10) + "%");
                    ImageView imageView1 = new ImageView(context);
                    imageView1.setBackgroundResource(R.drawable.progress_item);
                    mContainer.addView(imageView1);
                    // Ten ticks of 200 ms make one item: time goes from 1 to 10, showing 10% to
                    // 100%.
                    if (time < 10) {
                        Message message = handler_pop
                                .obtainMessage(1);
                        handler_pop.sendMessageDelayed(message, 200);
                    } else {
                        tv_resp.setText("上传成功");
                    }
                    // Completion is detected by reading back the status text, which the else
                    // branch above sets on the tenth tick.
                    if (tv_resp.getText().toString().equals("上传成功")) {
                        indx++;
                        // Example with count = 3: after item one, indx is 1, the bar resets and
                        // the text names picture 2. After item three, indx is 3 and the window
                        // closes.
                        if (indx < count) {// 上传后续图片
                            time = 0;
                            mContainer.removeAllViews();
                            tv_resp.setText("正在上传第" + (indx + 1) + "张图片");
                            Message message = handler_pop.obtainMessage(1);
                            handler_pop.sendMessageDelayed(message, 200);
                        } else {
                            // The refresh event is posted after dismissal, once per completed run.
                            dismiss();
                            EventBus.getDefault().post(new HelpRefreshEvent());
                        }
                    }
                    break;
                // Single item: count and indx are not used, the name text is rewritten on every
                // tick, and the tenth tick closes the window directly.
                case 2:// 上传单个文件
                    time++;
                    tv_loading.setText((time * 10) + "%");
                    tv_resp.setText("正在上传" + name + "文件");
                    ImageView imageView2 = new ImageView(context);
                    imageView2.setBackgroundResource(R.drawable.progress_item);
                    mContainer.addView(imageView2);
                    if (time < 10) {
                        Message message = handler_pop
                                .obtainMessage(2);
                        handler_pop.sendMessageDelayed(message, 200);
                    } else {
                        tv_resp.setText("上传成功");
                        dismiss();
                        EventBus.getDefault().post(new HelpRefreshEvent());
                    }
                    break;
                case 3:// 上传图片，最后一项为文件
                    time++;
                    tv_loading.setText((time * 10) + "%");
                    ImageView imageView3 = new ImageView(context);
                    imageView3.setBackgroundResource(R.drawable.progress_item);
                    mContainer.addView(imageView3);
                    if (time < 10) {
                        Message message = handler_pop
                                .obtainMessage(3);
                        handler_pop.sendMessageDelayed(message, 200);
                    } else {
                        tv_resp.setText("上传成功");
                    }
                    if (tv_resp.getText().toString().equals("上传成功")) {
                        indx++;
                        if (indx < count) {// 上传后续图片
                            time = 0;
                            mContainer.removeAllViews();
                            // The last item (indx == count - 1) is labelled as the named file
                            // instead of a numbered picture. With count = 1 this is never reached,
                            // because indx becomes 1, which equals count.
                            if (indx == count - 1) {
                                tv_resp.setText("正在上传" + name + "文件");
                            } else {
                                tv_resp.setText("正在上传第" + (indx + 1) + "张图片");
                            }
                            Message message = handler_pop.obtainMessage(3);
                            handler_pop.sendMessageDelayed(message, 200);
                        } else {
                            dismiss();
                            EventBus.getDefault().post(new HelpRefreshEvent());
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
