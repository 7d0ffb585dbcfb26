/*
 * Shows the detail screen for one resource scheme whose id arrives in the launching intent.
 * initView wires the banner, action buttons, tag list and video player, then asks
 * ReleaseSchemeDetailSimplePresenter for the scheme. setResourceSchemeDetail and the update
 * methods repaint the views from a ResourceScheme. The banner shows either one video entry or the
 * image list, never both, and the ExoPlayer used for video lives from initPlayer until onDestroy.
 * Two private dialogs let the user call a number directly or first submit a new caller number to
 * the server.
 */
package org.melneren.hmall.ui.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.ruffian.library.widget.RTextView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.dialog.ShareResourceSchemeDialog;
import org.melneren.hmall.entity.BannerBean;
import org.melneren.hmall.entity.CallData2;
import org.melneren.hmall.entity.ChangeCallResult;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.main.adapter.BvpAdapter;
import org.melneren.hmall.ui.resource.adapter.TagAdapter;
import org.melneren.hmall.ui.resource.adapter.TagSpacingItemDecoration;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.ExoCache;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Activity whose layout comes from getLayoutId; BaseActivity supplies mActivity, login checks,
 * toasts and the progress dialog used below.
 */
public class ResourceSchemeDetailActivity extends BaseActivity {

    private BannerViewPager<BannerBean> mBannerViewPager;
    private TextView mUserNameTv;
    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private ConstraintLayout mRelationshipCl;
    private ImageView mCoverIv;
    private TextView mRelationshipTitleTv;
    private TextView mDescTv;
    private TextView mFollowTv;
    private TextView mLikeTv;
    private TextView mCollectionTv;
    private TextView mShareTv;
    private TextView mRelationshipDescTv;
    private RelativeLayout mTopRl;
    private RelativeLayout mVideoTips;
    private PlayerView playerView;
    /**
     * Created in initPlayer and released in onDestroy; setResourceSchemeDetail prepares it with
     * the video source, so it must exist before details are drawn.
     */
    private ExoPlayer exoPlayer;
    /**
     * Holds the loaded scheme in mResourceScheme and performs like, collect, follow, share and
     * detail requests for this screen.
     */
    private ReleaseSchemeDetailSimplePresenter mSimplePresenter;
    /**
     * Id read from the "extraID" extra; passed unchanged to the presenter for like, collect and
     * detail calls.
     */
    private String resourceSchemeId;

    /*
     * 启动详情Activity
     */

    public static void start(Context context, String id) {
        // The extra key must match the one initView reads, or the screen finds no id.
        Intent intent = new Intent(context, ResourceSchemeDetailActivity.class);
        intent.putExtra("extraID", id);
        context.startActivity(intent);
    }



