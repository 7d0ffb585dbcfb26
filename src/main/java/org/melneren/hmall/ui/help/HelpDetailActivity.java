/*
 * Shows one posted request, either a help request or a business invitation, and lets the viewer
 * favourite it, download and open its attachment, share it, and pay to reveal the poster's phone
 * number. initData takes the record from the intent or fetches it, then bindData fills the views
 * and sets status, help_type, fileLoad and the visibility rules that onClick and the share code
 * read later. Contact runs onCallClick, then the checkMobile reply, then an optional recordCall
 * order paid by wxPay or aliPay; their outcomes reach aliPayHandler or onPayEvent, which start
 * checkPayResult polling the order. EventBus is registered in initData and unregistered in
 * onDestroy, so pay events only arrive while the screen exists.
 */
package org.melneren.hmall.ui.help;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.agent.Rsp;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.entity.CallHelp;
import org.melneren.hmall.entity.CheckMobileEntity;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.ShareBean;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.ui.GalleryActivity;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.mine.CatCoinRechargeActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.mine.adapter.ResDetailPicAdapter;
import org.melneren.hmall.ui.utils.AndroidQUtils;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.utils.BitmapUtils;
import org.melneren.hmall.ui.utils.FileUtils;
import org.melneren.hmall.ui.utils.OkhttpUtil.DownloadUtil;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.ui.utils.OpenWord;
import org.melneren.hmall.ui.utils.Tools;
import org.melneren.hmall.ui.view.CircleImageView;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.SelectorDialog;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import priv.tb.magi.WorkerInject;
import priv.tb.magi.task.Task;
import priv.tb.magi.task.TaskWorker;

/**
 * Also serves as the HttpCallBack for OkHttpUtil posts, which report back through onResponse with
 * the action index given to each post (1168 and 1169 here), and as the click listener for every
 * view wired in setListener.
 */
public class HelpDetailActivity extends OldBaseActivity implements HttpCallBack, View.OnClickListener {

    CircleImageView ivFace;
    TextView tvName;
    TextView tvStatus;
    TextView tvCity;
    TextView tvType;
    TextView tvBudget;
    TextView tvDescribe;
    RecyclerView rvPic;
    ImageView ivStart;
    TextView tvCallTimes;
    LinearLayout llCall;
    FrameLayout flStart;
    TextView tvTheme, selector_name;
    TextView tvTime;
    TextView tvEnd;
    ImageView selectorDetailBack;
    TextView tvQuote;
    TextView tvStarTimes;
    RelativeLayout rlIvFace;
    RelativeLayout rlTop;
    TextView help_datail_type;
    LinearLayout ll_select_file;
    LinearLayout ll_selector;
    ImageView selector_detail_share;
    /**
     * Snapshot of the offscreen share card built in onClick; null means rendering failed, and the
     * share then stops with a toast.
     */
    private Bitmap bitmapes;
    /**
     * MIME types given to the viewer intent in getMIMEType, chosen by the lowercased file
     * extension.
     */
    private final static String DATA_TYPE_WORD = "application/msword";
    private final static String DATA_TYPE_EXCEL = "application/vnd.ms-excel";
    private final static String DATA_TYPE_PPT = "application/vnd.ms-powerpoint";
    private final static String DATA_TYPE_PDF = "application/pdf";
    /**
     * Status label picked in bindData from status 1 or 2 and the post type, then reused on the
     * share card and share dialog; any other status value leaves it unchanged.
     */
    private String status;
    private ImageView selectorDownload, selectorPreview;
    /**
     * Local path external storage/HeiMaoFile/<file_name>; whether it exists decides if preview or
     * download is shown, and getMIMEType opens this file.
     */
    private String fileLoad;
    ImageView selector_detail_finsh;
    //文件
    private String fileUrl;
    /**
     * Shown while downLoadFile runs and fed the percentage from onDownloading; hidden again on
     * success.
     */
    ProgressBar select_progress;
    //图片
    private ResDetailPicAdapter picAdapter;
    /**
     * Picture URLs from the record; this same list instance backs picAdapter and is handed to
     * GalleryActivity, so it is appended to rather than replaced.
     */
    private List<String> list = new ArrayList<>();

    ImageView selector_icon;
    /**
     * Confirmation popup for removing a favourite, built once by initStartPop at the end of
     * bindData; onClick shows it only when it already exists.
     */
    private PopupWindow startPop;
    /**
     * Set in bindData: 1 when getType() is 1, 2 for any other type; it picks the mini-program path
     * and the share link.
     */
    private int help_type; //1求助，2招商
    /**
     * Set just before each getShare call, which sends it as the share_type field; onClick uses 1,
     * the save option 3 and the friend option 4.
     */
    private String share_type; //1：微信好友，3：保存快照，4：发送给朋友

    /**
     * Read from the intent extra of the same name; when true the poster-only rules apply even if
     * the login id differs from the record's uid.
     */
    private boolean isSelf = false;

    /**
     * comeResult handles task ids 1 and 2, matching the ids declared on these two workers.
     */
    @WorkerInject(id = 1, methodId = 6)
    private TaskWorker<Rsp> mobileTimes;
    @WorkerInject(id = 2, methodId = 7)
    private TaskWorker<Rsp> collect;

    private HelpInfo helpInfo;
    /**
     * Coin balance of the logged-in user, read when showCallPop opens; payType is derived from it
     * there.
     */
    private int catMoneyNum;
    /**
     * 1 when the balance is above zero, -1 otherwise; showCallPop's confirm button either posts
     * the call request or opens recharge based on it.
     */
    private int payType;

    private boolean isAuthRequesting = false;

