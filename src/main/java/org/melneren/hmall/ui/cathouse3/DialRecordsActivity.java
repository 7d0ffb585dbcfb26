/*
 * Shows one customer's call and callback history as a paged, pull-to-refresh list, under a header
 * with that customer's avatar, name and phone. initView reads the "id" and "uid" extras and wires
 * the layout: refresh reloads page 1 of the list and the header, and load-more fetches the next
 * page. onResume calls autoRefresh each time the screen comes back. getData puts each record's own
 * call at the front of that record's callback list before giving the page to DialRecordsAdapter,
 * and the page field tracks the last page shown. onPause stops any recording playing through the
 * shared RxAudioPlayer.
 */
package org.melneren.hmall.ui.cathouse3;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.ruffian.library.widget.RImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallUserEntity;
import org.melneren.hmall.entity.DialRecordEntity;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.UnlockPhoneEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.adapter.DialRecordsAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class DialRecordsActivity extends BaseActivity {

    /**
     * id is sent as rid in the record query and uid names the customer in both requests; each is
     * -1 when its extra is absent.
     */
    private int id;
    private int uid;

    private RImageView avatar;
    private TextView tvName;
    private TextView tvPhone;

    private RVRefreshLayout refreshLayout;

    private DialRecordsAdapter adapter;
    /**
     * Last page number shown; load-more asks for page + 1 and advances this only when that page
     * comes back non-empty, so failed or empty loads leave it unchanged.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial_records;
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", -1);
        uid = getIntent().getIntExtra("uid", -1);

        avatar = findViewById(R.id.avatar);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        refreshLayout = findViewById(R.id.refreshLayout);
        adapter = new DialRecordsAdapter(this, refreshLayout);

        // Refresh reloads both the list and the header, so the customer's details are fetched
        // again on every refresh.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getData(true);
            getUserInfo();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(false));

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every later resume, so returning to the screen re-fetches
        // the list from page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Fills the header from the customer info endpoint. When isCanUnlock is 1, the phone field
     * shows unlock text instead of a number, and tapping it posts the customer id to the unlock
     * endpoint. A successful unlock replaces that text with the real number. Failures here change
     * nothing on screen.
     */
    private void getUserInfo() {
        HttpUtil.get(ApiUtils.getApi("resource/resource_call/customerBasicInfo?uid=" + uid), DialRecordsActivity.this, new OnResponseListener<CallUserEntity>() {

            @Override
            public void anyhow() {
            }

            @Override
            public void onSuccess(String msg, CallUserEntity data) {
                if (data != null) {
                    GlideUtil.show(DialRecordsActivity.this, data.headimgurl, avatar, GlideUtil.headImgOptions());
                    tvName.setText(data.name);
                    tvPhone.setText(data.isCanUnlock == 1 ? "解锁真实电话" : data.phone);
                    if (data.isCanUnlock == 1) {
                        tvPhone.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The loading dialog is closed in anyhow, which runs whether the
                                // unlock succeeds or fails.
                                showDialogLoading(R.string.loading);
                                Map<String, String> param = new HashMap<>();
                                param.put("customer_id", "" + data.id);
                                HttpUtil.postJson(ApiUtils.getApi("resource/resource_call/unlockCustomerPhone"), DialRecordsActivity.this, param, new OnResponseListener<UnlockPhoneEntity>() {

                                    @Override
                                    public void onSuccess(String msg, UnlockPhoneEntity data) {
                                        // Keeps the unlock text when the response has no non-empty
                                        // phone.
                                        if (data != null && data.phone != null && !StringUtils.isEmpty(data.phone)) {
                                            tvPhone.setText(data.phone);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, String data) {

                                    }

                                    @Override
                                    public void anyhow() {
                                        hideDialogLoading();
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }
        });
    }

    /**
     * Picks the page to request and merges the result into the adapter. For example, with page at
     * 3, load-more requests page 4 and sets page to 4 once records arrive. A refresh always
     * requests page 1 and resets page to 1.
     */
    private void getData(boolean refresh) {
        int thisPage;
        if (refresh) {
            thisPage = 1;
        } else {
            thisPage = page + 1;
        }
        // Pages hold at most 10 records; the limit is fixed in the query.
        String url = "resource/resource_call/customerCallAndBackRecode?rid=" + id + "&uid=" + uid + "&page=" + thisPage + "&limit=10";
        HttpUtil.get(ApiUtils.getApi(url), DialRecordsActivity.this, new OnResponseListener<PageList<DialRecordEntity>>() {

            @Override
            public void onSuccess(String msg, PageList<DialRecordEntity> pageList) {
                List<DialRecordEntity> listTemp = pageList.list;

                // 拆分数据
                for (int i = 0; i < listTemp.size(); i++) {
                    DialRecordEntity dialRecordEntity = listTemp.get(i);
                    // Creates the callback list when the response has none, so the insert below
                    // always has a list to add to.
                    if (dialRecordEntity.callBackInfo == null) {
                        dialRecordEntity.callBackInfo = new ArrayList<>();
                    }
                    // Copies the record's own call into a CallBackInfo and inserts it at index 0,
                    // so the adapter sees the original call first, followed by its callbacks.
                    DialRecordEntity.CallBackInfo callbackInfo = new DialRecordEntity.CallBackInfo();
                    callbackInfo.id = dialRecordEntity.id;
                    callbackInfo.recording = dialRecordEntity.voiceDownloadUrl;
                    callbackInfo.createTime = dialRecordEntity.createTime;
                    callbackInfo.callLen = dialRecordEntity.callLength;
                    callbackInfo.isAnswer = dialRecordEntity.isAnswer;
                    callbackInfo.username = dialRecordEntity.resUsername;
                    callbackInfo.face = dialRecordEntity.face;
                    dialRecordEntity.callBackInfo.add(0, callbackInfo);
                }
                // An empty page clears the list on refresh but only marks the end of data on
                // load-more. A non-empty page replaces the list and scrolls to the top on refresh,
                // or is appended on load-more.
                if (listTemp.size() == 0) {
                    if (refresh) {
                        page = 1;
                        adapter.clearData();
                    } else {
                        adapter.setNoMoreData();
                    }
                } else {
                    if (refresh) {
                        page = 1;
                        adapter.setData(listTemp);
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    } else {
                        page++;
                        adapter.addData(listTemp);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {
                // Ends whichever indicator started this request, on success and failure alike.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any recording started from the list once the screen leaves the foreground.
        RxAudioPlayer.getInstance().stopPlay();
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