    /**
     * Runs once per screen: binds views, installs listeners, requests the detail data and only
     * then builds the player.
     */
    @Override
    protected void initView() {
        super.initView();
        playerView = findViewById(R.id.playerView);
        if (getIntent() != null && getIntent().getExtras() != null) {
            resourceSchemeId = getIntent().getStringExtra("extraID");
            if (TextUtils.isEmpty(resourceSchemeId)) {
                ToastUtils.showShort("资源不存在");
                finish();
            }
        }
        //初始Presenter
        mSimplePresenter = new ReleaseSchemeDetailSimplePresenter(this);
        // Back arrow simply closes the screen; the player is released later in onDestroy.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
//初始化控件与事件
        mBannerViewPager = findViewById(R.id.vBanner);
        // Every banner page gets its image scaled to fit inside the view without cropping,
        // whatever page position the pager reports.
        mBannerViewPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ((ImageView) page.findViewById(R.id.imageView)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        ViewPager2 baseCustomCenterScaleCarouseViewPager = mBannerViewPager.findViewById(R.id.vp_main);
        // Listens on the ViewPager2 inside the banner so the page counter tracks the selected
        // page.
        baseCustomCenterScaleCarouseViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                RTextView bannerTipsTv = findViewById(R.id.banner_tips);
                // The counter is only made visible when the player is hidden, so in video mode it
                // stays hidden even as pages change.
                if (mBannerViewPager.getAdapter().getItemCount() > 0) {
                    if (playerView.getVisibility() == View.GONE) {
                        bannerTipsTv.setVisibility(View.VISIBLE);
                    }
                    // Shows the one-based page over the total, for example the first of three
                    // images reads "1/3".
                    bannerTipsTv.setText((mBannerViewPager.getCurrentItem() + 1) + "/" + mBannerViewPager.getData().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        mUserNameTv = findViewById(R.id.tv_user_name);
        mTopRl = findViewById(R.id.rl_top);
        mVideoTips = findViewById(R.id.rl_video_tips);
        mLikeTv = findViewById(R.id.tv_like);
        mCollectionTv = findViewById(R.id.tv_collection);
        mShareTv = findViewById(R.id.tv_share);
        mItemPriceTv = findViewById(R.id.tv_item_price);
        // 5dp is both the indicator gap and the unchecked slider width; 15dp is the checked width,
        // giving a wider pill for the current page.
        int mPageMargin = Utils.dp2px(mActivity, 5f);
        int mPageWidth = Utils.dp2px(mActivity, 15f);
        mBannerViewPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(View clickedView, int position) {
                // Entries whose URL contains "mp4" are the video entry, so tapping them does
                // nothing; any other tap opens GalleryActivity with every non-video URL and the
                // tapped position as the start index.
                String img_url = mBannerViewPager.getData().get(position).getImg_url();
                if (!img_url.contains("mp4")) {
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int i = 0; i < mBannerViewPager.getData().size(); i++) {
                        BannerBean bean = mBannerViewPager.getData().get(i);
                        if (!bean.getImg_url().contains("mp4")) {
                            imgs.add(bean.getImg_url());
                        }
                    }
                    Intent intent = new Intent(mActivity, GalleryActivity.class);
                    intent.putStringArrayListExtra("imgs", imgs);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }

        });
        // Indicator style 4 with half-transparent white for unselected and solid white for the
        // selected page; create() must come last so the banner starts with these settings.
        mBannerViewPager.setIndicatorStyle(4)
                .setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.WHITE)
                .setIndicatorSliderGap(mPageMargin)
                .setIndicatorSliderWidth(mPageMargin, mPageWidth)
                .setAdapter(new BvpAdapter(this))
                .create();
        mTitleTv = findViewById(R.id.tv_title);
        mTimeTv = findViewById(R.id.tv_time);
        mContentTv = findViewById(R.id.tv_content);

        mRelationshipCl = findViewById(R.id.cl_relationship);
        mCoverIv = findViewById(R.id.iv_relationship_cover);
        mRelationshipTitleTv = findViewById(R.id.tv_item_title);
        mRelationshipDescTv = findViewById(R.id.tv_item_desc);
        // The secondary description under the linked item stays hidden even though
        // setResourceSchemeDetail fills its text.
        mRelationshipDescTv.setVisibility(View.GONE);
        mLikeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like, collect and follow all follow the same rule: a logged-in user triggers the
                // presenter request, anyone else is sent to login.
                if (isLogin()) {
                    mSimplePresenter.likeResource(resourceSchemeId);
                } else {
                    gotoLogin();
                }
            }
        });
        mCollectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    mSimplePresenter.collectResource(resourceSchemeId);
                } else {
                    gotoLogin();
                }
            }
        });
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share is ignored until the presenter holds a loaded scheme.
                if (mSimplePresenter.mResourceScheme == null) return;
                // The dialog is built on the first share tap with the scheme loaded at that moment
                // and then reused; its callback hands the chosen share code back to the presenter.
                if (mShareResourceSchemeDialog == null) {
                    mShareResourceSchemeDialog = new ShareResourceSchemeDialog(mSimplePresenter.mResourceScheme,
                            share_code -> mSimplePresenter.share(share_code));
                }
                mShareResourceSchemeDialog.show(getSupportFragmentManager(), ResourceSchemeDetailActivity.class.getSimpleName());
            }
        });
        mDescTv = findViewById(R.id.tv_user_desc);
        mFollowTv = findViewById(R.id.tv_focus);
        mFollowTv.setOnClickListener((v) -> {
            if (isLogin()) {
                mSimplePresenter.focus();
            } else {
                gotoLogin();
            }
        });


        mTagsRv = findViewById(R.id.rv_tags);
        // Tags flow left to right in rows, wrapping like words, with 5dp spacing between chips.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mTagsRv.setLayoutManager(flexboxLayoutManager);
        mTagsRv.addItemDecoration(new TagSpacingItemDecoration(SizeUtils.dp2px(5f)));
        // The adapter starts empty; setResourceSchemeDetail fills it once the detail arrives.
        mTagAdapter = new TagAdapter(false);
        mTagsRv.setAdapter(mTagAdapter);

        //获取详情数据
        mSimplePresenter.getDetail(resourceSchemeId);
        //exoplayer初始化
        initPlayer();
    }

    /**
     * Null until the first share tap; kept so repeated taps reuse one dialog instance.
     */
    public ShareResourceSchemeDialog mShareResourceSchemeDialog;

    /*
     * 初始化播放器
     */
    private void initPlayer() {
        // Player with default settings; it stays idle until setResourceSchemeDetail prepares a
        // video source.
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(exoPlayer);
        // Fast-forward, rewind and play buttons are taken from the default controller layout and
        // hidden, so playback is started only through the tip overlay.
        ImageButton fastForwardButton = playerView.findViewById(R.id.exo_ffwd);
        ImageButton rewindButton = playerView.findViewById(R.id.exo_rew);
        ImageButton playButton = playerView.findViewById(R.id.exo_play);
        fastForwardButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);


        // The buttons are hidden again on timeline and state changes so that they remain hidden
        // after each player update.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);


                fastForwardButton.setVisibility(View.GONE);
                rewindButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtil.d("onPlayerStateChanged: " + playWhenReady + "," + playbackState);
                // When playback is requested the tip overlay and controller are hidden; when
                // paused or not yet requested the overlay returns so the user can tap it to
                // resume.
                if (playWhenReady) {
                    mVideoTips.setVisibility(View.GONE);
                    playerView.hideController();
                } else {
                    mVideoTips.setVisibility(View.VISIBLE);
                }
                fastForwardButton.setVisibility(View.GONE);
                rewindButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged; the overlay and banner stay as they were.
                LogUtil.d(error.getMessage());
            }
        });
        // Tapping the overlay is the only place here that asks the player to start playing.
        mVideoTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exoPlayer.setPlayWhenReady(true);
            }
        });
    }

    /*
     *
     * 更新关注状态
     */
    public void updateFollow(ResourceScheme mResourceScheme) {
        // An is_follow value of 1 means followed. Any other value renders the unfollowed style. A
        // case without a shop keeps the button as it is.
        if (mResourceScheme.getShop() == null) return;
        // All three expressions check the same is_follow value, so text, background and text
        // colour always change together.
        mFollowTv.setText(mResourceScheme.getShop().getIs_follow() == 1 ? "已关注" : "关注");
        mFollowTv.setBackgroundResource(mResourceScheme.getShop().getIs_follow() == 1 ? R.drawable.shape_ffffff_r45_ff3672 : R.drawable.shape_ff3672_r45);
        mFollowTv.setTextColor(getResources().getColor(mResourceScheme.getShop().getIs_follow() == 1 ? R.color.colorFF3672 : R.color.white));
    }

    /*
     *
     * 点赞状态
     */
    public void updateLike(ResourceScheme mResourceScheme) {
        // Two state rows, checked and default; both get the same colour, so the tint depends only
        // on is_like and not on the view state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(mActivity, mResourceScheme.getIs_like() == 1 ? R.color.colorE85040 : R.color.color999999),
                ContextCompat.getColor(mActivity, mResourceScheme.getIs_like() == 1 ? R.color.colorE85040 : R.color.color999999),

        };
        // The tint is applied only on API 23 and above; older devices show the drawable with its
        // own colours.
        ColorStateList myColorStateList = new ColorStateList(states, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLikeTv.setCompoundDrawableTintList(myColorStateList);
        }
        // The like icon is set at the start side, picking the filled or outline drawable from
        // is_like, and the text becomes the like count.
        mLikeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mResourceScheme.getIs_like() == 1 ? R.drawable.ic_zan_y : R.drawable.ic_zan_n, 0, 0, 0);
        mLikeTv.setText(mResourceScheme.getZan_num().toString());

    }

    /*
     * 分享
     */
    public void updateShare(ResourceScheme mResourceScheme) {
        // Shows the share count as a whole number, for example a count of 12 shows "12".
        mShareTv.setText(mResourceScheme.getShare_num().intValue() + "");
    }

    /*
     * 收藏状态
     */
    public void updateCollect(ResourceScheme mResourceScheme) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(mActivity, mResourceScheme.getIs_collect() == 1 ? R.color.colorE85040 : R.color.color999999),
                ContextCompat.getColor(mActivity, mResourceScheme.getIs_collect() == 1 ? R.color.colorE85040 : R.color.color999999),

        };
        ColorStateList myColorStateList = new ColorStateList(states, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCollectionTv.setCompoundDrawableTintList(myColorStateList);
        }

        mCollectionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(mResourceScheme.getIs_collect() == 1 ? R.drawable.ic_colloect_y : R.drawable.ic_collect_n, 0, 0, 0);
        mCollectionTv.setText(mResourceScheme.getCollect_num().toString());
    }


    TextView mItemPriceTv;

    /*
     * 更新UI
     */
    public void setResourceSchemeDetail(ResourceScheme data) {
        // Shop name, avatar and the tap into the shop screen are set only when the scheme has a
        // shop; otherwise the header keeps its previous content.
        if (data.getShop() != null) {
            mUserNameTv.setText(data.getShop().getName());
            GlideUtil.show(this, data.getShop().getLogo(), (ImageView) findViewById(R.id.userAvatar), GlideUtil.headImgOptions());
            // Opens the shop's IndexActivity with its id; any exception while building or starting
            // the intent is printed and the tap is ignored.
            findViewById(R.id.cl_top).setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(this, IndexActivity.class);
                    intent.putExtra("shopId", data.getShop().getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        mTitleTv.setText(data.getTitle());
        mTimeTv.setText(data.getCreate_time());
        mContentTv.setText(data.getContent());
        // Top area height follows the first image's aspect ratio scaled to screen width, capped at
        // half the screen height.
        if (data.getImg_info() != null) {
            // Example: a 800 wide by 600 high image on a 1080px screen gives 600/800*1080 = 810px.
            // Width 0 with height 0 yields NaN, which casts to 0 and falls through to the 16:9
            // default.
            int height = (int) (data.getImg_info().getHeight() * 1.0 / data.getImg_info().getWidth() * Utils.getScreenWidth(mActivity));
            // A non-positive result falls back to 16:9; with a 1080px screen that is 1080/16 = 67
            // by integer division, times 9 = 603px.
            if (height <= 0) {
                mTopRl.getLayoutParams().height = (Utils.getScreenWidth(mActivity)) / 16 * 9;
            } else {
                // Example: on a 2340px tall screen the cap is 1170px, so the 810px result above is
                // kept while a very tall image is cut to 1170px.
                mTopRl.getLayoutParams().height = Math.min(Utils.getScreenHeight(this) / 2, height);
            }
        } else {
            mTopRl.getLayoutParams().height = (Utils.getScreenWidth(mActivity)) / 16 * 9;
        }
        // The banner list holds either the single video URL or all non-empty image URLs; a video
        // takes priority and the images are then not added.
        List<BannerBean> list = new ArrayList<>();
        // In video mode the overlay appears, the player is prepared and shown, and the page
        // counter is hidden.
        if (!TextUtils.isEmpty(data.getVideo_url())) {
            mVideoTips.setVisibility(View.VISIBLE);
            BannerBean bean = new BannerBean();
            bean.setImg_url(data.getVideo_url());
            list.add(bean);
            // Network reads go through an HTTP source with "exoplayer" as user agent, wrapped in
            // the shared ExoCache.
            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("exoplayer");
            // Long.MAX_VALUE as fragment size writes each cached video as one unsplit cache file.
            CacheDataSinkFactory cacheDataSinkFactory = new CacheDataSinkFactory(ExoCache.getInstance(), Long.MAX_VALUE);
            // Reads block while another reader holds the cached span, and cache read errors fall
            // back to the network source instead of failing playback.
            CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(ExoCache.getInstance(), dataSourceFactory, new FileDataSource.Factory(), cacheDataSinkFactory, CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(data.getVideo_url()));
            // Prepare only loads the source; playback waits for a tap on the overlay because
            // playWhenReady is not set here.
            exoPlayer.prepare(videoSource);
            playerView.setVisibility(View.VISIBLE);
            findViewById(R.id.banner_tips).setVisibility(View.GONE);
        } else if (!data.getImgs().isEmpty()) {
            playerView.setVisibility(View.GONE);
            findViewById(R.id.banner_tips).setVisibility(View.VISIBLE);
            for (String url : data.getImgs()) {
                if (!TextUtils.isEmpty(url)) {
                    BannerBean bean = new BannerBean();
                    bean.setImg_url(url);
                    list.add(bean);
                }
            }
        }
        // Replaces the banner data, jumps to the first page without animation and restarts auto
        // scrolling, so a reload always begins at page one.
        mBannerViewPager.refreshData(list);
        mBannerViewPager.setCurrentItem(0, false);
        mBannerViewPager.startLoop();

        // Each updater reads its own fields from the same scheme, so the counts and states all
        // come from this one response.
        updateLike(data);
        updateCollect(data);
        updateFollow(data);
        updateShare(data);

        mShareTv.setText(data.getShare_num() + "");
        //item关联数据
        if (data.getResource() == null) {
            // The linked item card is shown only when the scheme has a resource; tapping it opens
            // ResourceDetailActivity with that resource's id as "rid".
            mRelationshipCl.setVisibility(View.GONE);
        } else {
            mRelationshipCl.setVisibility(View.VISIBLE);
            mRelationshipCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ResourceSchemeDetailActivity.this, ResourceDetailActivity.class);
                    intent.putExtra("rid", data.getResource().getId());
                    startActivity(intent);
                }
            });
            // Price, title and cover come from the linked resource; the description view gets the
            // name too but stays hidden.
            mItemPriceTv.setText(data.getResource().getPrice());
            mRelationshipTitleTv.setText(data.getResource().getName());
            mRelationshipDescTv.setText(data.getResource().getName());
            GlideUtil.show(this, data.getResource().getCover_url(), mCoverIv);
        }
        //如果返回有标签
        if (data.getTags() != null) {
            // The tag list is checked for presence, while the adapter receives the tag models
            // built by the scheme.
            mTagAdapter.setNewData(data.getTagModels());
        }
        // The shop description line shows the scheme's tag text.
        mDescTv.setText(data.getTagStr());
    }

    /**
     * Target of the flexbox tag layout and spacing set up in initView.
     */
    @BindView(R.id.rv_tags)
    RecyclerView mTagsRv;
    private TagAdapter mTagAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_scheme_detail;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Releases the banner and the player; a playing player is stopped first, and after release the
     * player cannot be used again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBannerViewPager.onDestroy();
        if (exoPlayer.isPlaying()) {
            exoPlayer.stop();
        }
        exoPlayer.release();
    }

    /**
     * Banner loop follows the activity lifecycle: resumed here and paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBannerViewPager.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mBannerViewPager.onPause();
    }

    /**
     * At most one call dialog is kept; showCall replaces it and the close, call and number change
     * paths dismiss it.
     */
    private AlertDialog callDialog;

    /**
     * Shows the caller number from the call data and offers three actions: change the caller
     * number, call now, or close.
     */
    private void showCall(CallData2 callData, Integer resourceId) {
        // Any earlier call dialog is dismissed and dropped so only one is on screen.
        if (callDialog != null) {
            if (callDialog.isShowing()) {
                callDialog.dismiss();
            }
            callDialog = null;
        }
        View v = LayoutInflater.from(this).inflate(R.layout.alert_call1, null);
        ImageView ivClose = v.findViewById(R.id.ivClose);
        TextView tvPhone = v.findViewById(R.id.tvPhone);
        TextView tvChange = v.findViewById(R.id.tvChange);
        TextView tvCall = v.findViewById(R.id.tvCall);
        // Not cancelable by back or outside touch, so the user must use one of the three buttons.
        callDialog = new AlertDialog.Builder(this, R.style.dialog84).setView(v).setCancelable(false).create();
        tvPhone.setText(callData.getCaller_number());
        // Reports the change event with the resource id, then opens the number change dialog on
        // top of this one.
        tvChange.setOnClickListener(v13 -> {
            AnalysisTask.create("资源详情页", 2).addEventName("拨打弹窗修改主叫号码").addEventValue(String.valueOf(resourceId)).report();
            showChange(callData, resourceId);
        });
        // Dials the phone from the call data, reports the event, opens call feedback and dismisses
        // the dialog.
        tvCall.setOnClickListener(v12 -> {
            Utils.callPhone(mActivity, callData.getPhone());
            AnalysisTask.create("资源详情页", 2).addEventName("拨打弹窗立即呼叫").addEventValue(String.valueOf(resourceId)).report();
            AlertUtil.callFeedback(mActivity, 1, resourceId);
            callDialog.dismiss();
        });
        ivClose.setOnClickListener(view -> {
            if (callDialog != null) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                callDialog = null;
            }
        });
        // The window is centred before show so the dialog opens in the middle of the screen.
        Window window = callDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        callDialog.show();
    }

    /**
     * Collects a new caller number, posts it with the bind id and, on success, dials the number
     * returned by the server.
     */
    private void showChange(CallData2 callData, Integer resourceId) {
        View v = LayoutInflater.from(this).inflate(R.layout.alert_change_call, null);
        EditText editText = v.findViewById(R.id.editText);
        TextView tvCancel = v.findViewById(R.id.tvCancel);
        TextView tvSubmit = v.findViewById(R.id.tvSubmit);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog84).setView(v).setCancelable(false).create();
        tvSubmit.setOnClickListener(v1 -> {
            String mobile = editText.getText().toString();
            // An empty field asks for a number; anything not 11 characters long or not starting
            // with "1" asks for a correct one. For example "12345" fails on length.
            if (mobile.equals("")) {
                AlertUtil.singleToast("请输入手机号");
            } else if (!mobile.startsWith("1") || mobile.length() != 11) {
                AlertUtil.singleToast("请输入正确的手机号");
            } else {
                // After a valid entry both dialogs are closed before the request, so a failure
                // leaves no dialog on screen, only a toast.
                if (callDialog != null) {
                    if (callDialog.isShowing()) {
                        callDialog.dismiss();
                    }
                    callDialog = null;
                }
                dialog.dismiss();
                showProgressDialog("提交中...");
                // The request body carries the typed mobile and the bind_id from the call data.
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("bind_id", callData.getBind_id());
                // Posts to the updatecall path under MyApplication.BASE_URL; the response is
                // parsed as a ChangeCallResult.
                HttpUtil.postJson(MyApplication.BASE_URL + "callrecode/call_recode/updatecall", this, map, new OnResponseListener<ChangeCallResult>() {
                    @Override
                    public void onSuccess(String hint, ChangeCallResult changeCallResult) {
                        // Dials the x_number from the response rather than the typed number, then
                        // reports the event and opens call feedback.
                        Utils.callPhone(mActivity, changeCallResult.getX_number());
                        AnalysisTask.create("资源详情页", 2).addEventName("修改主叫号码弹窗立即呼叫").addEventValue(String.valueOf(resourceId)).report();
                        AlertUtil.callFeedback(mActivity, 1, resourceId);
                    }

                    // Dismisses the progress dialog shown before the request.
                    @Override
                    public void anyhow() {
                        dismissProgressDialog();
                    }

                    // Shows the server's message to the user; no retry is attempted.
                    @Override
                    public void onFailure(int errCode, String msg, String model) {
                        toast(msg);
                    }
                });
            }
        });
        // Cancel closes only this dialog; the call dialog under it stays open.
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }
}