    /**
     * Equal to this once initData runs; used as the context inside anonymous callbacks and
     * permission requests.
     */
    private HelpDetailActivity mActivity;
    /**
     * Evaluated when the activity object is created; saved share snapshots are written under this
     * folder.
     */
    private final String CAMERA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

    /**
     * Callback for the Umeng share sent from showCode; each outcome only shows a toast and nothing
     * else depends on it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success, failure and cancel each map to their own string resource.
            toast(getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toast(getString(R.string.share_failure));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toast(getString(R.string.share_cancelled));
        }
    };

    /**
     * Layout inflated by the base class; assignViews looks up its ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.selector_detail_activity;
    }

    /**
     * Binds every view field by id; it must run before bindData or any click handler touches these
     * fields, which initData guarantees by calling it first.
     */
    private void assignViews() {
        selectorDetailBack = (ImageView) findViewById(R.id.selector_detail_back);
        tvTheme = (TextView) findViewById(R.id.tv_theme);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivFace = (CircleImageView) findViewById(R.id.iv_face);
        rlIvFace = (RelativeLayout) findViewById(R.id.rl_iv_face);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBudget = (TextView) findViewById(R.id.tv_budget);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
        rvPic = (RecyclerView) findViewById(R.id.rv_pic);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        flStart = (FrameLayout) findViewById(R.id.fl_start);
        tvStarTimes = (TextView) findViewById(R.id.tv_star_times);
        tvQuote = (TextView) findViewById(R.id.tv_quote);
        tvCallTimes = (TextView) findViewById(R.id.tv_call_times);
        llCall = (LinearLayout) findViewById(R.id.ll_call);
        ll_select_file = (LinearLayout) findViewById(R.id.ll_select_file);
        selector_name = (TextView) findViewById(R.id.selector_name);
        selector_icon = (ImageView) findViewById(R.id.selector_icon);
        select_progress = (ProgressBar) findViewById(R.id.select_progress);
        selectorDownload = (ImageView) findViewById(R.id.selector_download);
        selectorPreview = (ImageView) findViewById(R.id.selector_preview);
        help_datail_type = (TextView) findViewById(R.id.help_datail_type);
        selector_detail_finsh = findViewById(R.id.selector_detail_finsh);
        ll_selector = findViewById(R.id.ll_selector_detail);
        selector_detail_share = findViewById(R.id.selector_detail_share);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);

    }

    @Override
    protected void initData() {
        // Paired with unregister in onDestroy; without it onPayEvent never receives WeChat pay
        // results.
        EventBus.getDefault().register(this);
        assignViews();
        mActivity = this;
        // Defaults to false when the extra is absent, leaving the uid comparison in bindData as
        // the only owner test.
        isSelf = getIntent().getBooleanExtra("isSelf", false);

        // Top bar height is status bar plus 44 dp so its content sits below the status bar; with a
        // 72 px status bar and 44 dp converting to 132 px, the height is 204 px.
        rlTop.getLayoutParams().height = Utils.getStatusBarHeight(mActivity) + Utils.dp2px(mActivity, 44f);
        rlTop.requestLayout();

        // A record passed in the intent is shown at once; otherwise it is fetched by the "id"
        // extra, and until one arrives helpInfo stays null and onClick ignores every view but
        // back.
        helpInfo = (HelpInfo) getIntent().getSerializableExtra("detail");
        if (helpInfo != null) {
            bindData();
        } else {
            String id = getIntent().getStringExtra("id");

            HashMap<String, String> map = new HashMap<>();
            map.put("help_id", id);
            // The id is sent as help_id; a null payload leaves the screen unfilled, and a failure
            // only toasts the message.
            HttpUtil.get(ApiUtils.getApi2("seek/seek/detail"), this, map, new OnResponseListener<HelpInfo>() {
                @Override
                public void onSuccess(String msg, HelpInfo data) {
                    if (data != null) {
                        helpInfo = data;
                        bindData();
                    }
                }

                @Override
                public void onFailure(int code, String msg, String tip) {
                    toast(msg);
                }

                @Override
                public void anyhow() {

                }
            });
        }
    }

    /**
     * Fills every view from helpInfo and derives help_type, status, fileLoad and all visibility
     * rules; each call appends the pictures to list again, so it runs once per loaded record.
     */
    private void bindData() {
        // A null user means nobody is logged in, which selects the guest branch of the status
        // rules further down.
        LoginUser user = HMAgent.get().getLoginUser();

        if (helpInfo.getPicList() != null && helpInfo.getPicList().size() > 0) {
            if (!helpInfo.getPicList().isEmpty()) {
                list.addAll(helpInfo.getPicList());
            }
        }


        // Any type other than 1 is treated as an invitation, both for help_type and the
        // one-character badge.
        if (helpInfo.getType() == 1) {
            //求助
            help_type = 1;
            help_datail_type.setText("求");
        } else {
            //招商
            help_type = 2;
            help_datail_type.setText("招");
        }

        tvTheme.setText(helpInfo.getTitle());
        // Publish time is formatted by Tools.formatHelpTime and prefixed with a "published at"
        // label.
        tvTime.setText("发布于：" + Tools.formatHelpTime(helpInfo.getApplyTime()));
        tvName.setText(helpInfo.user.nickname);
        tvStarTimes.setText(helpInfo.getCollect_num() + "");

        // Same path downLoadFile writes to, so an earlier download shows preview immediately
        // instead of download.
        fileLoad = new File(Environment.getExternalStorageDirectory(), "HeiMaoFile/" + helpInfo.getFile_name()).getPath();
        //本地路径
        if (FileUtils.checkFileExists(fileLoad)) {
            selectorPreview.setVisibility(View.VISIBLE);
            selectorDownload.setVisibility(View.GONE);
        } else {
            selectorPreview.setVisibility(View.GONE);
            selectorDownload.setVisibility(View.VISIBLE);
        }

        if (helpInfo.getIsUseCircleNick() == 1) {
            //是否使用圈子昵称显示 0 否 1 是
            ivFace.setImageResource(R.drawable.ic_default_pic);
            // Gray name with the default avatar marks posts shown under a circle nickname; the
            // other branch uses the real avatar and a blue name.
            tvName.setTextColor(getResources().getColor(R.color.gray_txt));
        } else {
            if (TextUtils.isEmpty(helpInfo.user.headimgurl)) {
                ivFace.setImageResource(R.drawable.ic_default_pic);
            } else {
                // Empty avatar URLs fall back to the default image instead of asking Picasso to
                // load them.
                Picasso.with(HelpDetailActivity.this).load(helpInfo.user.headimgurl).into(ivFace);
            }
            tvName.setTextColor(getResources().getColor(R.color.blue_txt));
        }

        // Null or empty fields are shown as blank text rather than the word null.
        tvCity.setText(TextUtils.isEmpty(helpInfo.getCity()) ? "" : helpInfo.getCity());
        tvType.setText(TextUtils.isEmpty(helpInfo.getTypeName()) ? "" : helpInfo.getTypeName());
        tvBudget.setText(TextUtils.isEmpty(helpInfo.getBudget()) ? "" : helpInfo.getBudget());

        // The quote view starts hidden; only the status 1 branches below reveal it.
        tvQuote.setVisibility(View.INVISIBLE);
        //文件
        if (!"".equals(helpInfo.getFile_name())) {
            // The attachment block is shown only for a non-empty file name, and fileUrl is
            // captured here for downLoadFile.
            ll_select_file.setVisibility(View.VISIBLE);
            selector_name.setText(helpInfo.getFile_name());
            fileUrl = helpInfo.getFile_url();
            // The extension is the text after the last dot: "plan.v2.docx" splits into three parts
            // and "docx" selects the Word icon. A name without a dot, or an unlisted extension
            // such as "xlsx", keeps the layout's icon; matching here is case-sensitive, unlike
            // getMIMEType.
            String[] split = helpInfo.getFile_name().split("\\.");
            Log.e("split", split.length + "");
            if (split.length > 1) {
                switch (split[split.length - 1]) {
                    case "doc":
                    case "docx":
                        selector_icon.setImageResource(R.mipmap.word_icon);
                        break;
                    case "xls":
                        selector_icon.setImageResource(R.mipmap.excel_icon);
                        break;
                    case "ppt":
                    case "pptx":
                        selector_icon.setImageResource(R.mipmap.ppt_icon);
                        break;
                    case "pdf":
                        selector_icon.setImageResource(R.mipmap.pdf_icon);
                        break;
                }
            }
        }

        // Guests: status 1 shows the quote and hides the finished mark, status 2 does the reverse.
        if (user == null) {
            switch (helpInfo.getStatus()) {
                case 1: //进行中
                    if (helpInfo.getType() == 1) {
                        status = "求助中";
                    } else {
                        status = "招商中";
                    }
                    tvQuote.setVisibility(View.VISIBLE);
                    selector_detail_finsh.setVisibility(View.GONE);
                    break;
                case 2: //已完成
                    if (helpInfo.getType() == 1) {
                        status = "求助完成";
                    } else {
                        status = "招商完成";
                    }
                    tvQuote.setVisibility(View.INVISIBLE);
                    selector_detail_finsh.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            // The poster's own listing hides the favourite button, its count and the finished
            // mark; the status switch runs afterwards, so status 2 still shows the finished mark
            // to the owner.
            if (isSelf || helpInfo.getUid().equals(user.getId())) {//公开详情和详情都隐藏
                flStart.setVisibility(View.INVISIBLE);
                tvStarTimes.setVisibility(View.INVISIBLE);
                selector_detail_finsh.setVisibility(View.GONE);
            }

            switch (helpInfo.getStatus()) {
                case 1: //进行中
                    if (helpInfo.getType() == 1) {
                        status = "求助中";
                    } else {
                        status = "招商中";
                    }
                    // The quote is offered only to viewers who are not the poster.
                    if (!helpInfo.getUid().equals(user.getId())) {
                        tvQuote.setVisibility(View.VISIBLE);
                        selector_detail_finsh.setVisibility(View.GONE);
                    }
                    break;
                case 2: //已完成
                    if (helpInfo.getType() == 1) {
                        status = "求助完成";
                    } else {
                        status = "招商完成";
                    }
                    tvQuote.setVisibility(View.INVISIBLE);
                    selector_detail_finsh.setVisibility(View.VISIBLE);
                    break;
            }


        }

        tvStatus.setText(status);
        // An empty deadline still shows the "deadline" label with nothing after it.
        tvEnd.setText("截止：" + (TextUtils.isEmpty(helpInfo.getAct_date()) ? "" : helpInfo.getAct_date()));
        if (TextUtils.isEmpty(helpInfo.getContent())) {
            tvDescribe.setVisibility(View.GONE);
        } else {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(helpInfo.getContent());
        }

        // 0 means not favourited; any other value is drawn as favourited.
        if (helpInfo.getIsCollection() == 0) { //未收藏
            ivStart.setImageResource(R.drawable.ic_help_start);
        } else { //已收藏
            ivStart.setImageResource(R.drawable.ic_help_start_sel);
        }
        // Call count is shown as a plain number.
        tvCallTimes.setText(helpInfo.getCallTimes() + "");


        // Vertical list with nested scrolling off so the outer scrolling page moves it as one
        // block.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvPic.setLayoutManager(manager);
        rvPic.setNestedScrollingEnabled(false);
        // The adapter keeps the list reference, so pictures added to list appear in this
        // RecyclerView.
        picAdapter = new ResDetailPicAdapter(R.layout.item_res_detail_pic, list, 3);
        rvPic.setAdapter(picAdapter);
        // Tapping a picture opens the gallery at that position over the full list.
        picAdapter.setOnItemClickListener((adapter, view, position) -> startActivity(GalleryActivity.getStartIntent(getApplicationContext(), list, position, false)));

        // Built only after the record exists because its confirm button reads helpInfo's id.
        initStartPop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, including when the user returns from another screen.
        AnalysisTask.create("需求详情页", 1).report();
    }

    /**
     * Only these six views get clicks, and all of them route to onClick.
     */
    @Override
    protected void setListener() {
        selectorDownload.setOnClickListener(this);
        selectorPreview.setOnClickListener(this);
        selectorDetailBack.setOnClickListener(this);
        flStart.setOnClickListener(this);
        llCall.setOnClickListener(this);
        selector_detail_share.setOnClickListener(this);
    }

    /**
     * 生成分享二维码
     */
    private void showPreservation() {
        // Asks the server for a share code image for this post's mini-program page; the reply
        // arrives in onResponse under action index 1169, which opens showCode. A failed token
        // lookup only prints the trace, and the request is still posted without a token.
        HashMap<String, Object> mapParms = new HashMap<>();
        try {
            mapParms.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        // Help posts point to the details page with flag=2, other posts to the business detail
        // page; onClick builds the same two paths.
        if (help_type == 1) {
            mapParms.put("path", "/page/coopPage/pages/viewDetails/viewDetails?id=" + helpInfo.getId() + "&flag=2");
        } else {
            mapParms.put("path", "/page/coopPage/pages/viewBusinessDetail/viewBusinessDetail?id=" + helpInfo.getId());
        }

        //创建分享二维码
        OkHttpUtil.getInstance().post(
                mapParms,
                Agent.SERVICE_URL + "/index.php?s=APIV1/Program/createShareCode",
                1169,
                this
        );
    }

    /**
     * 添加分享记录
     */
    private void getShare() {
        // Logs a share with type "2" and the current share_type under action index 1168;
        // onResponse does not read that index, so the reply is ignored.
        HashMap<String, Object> mapParms = new HashMap<>();
        try {
            mapParms.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        mapParms.put("id", helpInfo.getId());//需求id
        mapParms.put("type", "2");
        mapParms.put("share_type", share_type);
        OkHttpUtil.getInstance().post(
                mapParms,
                Agent.SERVICE_URL + "/index.php?s=APIV1/Program/addShareLog",
                1168,
                this
        );
    }

    /**
     * Full-screen confirmation for spending one coin on a call. With a balance of 3, payType
     * becomes 1 and confirm posts SeekHelp/call_help, dials the returned number and lowers the
     * cached balance to 2; with 0, payType is -1 and confirm opens the recharge screen.
     */
    public void showCallPop(int helpId, String description) {
        makeWindowDark();
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_help_call, null);
        PopupWindow pop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // Not focusable and not closed by outside touches, so only the two buttons end the popup.
        pop.setFocusable(false);
        pop.setTouchable(true);
        pop.setOutsideTouchable(false);
        pop.setBackgroundDrawable(new ColorDrawable());
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        TextView tvNotEnough = inflate.findViewById(R.id.tv_not_enough);
        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(v -> {
            if (payType != -1) {
                switch (payType) {
                    case 1:
                        Map<String, Object> param = new HashMap<>(2);
                        param.put("id", helpId);
                        HttpUtil.postJson("SeekHelp/call_help", this, param, new OnResponseListener<CallHelp>() {
                            @Override
                            public void onSuccess(String msg, CallHelp data) {
                                callOut(data.getContact_mobile());
                                LoginUser user = HMAgent.get().getLoginUser();
                                // The cached login user's balance is reduced by one to match the
                                // spent coin.
                                user.setMoney(user.getMoney() - 1);
                            }

                            @Override
                            public void onFailure(int code, String msg, String tip) {
                                AlertUtil.singleToast(msg);
                            }

                            @Override
                            public void anyhow() {

                            }
                        });
                        break;
                }
            } else {
                startActivity(new Intent(this, CatCoinRechargeActivity.class));
            }
            // Dismissing fires the listener set below, which restores the window brightness that
            // makeWindowDark lowered.
            pop.dismiss();
        });
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            // Brightness is restored here and again by the dismiss listener.
            makeWindowLight();
            pop.dismiss();
        });
        catMoneyNum = HMAgent.get().getLoginUser().getMoney();
        // Any positive balance allows the call; zero or negative switches the dialog to the
        // recharge wording.
        if (catMoneyNum > 0) {
            payType = 1;
            tvNotEnough.setVisibility(View.GONE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            tvConfirm.setText("确认拨打");
        } else {
            payType = -1;
            tvNotEnough.setVisibility(View.VISIBLE);
            tvContent.setText("拨打电话需要消耗1个猫币");
            tvConfirm.setText("去充值");

        }
        pop.setOnDismissListener(this::makeWindowLight);
        pop.showAtLocation(ll_selector, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the unfavourite confirmation once and keeps it in startPop; like showCallPop it
     * ignores outside touches and restores brightness on dismiss.
     */
    private void initStartPop() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_common, null);
        startPop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        startPop.setFocusable(false);
        startPop.setTouchable(true);
        startPop.setOutsideTouchable(false);
        startPop.setBackgroundDrawable(new ColorDrawable());
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);
        tvContent.setText("确认取消收藏？");
        tvCancel.setText(getString(R.string.cancel));
        tvConfirm.setText(getString(R.string.confirm));
        tvConfirm.setOnClickListener(v -> {
            // Confirm always removes the favourite; the false argument only chooses the analytics
            // event name.
            toggleCollect(helpInfo.getId(), false);
            startPop.dismiss();
        });
        tvCancel.setOnClickListener(v -> startPop.dismiss());
        startPop.setOnDismissListener(this::makeWindowLight);
    }

    /**
     * Posts SeekHelp/collect with just the id for both directions. On success the local state is
     * flipped from helpInfo, not from isCollect: not favourited with a count of 7 becomes
     * favourited with 8, and a second success returns it to 7.
     */
    private void toggleCollect(int helpId, boolean isCollect) {
        // isCollect only chooses between the add and remove event names in the report.
        AnalysisTask.create("需求列表页", 2).addEventName(isCollect ? "收藏" : "取消收藏").addEventValue(String.valueOf(helpId)).report();
        Map<String, Object> params = new HashMap<>(2);
        params.put("id", helpId);
        HttpUtil.postJson("SeekHelp/collect", mActivity, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                if (helpInfo.getIsCollection() == 0) { //未收藏
                    helpInfo.setIsCollection(1);
                    ivStart.setImageResource(R.drawable.ic_help_start_sel);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() + 1);
                    toast("收藏成功");
                } else { //已收藏
                    helpInfo.setIsCollection(0);
                    ivStart.setImageResource(R.drawable.ic_help_start);
                    helpInfo.setCollect_num(helpInfo.getCollect_num() - 1);
                    toast("已取消收藏");
                }
                // The count text is refreshed only after a successful reply; failures toast and
                // keep the old state.
                tvStarTimes.setText(helpInfo.getCollect_num() + "");
            }

            @Override
            public void onFailure(int code, String msg, String tip) {
                toast(msg);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Opens the downloaded attachment in an external viewer. A missing file stops with a toast
     * before any intent is built, and an unlisted extension leaves i as an empty Intent for the
     * availability check.
     */
    private void getMIMEType() {
        File file = new File(fileLoad);
        if (!file.exists()) {
            toast("打开失败，原因：文件已经被移动或者删除");
            return;
        }
        // The extension is lowercased, so "Deck.PPTX" gives "pptx" and resolves to the PowerPoint
        // type; a name without a dot yields the whole name.
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase(Locale.getDefault());
        Intent i = new Intent();
        if (end.equals("ppt") || end.equals("pptx")) {
            i = generateCommonIntent(fileLoad, DATA_TYPE_PPT);
        } else if (end.equals("xls")) {
            i = generateCommonIntent(fileLoad, DATA_TYPE_EXCEL);
        } else if (end.equals("doc") || end.equals("docx")) {
            i = generateCommonIntent(fileLoad, DATA_TYPE_WORD);
        } else if (end.equals("pdf")) {
            i = generateCommonIntent(fileLoad, DATA_TYPE_PDF);
        }
        if (!OpenWord.isIntentAvailable(HelpDetailActivity.this, i)) {
            // Shown when OpenWord.isIntentAvailable reports false for the intent; otherwise the
            // viewer is started.
            Toast.makeText(HelpDetailActivity.this, "请安装offer", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(i);
        }
    }

    private Intent generateCommonIntent(String filePath, String type) {
        Intent openFileIntent = new Intent();
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(this, getPackageName() + ".provider2", file);//android7.0及以上
            // setFlags replaces every flag set so far, so on this branch the NEW_TASK flag added
            // above is gone and only the read grant remains.
            openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);//android7.0以下
        }
        openFileIntent.setDataAndType(data, type);
        return openFileIntent;
    }

    @Override
    public void comeResult(Task<?> task, Rsp rsp) {
        super.comeResult(task, rsp);
        switch (task.id()) {
            case 1:
                if (rsp.code == 0) {
                    callOut((String) rsp.data());
                    LoginUser user = HMAgent.get().getLoginUser();
                    user.setMoney(user.getMoney() - 1);
                } else {
                    toast(rsp.info);
                }
                break;
            case 2:
                if (rsp.code == 0) {
                    if (helpInfo.getIsCollection() == 0) { //未收藏
                        helpInfo.setIsCollection(1);
                        ivStart.setImageResource(R.drawable.ic_help_start_sel);
                        helpInfo.setCollect_num(helpInfo.getCollect_num() + 1);
                    } else { //已收藏
                        helpInfo.setIsCollection(0);
                        ivStart.setImageResource(R.drawable.ic_help_start);
                        helpInfo.setCollect_num(helpInfo.getCollect_num() - 1);
                    }
                }
                tvStarTimes.setText(helpInfo.getCollect_num() + "");
                toast(rsp.info);
                break;
        }
    }

    /**
     * Downloads fileUrl into the HeiMaoFile folder with a visible progress bar, returning silently
     * when the URL lacks "http". Each callback posts to the UI thread because it touches views;
     * success swaps download for preview and recomputes fileLoad with the same path bindData used.
     */
    private void downLoadFile() {
        if (!fileUrl.contains("http")) {
            return;
        }
        select_progress.setVisibility(View.VISIBLE);
        DownloadUtil.get().download(fileUrl, "HeiMaoFile", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(() -> {
                    toast("下载完成");
                    selectorPreview.setVisibility(View.VISIBLE);
                    selectorPreview.setVisibility(View.VISIBLE);
                    selectorDownload.setVisibility(View.GONE);
                    select_progress.setVisibility(View.GONE);
                    fileLoad = new File(Environment.getExternalStorageDirectory(), "HeiMaoFile/" + helpInfo.getFile_name()).getPath();
                });

            }

            @Override
            public void onDownloading(int progress) {
                runOnUiThread(() -> {
                    // Progress values are passed straight to the bar.
                    select_progress.setProgress(progress);
                });

            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> {
                    toast("下载失败");
                });

            }
        });
    }

    @Override
    public void onResponse(int actionIndex, String json) {
        if (actionIndex == 1169) {
            ShareBean shareBean = GsonUtil.gson().fromJson(json, ShareBean.class);
            if (shareBean.getStatus() == 0) {
                LogUtil.d("图片链接: " + shareBean.getData());
                showCode(shareBean.getData());
            }
        }
    }

    /**
     * Shows the share dialog built from the same fields as the detail views plus the share code
     * image URL. Each choice first records the share through getShare with its own share_type,
     * then dismisses the dialog.
     */
    private void showCode(String url) {
        //微信分享
        String budget = TextUtils.isEmpty(helpInfo.getBudget()) ? "" : helpInfo.getBudget();
        SelectorDialog dialog = new SelectorDialog(HelpDetailActivity.this, helpInfo.user.headimgurl,
                helpInfo.user.nickname, status,
                "截止：" + (TextUtils.isEmpty(helpInfo.getAct_date()) ? "" : helpInfo.getAct_date()),
                helpInfo.getTitle(), "发布于：" + Tools.formatHelpTime(helpInfo.getApplyTime()),
                "求助类型：" + (TextUtils.isEmpty(helpInfo.getTypeName()) ? "" : helpInfo.getTypeName()),
                TextUtils.isEmpty(helpInfo.getCity()) ? "" : helpInfo.getCity(),
                helpInfo.getContent(), budget, url, "黑猫会+小程序");

        dialog.show();
        // The card layout is looked up on the dialog so its drawing cache can still be captured
        // after the dialog is dismissed.
        LinearLayout share_ll_selector = dialog.findViewById(R.id.share_ll_selector);
        dialog.setSelectorInterface(new SelectorDialog.SelectorInterface() {
            @Override
            public void selectorFriend() {//发给朋友
                share_type = "4";
                getShare();
                dialog.dismiss();

                // The card snapshot becomes the thumbnail of a web link sent to WeChat Moments
                // through Umeng; the link depends on help_type, and umShareListener reports the
                // outcome.
                View share_view = share_ll_selector;
                share_view.setDrawingCacheEnabled(true);
                share_view.buildDrawingCache();
                Bitmap bitmap = share_view.getDrawingCache();
                bitmap = Bitmap.createBitmap(bitmap);
                String shareLink = "";
                if (help_type == 1) {//求助
                    shareLink = "http://share.example/helpDetail?id=" + helpInfo.getId();
                } else {
                    shareLink = "http://share.example/businessDetail?id=" + helpInfo.getId();
                }
                UMWeb umWeb = new UMWeb(shareLink);
                umWeb.setTitle("黑猫会");
                umWeb.setThumb(new UMImage(HelpDetailActivity.this, bitmap));

                ShareAction shareAction = new ShareAction(HelpDetailActivity.this);
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.setCallback(umShareListener);
                shareAction.withMedia(umWeb);
                shareAction.share();

            }

            @Override
            public void selectorKeep() {//保存
                // Writes the card as a full-quality PNG named with a millisecond timestamp, such
                // as <millis>view_screen.png. From Android 10 the write goes through
                // AndroidQUtils.saveSignImage, and only the older branch toasts the saved path; an
                // exception ends the save without any message.
                share_type = "3";
                getShare();
                dialog.dismiss();
                View share_view = share_ll_selector;
                share_view.setDrawingCacheEnabled(true);
                share_view.buildDrawingCache();
                Bitmap bitmap = share_view.getDrawingCache();
                bitmap = Bitmap.createBitmap(bitmap);
                if (bitmap != null) {
                    String filename;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            String path = CAMERA_DIR + "/";
                            filename = System.currentTimeMillis() + "view_screen.png";
                            AndroidQUtils.saveSignImage(HelpDetailActivity.this, path, filename, bitmap);
                        } else {
                            filename = CAMERA_DIR + "/" + System.currentTimeMillis() + "view_screen.png";
                            File file = new File(filename);
                            FileOutputStream os = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                            os.close();

                            toast("成功保存至相册(" + filename + ")");
                        }
                    } catch (Exception e) {

                    }


                }
            }

            @Override
            public void selectorError() {//取消
                // Cancel only closes the dialog; no share is logged.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selector_detail_back) {

        } else {
            if (helpInfo == null) {
                return;
            }
        }

        switch (v.getId()) {
            case R.id.selector_detail_back: //返回箭头
                finish();
                break;
            case R.id.fl_start: //收藏
                // Guests are sent to login; adding a favourite is immediate, while removing one
                // asks first through startPop.
                if (HMAgent.get().getLoginUser() == null) {
                    startLogin();
                    return;
                }
                if (helpInfo.getIsCollection() == 0) { //未收藏
                    toggleCollect(helpInfo.getId(), true);
                } else { //已收藏
                    if (startPop != null) {
                        makeWindowDark();
                        startPop.showAtLocation(ll_selector, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            case R.id.ll_call: //联系求助/电话/
                // Requires login and blocks calls on the viewer's own listing, then asks for
                // CALL_PHONE through XXPermissions; only a grant reaches onCallClick, and a denial
                // shows a toast.
                LoginUser loginUser = HMAgent.get().getLoginUser();
                if (loginUser == null) {
                    startLogin();
                    return;
                }
                if (isSelf) {
                    return;
                }
                if (helpInfo.getUid().equals(loginUser.getId())) {
                    return;
                }
                AnalysisTask.create("需求详情页", 2).addEventName("拨打需求电话").addEventValue(String.valueOf(helpInfo.getId())).report();
                XXPermissions.with(mActivity)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                onCallClick(helpInfo.getId());
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                toast("需要拨打电话的权限");
                            }
                        });
                break;
            case R.id.selector_download://下载
                downLoadFile();
                break;
            case R.id.selector_preview://预览
                getMIMEType();
                break;
            case R.id.selector_detail_share: //分享
                String id = "";
                if (helpInfo != null) {
                    id = helpInfo.getId() + "";
                } else {
                    id = getIntent().getStringExtra("id");
                }
                AnalysisTask.create("需求详情页", 2).addEventName("分享").addEventValue(id).report();
                // Inflates an offscreen copy of the share card, fills it like the detail views,
                // renders it to a bitmap and sends it as the thumbnail of a WeChat mini-program
                // share for the same page path showPreservation uses.
                LayoutInflater inflater = LayoutInflater.from(this);
                View selectView = inflater.inflate(R.layout.selector_dialog, null, false);
                CircleImageView selector_head = selectView.findViewById(R.id.selector_head);
                TextView selector_name = selectView.findViewById(R.id.selector_name);
                TextView selector_status = selectView.findViewById(R.id.selector_status);
                TextView selector_end = selectView.findViewById(R.id.selector_end);
                TextView ask_title = selectView.findViewById(R.id.ask_title);
                TextView selector_dialog_time = selectView.findViewById(R.id.selector_dialog_time);
                TextView selector_type = selectView.findViewById(R.id.selector_type);
                TextView selector_city = selectView.findViewById(R.id.selector_city);
                TextView selector_dialog_content = selectView.findViewById(R.id.selector_dialog_content);
                TextView selector_budget = selectView.findViewById(R.id.selector_budget);
                View salon_view = selectView.findViewById(R.id.salon_view);
                ImageView selector_share_code = selectView.findViewById(R.id.selector_share_code);
                LinearLayout share_ll_selector = selectView.findViewById(R.id.share_ll_selector);


                Glide.with(this).load(helpInfo.user.headimgurl).into(selector_head);
                // Software layer type for this view so it renders the same way when drawn into the
                // bitmap.
                salon_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                selector_name.setText(helpInfo.user.nickname);
                selector_status.setText(status);
                selector_end.setText("截止：" + (TextUtils.isEmpty(helpInfo.getAct_date()) ? "" : helpInfo.getAct_date()));
                ask_title.setText(helpInfo.getTitle());
                selector_dialog_time.setText("发布于：" + Tools.formatHelpTime(helpInfo.getApplyTime()));
                selector_type.setText("求助类型：" + (TextUtils.isEmpty(helpInfo.getTypeName()) ? "" : helpInfo.getTypeName()));
                selector_city.setText(TextUtils.isEmpty(helpInfo.getCity()) ? "" : helpInfo.getCity());
                selector_dialog_content.setText(helpInfo.getContent());
                selector_budget.setText(!TextUtils.isEmpty(helpInfo.getBudget()) ? helpInfo.getBudget() : "");


                WindowManager windowManager = getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;
                int deviceHeight = displayMetrics.heightPixels;

                //未显示的视图需先手动布局才能生成图片
                share_ll_selector.layout(0, 0, deviceWidth, deviceHeight);
                //宽度固定为屏幕宽，高度自适应
                int widthSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY);
                // On a 1080 by 2340 px screen the width is forced to 1080 px and the height may
                // grow up to 2340 px; the second layout then uses the measured size, so the bitmap
                // is exactly as tall as the card's content.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(deviceHeight, View.MeasureSpec.AT_MOST);

                share_ll_selector.measure(widthSpec, heightSpec);
                share_ll_selector.layout(0, 0, share_ll_selector.getMeasuredWidth(), share_ll_selector.getMeasuredHeight());
                bitmapes = new BitmapUtils().viewSaveToImage(share_ll_selector);

                // The share is logged with type 1 before the bitmap check below.
                share_type = "1";
                getShare();
                if (null == bitmapes) {
                    toast("分享图片出错");
                    return;
                }
                String path = "";
                if (help_type == 1) {
                    path = "/page/coopPage/pages/viewDetails/viewDetails?id=" + helpInfo.getId() + "&flag=2";
                } else {
                    path = "/page/coopPage/pages/viewBusinessDetail/viewBusinessDetail?id=" + helpInfo.getId();
                }
                // The card bitmap is compressed to bytes for the mini-program thumbnail passed to
                // Utils.shareWxMiniProgram.
                byte[] des = BitmapUtils.compressToBytes(bitmapes);
                String title = helpInfo.getTitle();
                String content = helpInfo.getContent();
                Utils.shareWxMiniProgram(title, content, des, path);

                break;
        }
    }

    /**
     * 判断权限后执行操作
     *
     * @param id
     */
    private void onCallClick(int id) {
        // Shows a loading dialog that anyhow hides after success or failure. The type query
        // parameter is 1 when type1_id is 75 and 2 otherwise, and the same rule splits the replies
        // below.
        showDialogLoading(R.string.loading);
        HttpUtil.get(ApiUtils.getApi2("seek/Seeknew/checkMobile?help_id=" + id + "&type=" + ((helpInfo.getType1_id() == 75) ? 1 : 2))
                , mActivity, new OnResponseListener<CheckMobileEntity>() {

                    @Override
                    public void onSuccess(String msg, CheckMobileEntity data) {
                        // State 0 with a number asks for confirmation and then dials it through
                        // Utils.callPhone.
                        if (data.state == 0 && !TextUtils.isEmpty(data.mobile)) {
                            AlertUtil.dialog2(mActivity, "是否确认联系需求方？", "拨打", "取消",
                                    v -> Utils.callPhone(mActivity, data.mobile),
                                    v -> {
                                    });
                        } else if (data.state == 1) {
                            // For state 1, type 1 only shows the server message. Type 2 offers
                            // opening a shop, where shop_state 0 opens store registration, 1 opens
                            // resource publishing and other values do nothing, or paying
                            // data.money through recordCall. Any other state changes nothing.
                            if (((helpInfo.getType1_id() == 75) ? 1 : 2) == 1) {
                                ToastUtils.showShort(data.msg);
                            } else if ((helpInfo.getType1_id() != 75 ? 2 : 1) == 2) {
                                AlertUtil.dialog2(mActivity, "开通店铺可免费拨打或" + data.money + "元解锁电话", "开通店铺", "立即支付",
                                        v -> {
                                            if (data.shop_state == 0) {
                                                startActivity(new Intent(mActivity, RegisterStoreActivity.class));
                                            } else if (data.shop_state == 1) {
                                                startActivity(new Intent(mActivity, PublishResourceActivity.class));
                                            }
                                        }, v -> {
                                            recordCall(id, data.money + "");
                                        });
                            }
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg, String tip) {
                        AlertUtil.singleToast(msg);
                    }

                    @Override
                    public void anyhow() {
                        hideDialogLoading();
                    }
                }, true);
    }


    /**
     * 选择支付方式并创建订单
     *
     * @param helpId
     * @param money
     */
    private void recordCall(int helpId, String money) {
        // Lets the user pick a payment type, then posts seek/buy/order with the help id and the
        // type id. A created order is kept in mCreateOrderResponse for checkPayResult and paid
        // with WeChat or Alipay according to the picked type; a null order only toasts.
        PaymentTypePopWindow pop = new PaymentTypePopWindow(this, money + "", "",
                item -> HttpUtil.postJson(ApiUtils.getApi2("seek/buy/order"), this, new CreateOrderRequest(helpId + "", item.typeId), new OnResponseListener<Pay>() {
                    @Override
                    public void onSuccess(String msg, Pay data) {
                        if (data != null) {
                            mCreateOrderResponse = data;
                            if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                                wxPay(data);
                            } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                                aliPay(data.getOrderString());
                            }
                        } else {
                            toast("创建订单失败，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, String tip) {
                        AlertUtil.singleToast(msg);
                    }

                    @Override
                    public void anyhow() {

                    }
                }));
        // The payment picker is anchored below the page root view.
        pop.showAsDropDown(ll_selector);
    }

    /**
     * 微信支付
     *
     * @param data
     */
    final void wxPay(Pay data) {
        // Copies the signed fields of the created order into a PayReq and sends it through the
        // app-wide WeChat API; its result codes arrive as a PayEvent in onPayEvent.
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getPaySign();
        MyApplication.mWechatApi.sendReq(request);
    }

    /**
     * Set when seek/buy/order succeeds in recordCall; checkPayResult queries the server with its
     * order id.
     */
    Pay mCreateOrderResponse;

    /**
     * 支付宝支付
     *
     * @param data
     */
    final void aliPay(String data) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw
        // result string goes to aliPayHandler with what 1 to be read on the main thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(HelpDetailActivity.this);
            String result = alipay.pay(data, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            aliPayHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity object is built, so it runs on
     * that thread's looper. Result 9000 resets queryTimes and starts polling; 8000 and 6001 show
     * their own toasts and any other status shows a failure toast.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                LogUtil.dJson(aliPayResult);
                String resultStatus = aliPayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryTimes = 0;
                    checkPayResult();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        toast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        toast("操作已取消");
                    } else {
                        toast("支付失败");
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pay events from reaching this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Number of order queries sent in the current polling round; reset to 0 before each round
     * starts.
     */
    private int queryTimes = 0;
    /**
     * Runs the delayed re-polls; clearing its queue drops any poll still waiting.
     */
    private Handler handler = new Handler();

    /**
     * Each call sends one order query, and its anyhow callback schedules the next call 2000 ms
     * later. Calls made with queryTimes 0 to 4 query, so at most five queries go out per round;
     * the sixth call opens customer service instead.
     */
    private void checkPayResult() {
        // Only set by recordCall after an order is created. Without an order there is no order id
        // to query, so polling never starts; a destroyed screen polls no more.
        if (mCreateOrderResponse == null || isDestroyed()) {
            return;
        }
        if (queryTimes >= 5) {
            AlertUtil.customerService(HelpDetailActivity.this);
        } else {
            queryTimes++;
            HttpUtil.get("order?orderid=" + mCreateOrderResponse.getOrderid(), HelpDetailActivity.this, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String msg, PayResult data) {
                    // Status 1 returns without clearing the handler, so the next scheduled poll
                    // asks again.
                    if (data.getStatus() == 1) {//未支付
                        return;
                    }
                    // Status 2 shows success and clears pending polls; any other status toasts the
                    // message and clears them too.
                    if (data.getStatus() == 2) {//已支付
                        handler.removeCallbacksAndMessages(null);
                        Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                    } else {
                        toast(msg);
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String tip) {

                }

                @Override
                public void anyhow() {
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }
            }, true);
        }
    }

    /**
     * ERR_OK starts a fresh polling round; cancel and every other code, ERR_COMM included, only
     * show a toast.
     */
    @Subscribe
    public void onPayEvent(PayEvent event) {
        switch (event.getCode()) {
            case BaseResp.ErrCode.ERR_COMM:
            default:
                toast("支付失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toast("取消支付");
                break;
            case BaseResp.ErrCode.ERR_OK:
                queryTimes = 0;
                checkPayResult();
                break;
        }
    }

    @Override
    protected void logOff() {
        // ignore
    }

    @Override
    protected void removedByShop() {
        // ignore
    }
}
