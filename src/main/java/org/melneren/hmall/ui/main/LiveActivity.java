/*
 * Plays a live room's video stream and keeps a chat socket to the room's server, turning its JSON
 * messages into chat lines, a pushed product card, like animations and counters. initView wires
 * HTTP-backed buttons, opens the socket, then fetches the room detail, which starts the player and
 * loads the shop's follow state. Socket callbacks hand parsed messages to mHandler, so view
 * updates run on the main thread. The same handler carries the 30-second heartbeat and the
 * 3-second reconnects. Opening a product while the detail is loaded binds a floating-window
 * service with the stream URL, and onStart drops that binding when the user returns.
 */
package org.melneren.hmall.ui.main;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.homhomlib.view2.DivergeView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseInfo;
import org.melneren.hmall.entity.GiftEntity;
import org.melneren.hmall.entity.LiveDetail;
import org.melneren.hmall.entity.LiveResource;
import org.melneren.hmall.entity.WSEntity;
import org.melneren.hmall.service.LiveWindowService;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.main.adapter.LiveTalkAdapter;
import org.melneren.hmall.ui.mine.ShareLiveActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.SoftKeyBoardListener;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Room screen. Every server call uses live_id, so the room is fixed by the launching intent.
 */
public class LiveActivity extends BaseActivity {

    /** The live room's chat server, a setting like the API bases. */
    public static String WS_URL = "wss://ws.shop.example:8282";

    /**
     * Created with the activity on the main thread, so everything posted here runs there.
     * Heartbeats, reconnects and socket message dispatch all share it, so one
     * removeCallbacksAndMessages(null) cancels all of them together.
     */
    private final Handler mHandler = new Handler();
    private TXCloudVideoView vLive;
    private ImageView ivRes;
    private TextView tvRes;
    private TextView tvHot;
    private TextView tvResNum;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvLook;
    private RecyclerView rvTalk;
    private ImageView ivFullScreen;
    private TextView tvLikeNum;
    private ImageView ivHead;
    private ImageView ivCloseRes;
    private ConstraintLayout clRes;
    private TextView tvTalk;
    EditText etTalk;
    private FrameLayout flTalk;
    private ImageView ivGift, ivClose, ivShare;
    ImageView ivLike, ivResNum;
    TextView tvAttention;
    private DivergeView divergeView;
    private OkHttpClient okHttpClient;
    /**
     * Assigned only in onOpen and never cleared in this class. Non-null means a socket opened at
     * some point, not that it is open now.
     */
    private WebSocket mWebSocket;
    private TXLivePlayer livePlayer;
    /**
     * Read from the "live_id" extra and 0 when the extra is absent. It is sent with every room
     * request and with the socket join message.
     */
    private int live_id;
    private LiveTalkAdapter adapter;
    /**
     * Null until the giftlist request succeeds. getGiftList and the gift button use null to mean
     * "not loaded yet".
     */
    private List<GiftEntity.ListBean> giftList;
    /**
     * Non-null only between bindService in gotoResourceDetail and an unbind in onStart or in the
     * service callback.
     */
    private MyConn myConn;
    /**
     * Null until the detail request succeeds. While it is null, gotoResourceDetail opens the
     * product without the floating window.
     */
    private LiveDetail liveDetail;
    private ConstraintLayout vContainer;
    /**
     * The logged-in user's id, read once in initView and sent in the socket join message.
     */
    private String uid;
    /**
     * Six praise bitmaps, indexed 0 to 5 by the DivergeView provider.
     */
    private ArrayList<Bitmap> bitmapList;
    /**
     * Reposts itself through mHandler, so exactly one heartbeat chain stays alive until the queue
     * is cleared.
     */
    private Runnable heartRunnable;

