/*
 * Shows one row per dial record with a title, a callback button and a nested list of call entries
 * whose recordings can be played. Tapping the button logs an analytics event, asks for the
 * call-phone permission, then asks the server to create a callback record. A status of 10001 opens
 * a three-button payment prompt; any other result opens a dialog that shows the caller number and
 * offers to dial or change it. Paying from balance either shows a recharge prompt or retries the
 * callback request. Each view holder keeps at most one call dialog in callDialog, which the
 * change-number dialog closes before submitting.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ruffian.library.widget.RTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ChangeCallResult;
import org.melneren.hmall.entity.DialBuyEntity;
import org.melneren.hmall.entity.DialRecordEntity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse3.DialRecordsActivity;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;

public class DialRecordsAdapter extends BaseListSingleTypeAdapter<DialRecordEntity, DialRecordsAdapter.VH> {


    /**
     * Host activity. It is the context for permissions, HTTP requests, dialogs, loading indicators
     * and the membership and recharge screens.
     */
    DialRecordsActivity activity;

    public DialRecordsAdapter(DialRecordsActivity activity, RVRefreshLayout refreshLayout) {
        super(refreshLayout);
        this.activity = activity;
    }

    @Override
    protected VH createVH(View root) {
        return new VH(root);
    }

    @Override
    protected void onBindData(VH vh, DialRecordEntity item, int pos) {

        vh.tvTitle.setText(item.resName);
        // Only isInvalid == 1 disables the button; any other value enables it. Both branches set
        // text, colors and enabled state, because a recycled row must not keep the previous
        // record's button look.
        if (item.isInvalid == 1) {
            vh.tvDial.setText("超过回拨时间");
            vh.tvDial.getHelper().setTextColorNormal(Color.parseColor("#BBBBBB"));
            vh.tvDial.getHelper().setBackgroundColorNormal(Color.parseColor("#F6F6F6"));
            vh.tvDial.getHelper().setEnabled(false);
        } else {
            vh.tvDial.setText("回拨");
            vh.tvDial.getHelper().setTextColorNormal(Color.parseColor("#ffffff"));
            vh.tvDial.getHelper().setBackgroundColorNormal(Color.parseColor("#E95545"));
            vh.tvDial.getHelper().setEnabled(true);
        }

        // A new inner adapter is created on every bind. The click listener and call list therefore
        // belong only to the current record, and the one from the previous binding is dropped.
        DialRecordsItemAdapter dialRecordsAdapter = new DialRecordsItemAdapter();
        vh.dialList.setAdapter(dialRecordsAdapter);

        dialRecordsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the play button in a call entry is handled; other child clicks fall
                    // through and do nothing.
                    case R.id.dialItemPlay:
                        ImageButton imageButton = (ImageButton) view;
                        DialRecordEntity.CallBackInfo callBackInfo = (DialRecordEntity.CallBackInfo) adapter.getItem(position);

                        // Playback needs both a call length above 0 and a non-empty recording URL.
                        // If either fails, for example callLen 0, the tap is ignored and the icon
                        // stays unchanged.
                        if (callBackInfo.callLen > 0) {
                            if (!Utils.isEmpty(callBackInfo.recording)) {
                                // The player is a shared singleton. If anything is playing, even
                                // another row's recording, this tap stops it and shows the play
                                // icon on the tapped button rather than starting this recording.
                                if (RxAudioPlayer.getInstance().getMediaPlayer() != null && RxAudioPlayer.getInstance().getMediaPlayer().isPlaying()) {
                                    imageButton.setImageResource(R.mipmap.ic_play);
                                    RxAudioPlayer.getInstance().stopPlay();
                                } else {
                                    // The pause icon is set before playback starts. It is switched
                                    // back to play only in onComplete; onError leaves it
                                    // unchanged.
                                    imageButton.setImageResource(R.mipmap.ic_pause);
                                    // subscribeOn(Schedulers.io()) moves the start of playback off
                                    // the main thread.
                                    RxAudioPlayer.getInstance()
                                            .play(PlayConfig.url(callBackInfo.recording).build())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Observer<Boolean>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                }

                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onComplete() {
                                                    // When the recording ends, the button returns to the
                                                    // play icon and the shared player is stopped, so the
                                                    // next tap on any row starts fresh.
                                                    imageButton.setImageResource(R.mipmap.ic_play);
                                                    RxAudioPlayer.getInstance().stopPlay();
                                                }
                                            });
                                }
                            }
                        }

                        break;
                }
            }
        });

        // The data is set after the listener is attached, so the entries are clickable from their
        // first display.
        dialRecordsAdapter.setNewData(item.callBackInfo);

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_dial_records;
    }

    public class VH extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private RecyclerView dialList;
        private RTextView tvDial;

        /**
         * The call dialog currently open from this holder, or null. showCall replaces it, and the
         * close button and the change-number submit clear it.
         */
        private AlertDialog callDialog;

        public VH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            dialList = itemView.findViewById(R.id.dialList);
            tvDial = itemView.findViewById(R.id.dial);

            tvDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder is no longer bound, so the click is
                    // ignored instead of reading a wrong index from data.
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }

                    final int id = data.get(position).id;

                    // The analytics event is reported before the permission request, so it is
                    // logged even if the permission is then denied.
                    AnalysisTask.create("拨打记录", 2).addEventName("回拨").addEventValue(String.valueOf(id)).report();
                    // The callback request runs only after the call-phone permission is granted; a
                    // denial shows a toast and stops the flow.
                    XXPermissions.with(activity).permission(Permission.CALL_PHONE).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            requestCall(id);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.showShort("需要拨打电话权限");
                        }
                    });


                }
            });
        }

        /**
         * Disables the button and shows a loading dialog. The matching anyhow callback re-enables
         * the button and hides the loading dialog, which keeps repeated taps from sending parallel
         * requests for the same record.
         */
        private void requestCall(final int id) {
            tvDial.setEnabled(false);
            activity.showDialogLoading(R.string.loading);
            Map<String, Object> map = new HashMap<>();
            map.put("call_id", id);


            HttpUtil.postJson(ApiUtils.getApi("resource/resource_call/createBackCallRecode"), activity, map, new OnResponseListener<ChangeCallResult>() {
                @Override
                public void onSuccess(String msg, ChangeCallResult obj) {
                    // getStatus returns a boxed value, so it is null-checked before comparing with
                    // 10001 to avoid an unboxing NullPointerException. A null status goes to
                    // showCall like any other non-10001 status.
                    if (obj.getStatus() != null && obj.getStatus() == 10001) {

                        final NormalDialog normalDialog = new NormalDialog(activity);
                        // The price from the response is placed into the prompt text. The three
                        // buttons map in order to cancel, open the membership screen and pay from
                        // balance.
                        normalDialog.content("您还不是我们的会员\n回拨漏接电话需要支付" + obj.getPrice() + "元\n立即开通会员享七天内免费回拨功能")
                                .style(1)
                                .btnNum(3)
                                .titleTextSize(16)
                                .title("提示")
                                .contentTextSize(15)
                                .cornerRadius(10)
                                .titleTextColor(Color.parseColor("#222222"))
                                .contentTextColor(Color.parseColor("#999999"))
                                .btnText("取消", "开通会员", "余额支付")
                                .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"), Color.parseColor("#E85040"))
                                .setOnBtnClickL(new OnBtnClickL() {
                                                    @Override
                                                    public void onBtnClick() {
                                                        normalDialog.dismiss();
                                                    }
                                                },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                normalDialog.dismiss();
                                                VipActivity.start(activity);
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // The prompt is dismissed before the purchase
                                                // request, so a second tap on the balance button
                                                // cannot send it twice.
                                                normalDialog.dismiss();

                                                Map<String, Object> map = new HashMap<>();
                                                // The purchase sends the same record id under
                                                // data_id, together with a fixed device value.
                                                map.put("data_id", id);
                                                map.put("device", 2);

                                                HttpUtil.postJson(ApiUtils.getApi("shop/service_center/buyCallBackOnce"), activity, map, new OnResponseListener<DialBuyEntity>() {

                                                    @Override
                                                    public void onSuccess(String msg, DialBuyEntity obj) {

                                                        // A status of 0 shows the server's tip with a
                                                        // recharge option. Any other status calls
                                                        // requestCall again, which repeats the whole flow
                                                        // and can show this payment prompt again if the
                                                        // server still answers 10001.
                                                        if (obj.status == 0) {
                                                            final NormalDialog normalDialog = new NormalDialog(activity);
                                                            normalDialog.content(obj.tip)
                                                                    .style(1)
                                                                    .titleTextSize(16)
                                                                    .title("提示")
                                                                    .contentTextSize(15)
                                                                    .cornerRadius(10)
                                                                    .titleTextColor(Color.parseColor("#222222"))
                                                                    .contentTextColor(Color.parseColor("#999999"))
                                                                    .btnText("取消", "去充值")
                                                                    .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                                                                    .setOnBtnClickL(new OnBtnClickL() {
                                                                                        @Override
                                                                                        public void onBtnClick() {
                                                                                            normalDialog.dismiss();
                                                                                        }
                                                                                    },
                                                                            new OnBtnClickL() {
                                                                                @Override
                                                                                public void onBtnClick() {
                                                                                    normalDialog.dismiss();

                                                                                    RechargeActivity.start(activity);
                                                                                }
                                                                            });
                                                            normalDialog.show();
                                                        } else {// 已经开通会员，或者已经支付过话费
                                                            requestCall(id);
                                                        }

                                                    }

                                                    @Override
                                                    public void anyhow() {
                                                        // Resets the button and loading state after the
                                                        // purchase request, whatever its outcome.
                                                        // requestCall, if reached, disables them again for
                                                        // its own request.
                                                        tvDial.setEnabled(true);
                                                        activity.hideDialogLoading();
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg, String obj) {
                                                        ToastUtils.showShort(msg);
                                                    }
                                                });
                                            }
                                        });
                        normalDialog.show();

                    } else {
                        // Any result other than 10001 goes straight to the call dialog, carrying
                        // the response so its numbers and bind id stay available.
                        showCall(id, obj);
                    }
                }

                @Override
                public void anyhow() {
                    tvDial.setEnabled(true);
                    activity.hideDialogLoading();
                }

                // A failed callback request only shows the server message. The button and loading
                // state are restored in anyhow.
                @Override
                public void onFailure(int code, String msg, String obj) {
                    ToastUtils.showShort(msg);
                }
            });

        }

        /**
         * Opens the call dialog for this record. An older dialog from the same holder is dismissed
         * and dropped first, so tapping again never stacks two dialogs.
         */
        private void showCall(final int id, ChangeCallResult obj) {

            if (callDialog != null) {
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                callDialog = null;
            }


            // The layout is inflated with a null parent because the AlertDialog supplies the
            // window it is shown in.
            View view = LayoutInflater.from(activity).inflate(R.layout.alert_call1, null, false);

            ImageView ivClose = view.findViewById(R.id.ivClose);
            TextView tvPhone = view.findViewById(R.id.tvPhone);
            TextView tvChange = view.findViewById(R.id.tvChange);
            TextView tvCall = view.findViewById(R.id.tvCall);


            // The dialog is not cancelable, so back and outside taps do not close it. It closes
            // only through the close icon, the call button or a successful change-number submit.
            callDialog = new AlertDialog.Builder(activity, R.style.dialog84).setView(view).setCancelable(false).create();


            // The shown number is the caller number, while the call button dials the separate X
            // number from the same response.
            tvPhone.setText(obj.getCaller_number());

            // Opens the change-number dialog on top of this one. The call dialog stays open until
            // the new number passes validation.
            tvChange.setOnClickListener(v -> {

                AnalysisTask.create("拨打记录", 2).addEventName("回拨").addEventValue(String.valueOf(id)).report();

                showChange(id, obj);

            });

            tvCall.setOnClickListener(v -> {
                Utils.callPhone(activity, obj.getX_number());

                AnalysisTask.create("拨打记录", 2).addEventName("回拨").addEventValue(String.valueOf(id)).report();

                // Only dismisses the dialog; the reference is cleared later by the next showCall,
                // the close icon or a change-number submit.
                callDialog.dismiss();
            });

            // Clears callDialog as well as dismissing it, so later calls see no open dialog for
            // this holder.
            ivClose.setOnClickListener(v -> {
                if (callDialog != null) {
                    if (callDialog.isShowing()) {
                        callDialog.dismiss();
                    }
                    callDialog = null;
                }
            });


            // Gravity is set on the dialog window before show so it appears centred.
            callDialog.getWindow().setGravity(Gravity.CENTER);
            callDialog.show();

        }

        /**
         * Asks for a new caller number, sends it with the call id and the bind id from the earlier
         * response, then dials the X number that the update returns.
         */
        private void showChange(int id, ChangeCallResult obj) {

            View view = LayoutInflater.from(activity).inflate(R.layout.alert_change_call, null, false);

            EditText editText = view.findViewById(R.id.editText);
            TextView tvCancel = view.findViewById(R.id.tvCancel);
            TextView tvSubmit = view.findViewById(R.id.tvSubmit);

            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog84).setView(view).setCancelable(false).create();

            tvSubmit.setOnClickListener(v -> {
                String phone = editText.getText().toString();
                // An empty field and a malformed number get different toasts; both return early,
                // leaving both dialogs open.
                if (phone.equals("")) {
                    AlertUtil.singleToast("请输入手机号");
                    return;
                }
                // A number must start with 1 and be exactly 11 characters. 13800000000 passes,
                // 23800000000 fails on the first digit and the 10-character 1380000000 fails on
                // length. Other characters are not checked.
                if (!phone.startsWith("1") || phone.length() != 11) {
                    AlertUtil.singleToast("请输入正确的手机号");
                    return;
                }

                // The call dialog is closed only after validation passes, so a rejected number
                // leaves the user able to cancel back to it.
                if (callDialog != null) {
                    if (callDialog.isShowing()) {
                        callDialog.dismiss();
                    }
                    callDialog = null;
                }
                dialog.dismiss();

                // The progress dialog stays up until anyhow dismisses it, whether the update
                // succeeds or fails.
                activity.showProgressDialog("提交中...");

                Map<String, Object> map = new HashMap<>();
                map.put("call_id", id);
                map.put("mobile", phone);
                // bind_id comes from the earlier callback response, which links this change to the
                // created callback record.
                map.put("bind_id", obj.getBind_id());

                HttpUtil.putJson(ApiUtils.getApi("resource/resource_call/updateBackCallPhone"), activity, map, new OnResponseListener<ChangeCallResult>() {
                    @Override
                    public void onSuccess(String msg, ChangeCallResult obj) {
                        // This obj is the update response, which shadows the outer parameter, so
                        // the freshly returned X number is dialed.
                        Utils.callPhone(activity, obj.getX_number());

                        AnalysisTask.create("拨打记录", 2).addEventName("修改主叫号码弹窗立即呼叫").addEventValue(String.valueOf(id)).report();
                    }

                    @Override
                    public void anyhow() {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg, String obj) {
                        // On failure only the message is shown. Both dialogs are already closed,
                        // so the user must tap the callback button again to retry.
                        ToastUtils.showShort(msg);
                    }
                });
            });

            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }

    }

}
