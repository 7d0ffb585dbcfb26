/*
 * Shows one business lead, chosen by the id passed in the intent. Three header views are built
 * once and handed to BusinessDetailAdapter, and paged operation-log entries are appended below
 * them. initView starts two independent requests: getData fills the headers through setData and
 * setFileUI, and getOperates loads log pages and runs again on load-more. setFileUI makes the
 * attachment row offer a download, an open link or an error toast, based on whether a cached file
 * named after the id exists. It re-runs itself after a download finishes or fails, to refresh that
 * row. The call button works only for statuses other than 0 and -1.
 */
package org.melneren.hmall.ui.cathouse2;

import android.Manifest;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.adapter.BusinessDetailAdapter;
import org.melneren.hmall.ui.cathouse2.entity.Help;
import org.melneren.hmall.ui.cathouse2.entity.ListModel;
import org.melneren.hmall.ui.cathouse2.entity.Operate;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.FileUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 商机详情
 */
public class BusinessDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BusinessDetailAdapter adapter;
    private View headerView, headerView2, headerView4;
    private RoundedImageView ivHead;
    private TextView tvStatus, tvNickname, tvTime, tvContent, tvCity, tvType, tvBudget, tvTime2, tvContent2, tvFile;
    private TextView tvLook;
    private TextView tvReadNum, text3;
    ProgressBar progressBar;
    private ImageView ivDownload;
    /**
     * id is the lead id from the intent (0 if absent), used in every request, analytics event and
     * cached file name. page is the next log page to request and starts at 1.
     */
    private int id, page = 1;
    /**
     * Set only in getData's success callback. setData and setFileUI read it, so they must not run
     * before it arrives.
     */
    private Help data;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_detail;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * Inflates the three header layouts against recyclerView without attaching them, so the
     * adapter can place them. Their child views are cached for setData, setFileUI and getOperates
     * to fill.
     */
    private void assignViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.item_business_type1, recyclerView, false);

        tvStatus = headerView.findViewById(R.id.tvStatus);
        ivHead = headerView.findViewById(R.id.ivHead);
        tvNickname = headerView.findViewById(R.id.tvNickname);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvContent = headerView.findViewById(R.id.tvContent);
        tvBudget = headerView.findViewById(R.id.tvBudget);
        tvCity = headerView.findViewById(R.id.tvCity);
        tvType = headerView.findViewById(R.id.tvType);
        tvTime2 = headerView.findViewById(R.id.tvTime2);
        tvFile = headerView.findViewById(R.id.tvFile);
        text3 = headerView.findViewById(R.id.text3);
        ivDownload = headerView.findViewById(R.id.ivDownload);
        tvLook = headerView.findViewById(R.id.tvLook);
        progressBar = headerView.findViewById(R.id.progressBar);

        headerView2 = inflater.inflate(R.layout.item_business_type2, recyclerView, false);
        tvContent2 = headerView2.findViewById(R.id.tvContent);

        headerView4 = inflater.inflate(R.layout.item_business_type4, recyclerView, false);
        tvReadNum = headerView4.findViewById(R.id.tvReadNum);
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", 0);
        assignViews();
        initTop("商机详情");

        // Only load-more is used, so the log grows page by page and is never reset by a pull. Auto
        // load-more calls getOperates as the end of the list is reached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);

        adapter = new BusinessDetailAdapter(this, headerView, headerView2, headerView4);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(refreshLayout -> getOperates());
        // Both requests run at the same time, and their callbacks fill different views, so the
        // order in which they complete does not matter.
        getData();
        getOperates();

        // Asks for the phone-call permission up front for the later call action. The result
        // callback is empty, so the outcome is not acted on here.
        XXPermissions.with(this).permission(Manifest.permission.CALL_PHONE).request((permissions, all) -> {
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page-view event with the lead id each time the screen starts, including on
        // return from another screen.
        AnalysisTask.create("商机详情", 1)
                .addEventValue(id+"")
                .report();
    }

    /**
     * Requests the next page of 10 log entries for this lead. The reader count in the footer
     * header is refreshed from every successful response.
     */
    private void getOperates() {
        Map<String, String> params = new HashMap<>();
        params.put("size", "10");
        params.put("page", "" + page);
        params.put("help_id", "" + id);
        HttpUtil.get(MyApplication.BASE_URL + "shop/shopBusiness/log", this, params, new OnResponseListener<ListModel<Operate>>() {
            @Override
            public void onSuccess(String msg, ListModel<Operate> data) {
                tvReadNum.setText(Html.fromHtml("<font color='#FE565F'>" + data.getCount() + "</font> 人已读"));
                // page advances only after a non-empty page, so an empty or failed load asks for
                // the same page next time. The no-more toast appears only once at least one page
                // has loaded, that is, when page > 1.
                if (data.getList().size() > 0) {
                    adapter.addOperates(data.getList());
                    page++;
                } else {
                    if (page > 1) {
                        AlertUtil.singleToast("暂无更多记录");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String debugMsg) {

            }

            @Override
            public void anyhow() {
                // Ends the load-more animation whether the request succeeded or failed.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fills the header views from data. The user block is optional; when it is absent, the avatar
     * and nickname keep their inflated state.
     */
    private void setData() {
        Help.User call = data.getUser();
        if (call != null) {
            GlideUtil.show(this, call.getHeadimgurl(), ivHead, GlideUtil.headImgOptions());
            tvNickname.setText(call.getNickname());
        }
        tvTime.setText(Utils.MMddhhmm(data.getApply_time()));
        tvContent.setText(data.getTitle());
        tvCity.setText(data.getAct_city());
        tvType.setText(data.getType_name());
        tvBudget.setText(data.getAct_yusuan());
        tvTime2.setText(data.getAct_date());
        tvContent2.setText(data.getContent());
        // Images go to the adapter only when the list is non-empty. Null or empty leaves the
        // adapter unchanged.
        if (data.getPic_url() != null && data.getPic_url().size() > 0) {
            adapter.setImgs(data.getPic_url());
        }
        setFileUI();
        // Statuses 0 and -1 show the status label and disable the call button, with no listener
        // attached. Any other status wires the call flow, which logs an analytics event and asks
        // for confirmation before dialing contact_mobile.
        if (data.getStatus() == 0 || data.getStatus() == -1) {
            tvStatus.setVisibility(View.VISIBLE);
            findViewById(R.id.flOk).setEnabled(false);
        } else {
            findViewById(R.id.flOk).setOnClickListener(v -> {
                AnalysisTask.create("商机详情", 2)
                        .addEventName("一键联系")
                        .addEventValue(id+"")
                        .report();
                AlertUtil.dialog2(this, "确定拨打该客户电话吗?", view -> {
                    Utils.callPhone(BusinessDetailActivity.this, data.getContact_mobile());
                });
            });
        }
    }

    /**
     * Rebuilds the attachment row on each call. It first hides the download icon, open link and
     * progress bar and resets progress to 0, then shows only the control that fits the current
     * case. This lets it be called again after a download to refresh the row.
     */
    final void setFileUI() {
        // A missing or empty file name or URL hides the whole attachment row, including its label.
        if (data.getFile_name() == null || data.getFile_name().equals("")
                || data.getFile_url() == null || data.getFile_url().equals("")) {
            text3.setVisibility(View.GONE);
            tvFile.setVisibility(View.GONE);
            tvLook.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        ivDownload.setEnabled(true);
        text3.setVisibility(View.VISIBLE);
        tvFile.setVisibility(View.VISIBLE);
        tvLook.setVisibility(View.GONE);
        ivDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        tvFile.setText(data.getFile_name());
        // The extension is the text after the last dot. For example, report.pdf gives i = 6 + 1 =
        // 7, which is within the last index 9, so type is pdf. A name ending in a dot, such as
        // report., gives i = 7 against a last index of 6, fails the bound check and is treated as
        // unknown.
        if (data.getFile_name().contains(".")) {
            int i = data.getFile_name().lastIndexOf(".");
            i += 1;
            if (i <= data.getFile_name().length() - 1) {
                String type = data.getFile_name().substring(i);
                if (FileUtil.isSupportFileType(type)) {
                    // Downloads are stored as cacheDir/helpFiles/<id>.<type>. An existing file
                    // there means this lead's attachment was already fetched and can be opened
                    // directly.
                    String path = getCacheDir().getAbsolutePath() + "/helpFiles";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String filePath = path + "/" + id + "." + type;
                    File file1 = new File(filePath);
                    if (!file1.exists()) {
                        ivDownload.setVisibility(View.VISIBLE);
                        ivDownload.setOnClickListener(view -> {
                            // Only URLs starting with http, which includes https, are downloaded.
                            // Anything else gets an error toast and no request.
                            if (!data.getFile_url().startsWith("http")) {
                                AlertUtil.singleToast("附件下载链接错误");
                                return;
                            }
                            // Disabling the icon prevents overlapping downloads into the same
                            // file. The setFileUI call in either callback enables it again.
                            ivDownload.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // FileCallBack writes the response body to path/<id>.<type>, the same
                            // filePath checked above.
                            OkHttpUtils.get()
                                    .url(data.getFile_url())
                                    .build()
                                    .execute(new FileCallBack(path, id + "." + type) {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            e.printStackTrace();
                                            try {
                                                // A partial file is removed so that the existence
                                                // check in setFileUI does not mistake it for a
                                                // finished download.
                                                file1.delete();
                                            } catch (Exception ignored) {
                                            }
                                            AlertUtil.singleToast("下载失败,请重试");
                                            setFileUI();
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {
                                            // Opens the file at once. setFileUI then finds it
                                            // exists and switches the row to the open link.
                                            FileUtil.openFile(BusinessDetailActivity.this, response.getAbsolutePath(), type);
                                            setFileUI();
                                        }

                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            // progress is scaled by 100 for the bar; for example,
                                            // 0.42 sets 42.
                                            progressBar.setProgress((int) (progress * 100f));
                                        }
                                    });
                        });
                    } else {
                        tvLook.setVisibility(View.VISIBLE);
                        tvLook.setOnClickListener(v -> FileUtil.openFile(BusinessDetailActivity.this, filePath, type));
                    }
                } else {
                    // For an extension FileUtil does not support, the open link still shows, but
                    // tapping it only toasts that the type is unsupported.
                    tvLook.setVisibility(View.VISIBLE);
                    tvLook.setOnClickListener(v -> AlertUtil.singleToast("不支持该文件类型"));
                }
            } else {
                tvLook.setVisibility(View.VISIBLE);
                tvLook.setOnClickListener(v -> AlertUtil.singleToast("未知文件类型"));
            }
        } else {
            tvLook.setVisibility(View.VISIBLE);
            tvLook.setOnClickListener(v -> AlertUtil.singleToast("未知文件类型"));
        }
    }

    /**
     * Fetches the lead with help_id in the query string. Only success stores data and fills the
     * headers. Failure shows the server message and leaves the headers unfilled.
     */
    private void getData() {
        HttpUtil.get(MyApplication.BASE_URL + "seek/seek/detail?help_id=" + id, this, new OnResponseListener<Help>() {
            @Override
            public void onSuccess(String msg, Help help) {
                data = help;
                setData();
            }

            @Override
            public void onFailure(int code, String msg, String debugMsg) {
                AlertUtil.singleToast(msg);
            }

            @Override
            public void anyhow() {
            }
        });
    }
}
