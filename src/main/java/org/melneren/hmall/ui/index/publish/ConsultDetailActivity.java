/*
 * Shows the detail of one consult, whose id comes from the intent extra "id", and lets the user
 * close it while it is still open. initView assigns the views before calling getData, and the GET
 * response then reaches bindData, which fills the shop, resource, budget, dates and status.
 * Closing asks for confirmation, sends a DELETE with consult_id, and on success switches the
 * screen to its closed state. It also sets ConsultListActivity.isNeedRefresh, so the list reloads
 * the next time it starts.
 */
package org.melneren.hmall.ui.index.publish;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.UserConsult;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ConsultDetailActivity extends BaseActivity {


    /**
     * The close button. It is made visible only when the consult status is not 0.
     */
    TextView tvOk;
    private TextView tvStatus, tvTime2;
    private RoundedImageView ivLogo;
    private TextView tvCompany, tvTime;
    ImageView ivClosed;
    private TextView tvName, tvBudget, tvIndate, tvDesc, tvAddress;
    /**
     * The consult id, which defaults to 0 when the extra is missing. It is used both for the
     * detail request and for the close request.
     */
    private int id;

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult_detail;
    }

    @Override
    protected void initView() {
        initTop("咨询详情");
        // The views must be assigned before getData, because the response callback writes into
        // them.
        assignViews();
        id = getIntent().getIntExtra("id", 0);
        getData();
    }

    /**
     * This assumes the detail, its shop and its resource are all non-null. Any of them missing
     * would throw here.
     */
    private void bindData(UserConsult data) {

        GlideUtil.show(this, data.getDetail().getShop().getLogo(), ivLogo, GlideUtil.argb8888());
        tvCompany.setText(data.getDetail().getShop().getName());

        tvTime.setText("咨询时间：" + data.getDetail().getCreate_time());
        // A status of 0 means the consult is closed: the closed badge is shown and no close button
        // is offered.
        if (data.getDetail().getStatus() == 0) {
            ivClosed.setVisibility(View.VISIBLE);

        } else {
            ivClosed.setVisibility(View.GONE);
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setOnClickListener((v) -> {
                // The request is sent only after the user confirms in the dialog. Cancelling
                // leaves everything as it was.
                AlertUtil.dialog(this, "确定要关闭该咨询吗?", view -> {
                    // The button is disabled while the request is in flight, which stops a second
                    // tap from sending a duplicate delete. anyhow enables it again and dismisses
                    // the progress dialog.
                    tvOk.setEnabled(false);
                    showProgressDialog("提交中...");
                    Map<String, Object> map = new HashMap<>();
                    map.put("consult_id", id);
                    HttpUtil.deleteJson(MyApplication.BASE_URL + "consult/consult/index", this, map, new OnResponseListener<Object>() {
                        @Override
                        public void onFailure(int code, String msg, String data) {
                            AlertUtil.singleToast(msg);
                        }

                        @Override
                        public void onSuccess(String msg, Object data) {
                            AlertUtil.singleToast(msg);
                            // On success the screen switches to the closed state directly, without
                            // fetching the detail again.
                            tvOk.setVisibility(View.GONE);
                            ivClosed.setVisibility(View.VISIBLE);
                            // ConsultListActivity reads and clears this flag in onStart, so going
                            // back to the list triggers a reload.
                            ConsultListActivity.isNeedRefresh = true;
                        }

                        @Override
                        public void anyhow() {
                            tvOk.setEnabled(true);
                            dismissProgressDialog();
                        }
                    }, true, true);
                });
            });
        }
        tvName.setText(data.getDetail().getResource().getName());
        tvBudget.setText(data.getDetail().getYusuan());
        // End time is in seconds
        tvIndate.setText(Utils.yyyyMMdd(data.getDetail().getEnd_time() * 1000L));
        tvAddress.setText(data.getDetail().getAddress());
        tvDesc.setText(data.getDetail().getContent());


        // Only the first log entry decides the status. A null log, a null or empty list, or a null
        // type all show "未查看" in grey with an empty time.
        if (data.getLog() != null && data.getLog().getList() != null && data.getLog().getList().size() > 0 &&
                data.getLog().getList().get(0).getType() != null) {
            UserConsult.LogBean logBean = data.getLog().getList().get(0);
            // Type 1 shows as viewed in red. Any other non-null type shows as called back in blue.
            if (logBean.getType() == 1) {
                tvStatus.setText("已查看");
                tvStatus.setTextColor(Color.parseColor("#FE565F"));
            } else {
                tvStatus.setText("已回拨");
                tvStatus.setTextColor(Color.parseColor("#6699C5"));
            }
            tvTime2.setText(logBean.getCreate_time());
        } else {
            tvStatus.setText("未查看");
            tvStatus.setTextColor(Color.parseColor("#999999"));
            tvTime2.setText("");
        }
    }

    private void getData() {

        // The consult id is sent as the cid query parameter, together with a fixed type=1.
        HttpUtil.get(MyApplication.BASE_URL + "consult/consult/consultDetail?cid=" + id + "&type=1", this, new OnResponseListener<UserConsult>() {
            @Override
            public void onFailure(int code, String msg, String data) {
            }

            @Override
            public void onSuccess(String msg, UserConsult data) {
                bindData(data);
            }

            @Override
            public void anyhow() {

            }
        });
    }

    private void assignViews() {
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        ivLogo = (RoundedImageView) findViewById(R.id.ivLogo);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivClosed = (ImageView) findViewById(R.id.ivClosed);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBudget = (TextView) findViewById(R.id.tvBudget);
        tvIndate = (TextView) findViewById(R.id.tvIndate);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
    }
}