    TextView tvSendTalk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * Must run before any listener setup in initView, because those lambdas dereference these
     * fields.
     */
    private void assignViews() {
        vLive = findViewById(R.id.vLive);
        ivRes = findViewById(R.id.ivRes);
        tvRes = findViewById(R.id.tvRes);
        tvHot = findViewById(R.id.tvHot);
        tvResNum = findViewById(R.id.tvResNum);
        tvName = findViewById(R.id.tvName);
        tvPrice = findViewById(R.id.tvPrice);
        tvLook = findViewById(R.id.tvLook);
        rvTalk = findViewById(R.id.rvTalk);
        ivResNum = findViewById(R.id.ivResNum);
        ivHead = findViewById(R.id.ivHead);
        ivCloseRes = findViewById(R.id.ivCloseRes);
        clRes = findViewById(R.id.clRes);
        tvTalk = findViewById(R.id.tvTalk);
        etTalk = findViewById(R.id.etTalk);
        tvSendTalk = findViewById(R.id.tvSendTalk);
        flTalk = findViewById(R.id.flTalk);
        ivGift = findViewById(R.id.ivGift);
        ivClose = findViewById(R.id.ivClose);
        ivLike = findViewById(R.id.ivLike);
        ivShare = findViewById(R.id.ivShare);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        tvLikeNum = findViewById(R.id.tvLikeNum);
        divergeView = findViewById(R.id.divergeView);
        tvAttention = findViewById(R.id.tvAttention);
        vContainer = findViewById(R.id.vContainer);
    }

