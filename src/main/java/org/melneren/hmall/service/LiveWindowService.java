package org.melneren.hmall.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.melneren.hmall.R;
import org.melneren.hmall.util.Utils;

/**
 * Floating live window. LiveActivity binds this service with the stream address in the "url"
 * extra when the user leaves the live room for a resource; the stream then goes on playing in a
 * small window above other screens. The window lives as long as the binding: LiveActivity unbinds
 * when the user comes back, and the close button asks it to unbind through the binder's callback.
 */
public class LiveWindowService extends Service {

    private final MyBinder binder = new MyBinder();
    private WindowManager windowManager;
    private View windowView;
    private TXCloudVideoView vLive;
    private TXLivePlayer livePlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onBind only once for an Intent until every client has unbound. A second
        // bind with another url opens no new window and does not change the stream.
        showWindow(intent.getStringExtra("url"));
        return binder;
    }

    private void showWindow(String url) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // No parent view, because the window manager hosts this view with the params below.
        windowView = LayoutInflater.from(this).inflate(R.layout.layout_live_window, null);
        vLive = windowView.findViewById(R.id.vLive);
        windowView.findViewById(R.id.ivClose).setOnClickListener(v -> binder.close());

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // LiveActivity starts this service only once the overlay permission is granted.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so focus stays with the app underneath and touches outside the window
        // pass through. Touches inside still reach the close button.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // Top corner at the end side. y moves the window 80dp down from the top.
        params.gravity = Gravity.END | Gravity.TOP;
        // 120 by 200 dp, converted to pixels for this screen's density.
        params.width = Utils.dp2px(this, 120);
        params.height = Utils.dp2px(this, 200);
        params.y = Utils.dp2px(this, 80);
        windowManager.addView(windowView, params);

        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(vLive);
        // Live FLV play type, so url must be an FLV stream address.
        livePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    /**
     * Runs after the last client unbinds. The stream is stopped before the view it draws on is
     * destroyed, and the window is removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (vLive != null) {
            vLive.onDestroy();
        }
        // windowView is set only after windowManager is, so this also guards windowManager.
        // Nulling it prevents a second removal.
        if (windowView != null) {
            windowManager.removeView(windowView);
            windowView = null;
        }
    }

    public class MyBinder extends Binder {
        private Callback callback;

        /**
         * The callback unbinds the service, which closes the window.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        /**
         * With no callback set, the close button does nothing and the window stays until the
         * client unbinds.
         */
        private void close() {
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    public interface Callback {
        void onClose();
    }
}
