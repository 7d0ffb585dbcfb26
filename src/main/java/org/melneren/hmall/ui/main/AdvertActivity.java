/*
 * Shows the launch advert for a countdown and then moves on to the login screen or the main
 * screen. initView first tries the banner cached on disk by the previous launch; if it parses,
 * that image is shown, otherwise a bundled video plays through ExoPlayer, and both paths start the
 * same countdown animation. It then asks the server for the current banner list and only stores
 * the first entry in the cache, so a new advert takes effect on the next launch. The countdown
 * built by prepareAnimator drives the ring drawable and, when it ends, the navigation.
 */
package org.melneren.hmall.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.view.CountdownDrawable;
import org.melneren.hmall.ui.view.RatioImageView;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.FileUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 广告页
 */
public class AdvertActivity extends BaseActivity {
    /**
     * image and iv_image load the same picture; the pre-draw check in initView leaves only one of
     * them visible, depending on how tall the image is against the screen.
     */
    RatioImageView image;
    private PlayerView playerView;
    ImageView progress;
    ImageView iv_image;

    RelativeLayout rl_launch;
    RelativeLayout rlBottom;

    /**
     * The banner on display. It stays null until a cached banner parses, and is set to an empty
     * BannerBean on the video path.
     */
    private BannerBean info;

    @Override
    public boolean checkClipBoard() {
        return false;
    }

    private CountdownDrawable mCdDrawable;
    private Animator mAnimator;
    private int height;
    private ExoPlayer player;


    @Override
    protected int getLayoutId() {
        return R.layout.advert_activity;
    }

    //倒计时秒数
    private int duration=5;

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        image = findViewById(R.id.iv_launch);

        playerView = findViewById(R.id.playerView);

        progress = findViewById(R.id.iv_progress);

        iv_image = findViewById(R.id.iv_image);
        rl_launch = findViewById(R.id.rl_launch);
        rlBottom = findViewById(R.id.rlBottom);