    @Override
    protected void initView() {
        // On API 23 and above without overlay permission, a dialog offers the system settings
        // screen. The screen keeps loading either way, and gotoResourceDetail checks the
        // permission again before binding the window service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                AlertUtil.dialog2(this, "去打开悬浮窗权限?", v -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1000);
                });
            }
        }

        assignViews();
        ivClose.setOnClickListener(v -> {
            finish();
        });
        rvTalk.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveTalkAdapter(LiveActivity.this);
        rvTalk.setAdapter(adapter);
        live_id = getIntent().getIntExtra("live_id", 0);
        uid = HMAgent.get().getLoginUser().getId();

        ivCloseRes.setOnClickListener(v -> {
            clRes.setVisibility(View.GONE);
        });

        ivShare.setOnClickListener(v ->
                startActivity(new Intent(LiveActivity.this, ShareLiveActivity.class)
                        .putExtra("live_id", live_id)));

        // The button is disabled while the request runs, and anyhow re-enables it whatever the
        // result, so repeated taps cannot stack requests.
        ivResNum.setOnClickListener(v -> {
            ivResNum.setClickable(false);
            HttpUtil.get(MyApplication.BASE_URL + "live/live/resourcelist?live_id=" + live_id, LiveActivity.this, new OnResponseListener<List<LiveResource>>() {
                @Override
                public void onSuccess(String msg, List<LiveResource> list) {
                    if (list == null || list.size() == 0) {
                        toast("暂无资源");
                    } else {
                        // The index the user picks selects that list entry's rid, which
                        // gotoResourceDetail opens.
                        AlertUtil.liveResource(LiveActivity.this, list, anInt -> gotoResourceDetail(list.get(anInt).getRid()));
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {

                }

                @Override
                public void anyhow() {
                    ivResNum.setClickable(true);
                }
            });
        });

        // The response is ignored. The shown like count changes only through setLikeNum, called
        // from initVideoView and from socket messages.
        ivLike.setOnClickListener(v -> {
            ivLike.setClickable(false);
            HttpUtil.get(MyApplication.BASE_URL + "live/live/zan?type=11&live_id=" + live_id, LiveActivity.this, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object o) {

                }

                @Override
                public void onFailure(int code, String msg, String data) {

                }

                @Override
                public void anyhow() {
                    ivLike.setClickable(true);
                }
            });
        });

        tvTalk.setOnClickListener(v -> {
            etTalk.requestFocus();
            Utils.openKeyBoard(LiveActivity.this, etTalk);
        });

        // When the keyboard opens, the input bar slides up by the keyboard height plus its own
        // height, so it sits above the keyboard. The product card and chat list slide by the
        // keyboard height alone. Example: with an 800 px keyboard and a 120 px bar, the bar ends
        // at -920 and the list at -800. Hiding the keyboard snaps all three back without
        // animation.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(flTalk, "TranslationY", 0, -height - flTalk.getHeight());
                animator.setDuration(300);
                animator.start();
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(clRes, "TranslationY", 0, -height);
                animator2.setDuration(300);
                animator2.start();
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(rvTalk, "TranslationY", 0, -height);
                animator3.setDuration(300);
                animator3.start();
            }

            @Override
            public void keyBoardHide(int height) {
                flTalk.setTranslationY(0);
                clRes.setTranslationY(0);
                rvTalk.setTranslationY(0);
            }
        });

        // Only an exactly empty string is rejected, so text made of spaces is still sent.
        tvSendTalk.setOnClickListener(v -> {
            String msg = etTalk.getText().toString();
            if (msg.equals("")) {
                toast("内容不能为空");
                return;
            }
            tvSendTalk.setClickable(false);
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", 2);
            map.put("live_id", live_id);
            map.put("msg", msg);
            // Chat goes out over HTTP, not the socket. On success the field is cleared and the
            // keyboard hidden. On failure the text stays so the user can retry.
            HttpUtil.postJson(MyApplication.BASE_URL + "live/live/clientmsg", this, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, Object o) {
                    toast(msg);
                    etTalk.setText("");
                    etTalk.clearFocus();
                    Utils.hideKeyBoard(LiveActivity.this);
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    toast(msg);
                }

                @Override
                public void anyhow() {
                    tvSendTalk.setClickable(true);
                }
            });
        });

        // The first tap before the gifts have loaded only starts a fetch. The dialog opens on a
        // later tap, once giftList is set.
        ivGift.setOnClickListener(v -> {
            if (giftList != null) {
                AlertUtil.liveGift(LiveActivity.this, giftList, live_id);
            } else {
                getGiftList();
            }
        });

        // Loads the bitmaps that the like animation in onWebSocketMsg draws from.
        initDivergeView();

        // Heartbeat every 30s while connected; reconnect when there is no socket
        heartRunnable = () -> {
            // With no socket, the runnable does not reschedule itself. connectWebSocket clears the
            // queue, and the next heartbeat is scheduled only from onOpen.
            if (mWebSocket != null) {
                mWebSocket.send("{\"type\":0}");
                mHandler.postDelayed(heartRunnable, 30000);
            } else {
                connectWebSocket();
            }
        };

        // The socket connection starts independently of the detail request below. Chat and
        // counters can arrive before the player exists.
        connectWebSocket();

        String url = MyApplication.BASE_URL + "live/live/livedetail?live_id=" + live_id;
        // On success, the player starts and the follow button is wired from the detail's shop_id.
        // On failure only a toast is shown and no player is created.
        HttpUtil.get(url, this, new OnResponseListener<LiveDetail>() {
            @Override
            public void onSuccess(String msg, LiveDetail data) {
                initVideoView(data);
                getAttentionStatus(data.getShop_id());
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });

        // Prefetches gifts so the first tap on the gift button can usually open the dialog at
        // once.
        getGiftList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (myConn != null) {
            unbindService(myConn);
            myConn = null;
        }
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (livePlayer != null) {
            livePlayer.pause();
        }
    }

    /**
     * Set when the floating-window service connects. It gives access to the service's callback
     * hook.
     */
    private LiveWindowService.MyBinder myBinder;

    /**
     * On connect it registers a callback that unbinds this connection and clears myConn, so
     * onStart will not unbind a second time.
     */
    public class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (LiveWindowService.MyBinder) service;
            myBinder.setCallback(() -> {
                unbindService(myConn);
                myConn = null;
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Each praise drawable must be a BitmapDrawable, or the cast throws. The end point and
     * provider are set in post, so the view's measured width is known and the end point lands at
     * the top center.
     */
    private void initDivergeView() {
        bitmapList = new ArrayList<>();
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm1, null)).getBitmap());
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm2, null)).getBitmap());
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm3, null)).getBitmap());
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm4, null)).getBitmap());
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm5, null)).getBitmap());
        bitmapList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_praise_sm6, null)).getBitmap());

        divergeView.post(() -> {
            divergeView.setEndPoint(new PointF(divergeView.getMeasuredWidth() / 2f, 0));
            // The provider gets the Object passed to startDiverges. onWebSocketMsg passes a boxed
            // long from 0 to 5, hence the two casts. Example: a time of 1234567 ms mod 6 gives 1,
            // which selects the second bitmap.
            divergeView.setDivergeViewProvider(it -> bitmapList.get((int) (long) it));
        });
    }

    /**
     * The product detail screen always opens. The floating stream window is added only when the
     * room detail is loaded and, on API 23 and above, overlay permission is granted.
     */
    final void gotoResourceDetail(int rid) {
        startActivity(new Intent(LiveActivity.this, ResourceDetailActivity.class).putExtra("rid", rid));
        if (liveDetail == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                toast("需要悬浮弹窗的权限");
                return;
            }
        }

        Intent intent1 = new Intent(LiveActivity.this, LiveWindowService.class);
        intent1.putExtra("url", liveDetail.getPull_flv_url());
        myConn = new MyConn();
        // BIND_AUTO_CREATE starts the service if it is not running. The intent carries the same
        // FLV URL the in-page player uses.
        bindService(intent1, myConn, BIND_AUTO_CREATE);
    }

    /**
     * The label text itself is the follow state. Each tap reads it to choose follow or unfollow.
     * Both paths update optimistically: the label flips before the request, flips back on failure
     * or error, and the button stays disabled until anyhow runs. Unfollowing asks for confirmation
     * first.
     */
    private void initAttentionStatus(CatHouseInfo data, int shopId) {
        if (data.getIs_like() == 1) {
            tvAttention.setText("已关注");
        } else {
            tvAttention.setText("关注");
        }

        tvAttention.setOnClickListener(v -> {
            if (tvAttention.getText().equals("关注")) {
                tvAttention.setEnabled(false);
                Map<String, Object> likeMap = new HashMap<>();
                likeMap.put("shop_id", shopId);
                tvAttention.setText("已关注");
                HttpUtil.postJson("shop/like", LiveActivity.this, likeMap, new OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(String msg, Object o) {

                    }

                    @Override
                    public void onFailure(int code, String msg, String data) {
                        tvAttention.setText("关注");
                    }

                    @Override
                    public void onError() {
                        tvAttention.setText("关注");
                    }

                    @Override
                    public void anyhow() {
                        tvAttention.setEnabled(true);
                    }
                });
            } else {
                AlertUtil.dialog2(LiveActivity.this, "确认取消关注吗？", view -> {
                    tvAttention.setEnabled(false);
                    Map<String, Object> likeMap = new HashMap<>();
                    likeMap.put("shop_id", shopId);
                    tvAttention.setText("关注");
                    HttpUtil.deleteJson("shop/like", LiveActivity.this, likeMap, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object o) {

                        }

                        @Override
                        public void onFailure(int code, String msg, String data) {
                            tvAttention.setText("已关注");
                        }

                        @Override
                        public void onError() {
                            tvAttention.setText("已关注");
                        }

                        @Override
                        public void anyhow() {
                            tvAttention.setEnabled(true);
                        }
                    });
                });
            }
        });
    }

    /**
     * Fetches the shop's info for its follow flag. If this fails, the button keeps its layout text
     * and gets no click handler.
     */
    private void getAttentionStatus(int shopId) {
        String url = "shop/info?shop_id=" + shopId;
        HttpUtil.get(url, this, new OnResponseListener<CatHouseInfo>() {
            @Override
            public void onSuccess(String msg, CatHouseInfo data) {
                initAttentionStatus(data, shopId);
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Does nothing once the gifts are loaded. A failed request leaves giftList null, so the next
     * gift tap tries again.
     */
    private void getGiftList() {
        if (giftList != null) {
            return;
        }
        HttpUtil.get(MyApplication.BASE_URL + "live/live/giftlist",
                LiveActivity.this, new OnResponseListener<GiftEntity>() {
                    @Override
                    public void onSuccess(String msg, GiftEntity data) {
                        giftList = data.getGift();
                    }

                    @Override
                    public void onFailure(int code, String msg, String data) {

                    }

                    @Override
                    public void anyhow() {

                    }
                });
    }

    /**
     * Zero or negative hides the count. Below 1000 the number is shown as is, for example 999.
     * From 1000 up it is shown in thousands with one decimal: 12345 becomes 12.345, then "12.3k".
     * Locale.CHINA keeps the decimal separator a dot.
     */
    private void setLikeNum(int likeNum) {
        if (likeNum <= 0) {
            tvLikeNum.setVisibility(View.GONE);
        } else {
            tvLikeNum.setVisibility(View.VISIBLE);
            if (likeNum < 1000) {
                tvLikeNum.setText(likeNum + "");
            } else {
                tvLikeNum.setText(String.format(Locale.CHINA, "%.1f", (likeNum / 1000f)) + "k");
            }
        }
    }

    /**
     * Keeps the detail for gotoResourceDetail and fills the header from it before the stream
     * starts.
     */
    private void initVideoView(LiveDetail data) {
        liveDetail = data;

        tvHot.setText(data.getView_num() + "人气");
        tvName.setText(data.getTitle());
        setLikeNum(data.getZan_num());

        if (data.getAll_res() > 0) {
            tvResNum.setVisibility(View.VISIBLE);
            tvResNum.setText("" + data.getAll_res());
        } else {
            tvResNum.setVisibility(View.GONE);
        }

        GlideUtil.show(this, data.getImg(), ivHead);

        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                LogUtil.d("onPlayEvent, i:" + i + ",bundle: " + bundle);
                // For event 2009 the two bundle params are read as the video width and height, and
                // vLive is resized to fit them.
                if (i == 2009) {
                    int videoWidth = bundle.getInt("EVT_PARAM1");
                    int videoHeight = bundle.getInt("EVT_PARAM2");

                    // Posting runs the resize on the UI thread after the container is laid out, so
                    // its width and height are real.
                    vContainer.post(() -> {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vLive.getLayoutParams();
                        // Landscape or square video fills the width with its height scaled to keep
                        // the aspect ratio, sits below the status bar plus 50 dp, and gets the
                        // full-screen button. Example: container 1080 wide with 1280x720 video
                        // gives 1080 / 1280 * 720 = 607.5, stored as 607. Using the float w avoids
                        // integer division down to 0.
                        if (videoWidth >= videoHeight) {
                            float w = vContainer.getWidth();
                            layoutParams.width = (int) w;
                            layoutParams.height = (int) (w / videoWidth * videoHeight);
                            layoutParams.topMargin = Utils.getStatusBarHeight(LiveActivity.this)
                                    + Utils.dp2px(LiveActivity.this, 50);
                            ivFullScreen.setVisibility(View.VISIBLE);
                            ivFullScreen.setOnClickListener(v -> {
                                Intent intent = new Intent(LiveActivity.this, FullScreenLiveActivity.class);
                                intent.putExtra("flvUrl", data.getPull_flv_url());
                                startActivity(intent);
                                overridePendingTransition(R.anim.rotate_in, R.anim.alpha_out);
                            });
                        } else {
                            layoutParams.width = vContainer.getWidth();
                            layoutParams.height = vContainer.getHeight();
                            layoutParams.topMargin = 0;
                            ivFullScreen.setVisibility(View.GONE);
                        }
                        vLive.requestLayout();
                    });
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        livePlayer.setPlayerView(vLive);
        // Plays the FLV pull URL as a live FLV stream into vLive.
        livePlayer.startPlay(data.getPull_flv_url(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    /**
     * Serializes the map to JSON. Without a socket the message is dropped and a connection attempt
     * starts instead.
     */
    private void sendWebSocketMsg(HashMap<String, Object> socketParam) {
        if (mWebSocket != null)
            mWebSocket.send(GsonUtil.toString(socketParam));
        else
            connectWebSocket();
    }

    /**
     * Wraps a chat text as a type 2 socket message.
     */
    private void sendWebSocketChatMsg(String Msg) {
        HashMap<String, Object> socketParam = new HashMap<>();
        socketParam.put("type", 2);
        socketParam.put("msg", Msg);
        sendWebSocketMsg(socketParam);
    }

    /**
     * Runs on the main thread through mHandler. Types 7, 8 and 10 become chat lines, 9 a product
     * card, 11 a like, and 12 a counter refresh. Any other type is ignored.
     */
    private void onWebSocketMsg(WSEntity wsEntity) {
        switch (wsEntity.getType()) {
            case 7:
            case 8:
            case 10:
                adapter.addData(wsEntity);
                // Keeps the newest chat line in view.
                rvTalk.smoothScrollToPosition(adapter.getData().size() - 1);
                break;
            case 9:
                // Each push replaces the card's contents and the tvLook listener, so "look" always
                // opens the most recent product.
                clRes.setVisibility(View.VISIBLE);
                GlideUtil.show(this, wsEntity.getCover_url(), ivRes);
                tvRes.setText(wsEntity.getName());
                // Shows the currency sign at normal size and the formatted amount enlarged through
                // HTML.
                tvPrice.setText(Html.fromHtml("¥<big>" + Utils.moneyDisplay("" + wsEntity.getPrice()) + "</big>"));
                tvLook.setOnClickListener(view -> {
                    gotoResourceDetail(wsEntity.getRid());
                });
                break;
            case 11:
                setLikeNum(wsEntity.getZan_num());
                // The current time mod 6 picks one of the six bitmaps at random-looking intervals.
                divergeView.startDiverges(System.currentTimeMillis() % 6);
                break;
            // Refreshes the same counters initVideoView sets from the detail: products, views and
            // likes.
            case 12:
                if (wsEntity.getAll_res() > 0) {
                    tvResNum.setVisibility(View.VISIBLE);
                    tvResNum.setText("" + wsEntity.getAll_res());
                } else {
                    tvResNum.setVisibility(View.GONE);
                }

                tvHot.setText(wsEntity.getView_num() + "人气");
                setLikeNum(wsEntity.getZan_num());
                break;
        }
    }

    private void requestAllNums() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 12);
        map.put("live_id", live_id);
        // Fire and forget: the listener is null and no result is read here. The counters shown
        // come from type 12 socket messages.
        HttpUtil.postJson(MyApplication.BASE_URL + "live/live/clientmsg", LiveActivity.this, map, null);
    }

    private void connectWebSocket() {
        // Once the activity is finishing or destroyed (a configuration change destroys it without
        // finishing), no new connection is made. This also stops pending reconnects that fire
        // during or after teardown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Created once and reused for every reconnect.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }

        // Clears any pending heartbeat or reconnect first, so a connect started by the heartbeat
        // or a failure leaves no second attempt queued. It also drops queued message dispatches.
        mHandler.removeCallbacksAndMessages(null);

        Request request = new Request.Builder()
                .url(WS_URL)
                .build();

        // Each call opens a new socket. The listener's callbacks run on OkHttp threads, not the
        // main thread.
        okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogUtil.d("webSocket onOpen : " + response);

                // Set before the join message so sendWebSocketMsg sends it instead of
                // reconnecting.
                mWebSocket = webSocket;

                // The join message, type 1 with room and user, is sent first. Then requestAllNums
                // asks for counters, and the heartbeat chain starts 30 seconds later.
                HashMap<String, Object> socketParam = new HashMap<>();
                socketParam.put("live_id", live_id);
                socketParam.put("uid", uid);
                socketParam.put("type", 1);
                sendWebSocketMsg(socketParam);
                requestAllNums();

                mHandler.postDelayed(heartRunnable, 30000);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtil.d("webSocket onMessage, String : " + text);
                // Only text wrapped in braces is parsed. Other text and parse errors are logged
                // and dropped.
                if (text.startsWith("{") && text.endsWith("}")) {
                    try {
                        WSEntity wsEntity = GsonUtil.gson().fromJson(text, WSEntity.class);
                        // Hands the view work to the main thread.
                        mHandler.post(() -> onWebSocketMsg(wsEntity));
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                LogUtil.d("webSocket onMessage, ByteString : " + bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LogUtil.d("webSocket onClosing, code : " + code + ",reason: " + reason);
                mHandler.removeCallbacksAndMessages(null);
                // This code and reason pair is exactly what onDestroy sends, so a close started by
                // this screen does not reconnect. Any other close retries after 3 seconds.
                if (code == 4444 && "exitLive".equals(reason)) {
                    return;
                }
                mHandler.postDelayed(LiveActivity.this::connectWebSocket, 3000);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                LogUtil.d("webSocket onClosed, code : " + code + ",reason: " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogUtil.d("webSocket onFailure, t : " + t.getMessage() + ",response: " + response);
                mHandler.removeCallbacksAndMessages(null);
                // A failed or dropped connection retries every 3 seconds for as long as the
                // activity is neither finishing nor destroyed; connectWebSocket returns early
                // after that.
                mHandler.postDelayed(LiveActivity.this::connectWebSocket, 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebSocket != null) {
            // onClosing recognises this exact code and reason and skips the reconnect.
            mWebSocket.close(4444, "exitLive");
        }
        if (okHttpClient != null) {
            // After this shutdown the client cannot start new calls. The isFinishing and
            // isDestroyed check in connectWebSocket keeps later reconnects from using it.
            okHttpClient.dispatcher().executorService().shutdown();
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (vLive != null) {
            vLive.onDestroy();
        }
        // Runs last, so runnables posted by socket callbacks during the steps above are discarded
        // too.
        mHandler.removeCallbacksAndMessages(null);
    }
}