        mCdDrawable = new CountdownDrawable(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size),
                getResources().getColor(R.color.bgPressedGray),
                getResources().getColor(R.color.bg_gray),
                getResources().getColor(R.color.black),
                5,
                getResources().getColor(R.color.black));

        progress.setImageDrawable(mCdDrawable);
        progress.setVisibility(View.GONE);

        // 设置倒计时距顶部高度
        ConstraintLayout.LayoutParams mConstraintParams = (ConstraintLayout.LayoutParams)progress.getLayoutParams();
        // Pushes the countdown ring down by the status bar height so it is not drawn under it;
        // requestLayout applies the new margin.
        mConstraintParams.topMargin = Utils.getStatusBarHeight(this);
        progress.requestLayout();

        //屏幕高度
        int  screenHeight =this.getWindowManager().getDefaultDisplay().getHeight();

        // 图片高度加50dp超过屏幕高度时改用iv_image显示，否则用image显示
        image.getViewTreeObserver().addOnPreDrawListener(
                () ->
                {
                    // Runs before every frame, so the choice follows the image's current measured
                    // height; returning true lets the frame draw. Example: on a 1920 px screen
                    // where 50 dp is 150 px, an image 1800 px tall gives 1950 > 1920, so iv_image
                    // is shown instead.
                    height = image.getHeight(); //获取高度

                    if (screenHeight < (height + Utils.dp2px(this,50)))
                    {
                        image.setVisibility(View.GONE);
                        iv_image.setVisibility(View.VISIBLE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        iv_image.setVisibility(View.GONE);
                    }

                    return true;
                });

        // Slot 2 holds the banner saved by the previous launch's request below. A parse failure is
        // only logged and handled as if there were no cache.
        String cacheJson = FileUtil.getCacheJson(2);
        if (cacheJson != null) {
            BannerBean bannerBean = null;
            try {
                bannerBean = GsonUtil.gson().fromJson(cacheJson, BannerBean.class);
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }
            if (bannerBean != null) {
                this.info = bannerBean;
                setData();
            }
        }

        // Video fallback when no cached banner was usable. The advert container and bottom bar are
        // hidden, and info gets an empty bean rather than staying null.
        if (info == null) {
            info = new BannerBean();
            playerView.setVisibility(View.VISIBLE);
            rl_launch.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            duration= 5;
            player = new SimpleExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            playerView.setUseController(false);

            RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);
            Uri parse = RawResourceDataSource.buildRawResourceUri(R.raw.tt);
            DataSpec dataSpec = new DataSpec(parse);
            try {
                // Opening the data source with the raw resource spec is what makes getUri() below
                // return that resource's URI; if opening fails, the error is only printed.
                rawResourceDataSource.open(dataSpec);
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
            }

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, // context
                    Util.getUserAgent(AdvertActivity.this, "myExoPlayer"));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(rawResourceDataSource.getUri());
            player.setPlayWhenReady(true);
            player.prepare(mediaSource);
            //显示倒计时并重新开始动画
            progress.setVisibility(View.VISIBLE);
            if (mAnimator != null){
                mAnimator.cancel();
            }
            mAnimator = prepareAnimator();
            mAnimator.start();
            // Cancelling an Animator also delivers onAnimationEnd to its listeners after
            // onAnimationCancel. This tap therefore acts as a skip: the ring hides and the end
            // handler in prepareAnimator navigates straight away.
            progress.setOnClickListener(view ->
            {
                if (mAnimator != null)
                    mAnimator.cancel();
            });
        }

        // The result never changes what is on screen now. It only refreshes or clears the cache
        // read at the start of the next launch.
        HttpUtil.get("banner/index?type=6", this, new OnResponseListener<List<BannerBean>>() {
            @Override
            public void anyhow() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(String message, List<BannerBean> data) {
                // A null or empty list deletes the cache, so the next launch falls back to the
                // bundled video.
                if (data != null && data.size() > 0){
                    FileUtil.saveCacheJson(GsonUtil.toString(data.get(0)), 2);

                    // Joins all returned banner ids with commas for the exposure report, e.g. ids
                    // 7, 9 and 12 give "7,9,12".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            sb.append(data.get(i).getId());
                        } else {
                            sb.append(",");
                            sb.append(data.get(i).getId());
                        }
                    }
                    AnalysisTask.exposure(1, sb.toString());
                } else {
                    // 删除以前的
                    FileUtil.deleteCacheJson(2);
                }
            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        }, false,false);

        rl_launch.setOnClickListener(view -> {
            // On the video path rl_launch is hidden, so this only fires for a cached banner.
            // Cancelling a running countdown also runs its end handler, so the login or main
            // screen is started and this activity finishes alongside the jump below.
            if (info != null) {
                if (mAnimator.isRunning())
                    mAnimator.cancel();
                Utils.jumpPage(this, info.getJump_type_id(), info.getJump_url());
                AnalysisTask.create("启动广告页", 2)
                        .addEventName("开屏展示")
                        .addEventValue(String.valueOf(info.getId()))
                        .addTargetPage(String.valueOf(info.getJump_type_id()))
                        .addTargetValue(info.getJump_url())
                        .report();
            }
        });
    }

    /**
     * Left empty so the back key does nothing and the advert cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {

    }

    private void setData() {
        // Both candidate views get the image; the pre-draw check decides which one is visible.
        GlideUtil.show(this, info.getImg_url(), image);
        GlideUtil.show(this, info.getImg_url(), iv_image);
        //显示倒计时并重新开始动画
        progress.setVisibility(View.VISIBLE);
        if (mAnimator != null){
            mAnimator.cancel();
        }
        mAnimator = prepareAnimator();
        mAnimator.start();

        AnalysisTask.create("启动广告页", 1)
                .addEventName("开屏展示")
                .addEventValue(String.valueOf(info.getId()))
                .report();
        progress.setOnClickListener(view ->
        {
            if (mAnimator != null)
                mAnimator.cancel();
        });
    }


    private Animator prepareAnimator() {
        // 首先拿到当前的用户信息
        LoginUser loginUser = HMAgent.get().getLoginUser();

        AnimatorSet animatorSet = new AnimatorSet();
        // ObjectAnimator calls the drawable's setters for "progress" and "showNumber" by name.
        // Example: with duration 5, both run for 5000 ms linearly, the ring going from 1 to 0 and
        // the number from 5 down to 0.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mCdDrawable, "progress", 1, 0);
        progressAnimator.setDuration(duration *1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //动画开启时显示
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后隐藏
                progress.setVisibility(View.GONE);

                if (loginUser == null) {
                    startActivity(new Intent(AdvertActivity.this, LoginEnterActivity.class));
                } else {
                    startActivity(new Intent(AdvertActivity.this, MainActivity.class));
                }

                // Finishing removes the advert from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //动画取消后隐藏
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //倒计时数字从duration递减到0
        ObjectAnimator textAnimator = ObjectAnimator.ofInt(mCdDrawable, "showNumber", duration, 0);
        textAnimator.setDuration(duration *1000);
        textAnimator.setInterpolator(new LinearInterpolator());
        // playTogether starts both animators at once. Only progressAnimator carries the listener,
        // so its end alone triggers navigation.
        animatorSet.playTogether(progressAnimator, textAnimator);
        return animatorSet;
    }


    @Override
    public boolean isAlertPush() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // player exists only on the video path. It is detached from the view before release and
        // set to null, so a second call skips it.
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
