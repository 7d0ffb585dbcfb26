/*
 * Binds each resource case into a row of a management list and runs the row's actions against the
 * server. onBindData picks the cover image, the tags and the status styling. From the case's
 * status, and for rejected cases whether its uid matches the logged-in user's id, it also decides
 * which of the four menu buttons show and what they say. One click listener in VH then dispatches
 * on the tapped button's label to edit, put on shelf, refresh, take down or delete. Refresh has
 * two steps: a POST check in refresh, then a PUT in executeRefresh once confirmed. Every request
 * sets isRequesting before it is sent and clears it in anyhow, and a successful take-down, shelf,
 * delete or executed refresh posts a ResourceEvent on EventBus.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.dialog.widget.NormalDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.entity.RefreshEntity;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.entity.ResourceScheme;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.mine.SelectStaff2Activity;
import org.melneren.hmall.ui.resource.release.ResourceSchemeReleaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;

/**
 * List adapter for one row type, where each row is a ResourceScheme held in a VH; the row data
 * lives in the superclass's data list.
 */
public class ResourceCaseManagementAdapter extends BaseListSingleTypeAdapter<ResourceScheme, ResourceCaseManagementAdapter.VH> {

    /**
     * Host screen, used for progress dialogs, confirmation dialogs and starting screens; it is
     * cast from the superclass context in the constructor.
     */
    BaseActivity mActivity;
    private int authType;
    /**
     * Set true just before any request is sent and cleared in that request's anyhow callback. The
     * menu click listener returns early while it is true, so a second tap does nothing until the
     * first request ends.
     */
    boolean isRequesting = false;//资源事件并发控制
    private int colorCD154F = Color.parseColor("#CD154F");
    private int color3BBDC4 = Color.parseColor("#3BBDC4");
    private int color4592FF = Color.parseColor("#4592FF");
    /**
     * Logged-in user's numeric id, read once at construction and compared with each case's uid to
     * decide what a rejected case's owner may do.
     */
    private int userId;

    /**
     * Shared Glide request options used for the cover image; onBindData layers placeholder and
     * error drawables on top of them for the shop logo.
     */
    private RequestOptions options = GlideUtil.options();

    /**
     * Needs the refresh layout's context to be a BaseActivity, or the cast throws
     * ClassCastException. It also needs a logged-in user whose id is a numeric string.
     */
    public ResourceCaseManagementAdapter(RVRefreshLayout refreshLayout, int authType) {
        super(refreshLayout);
        mActivity = (BaseActivity) context;
        this.authType = authType;
        // Integer.parseInt throws NumberFormatException if the login id is not a plain decimal
        // integer, for example "12a".
        userId = Integer.parseInt(HMAgent.get().getLoginUser().getId());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_scheme_management;
    }

    @Override
    protected VH createVH(View v) {
        return new VH(v);
    }


    /**
     * Rebuilds every visible part of the row from item. The status branch below sets text,
     * visibility and icon for each menu button, so a recycled holder shows nothing left over from
     * an earlier status.
     */
    @Override
    protected void onBindData(VH vh, ResourceScheme item, int position) {
        // The cover comes from the first image when the image list is non-empty, otherwise from
        // the video URL. With neither, no load is started for this row.
        if (item.getImgs() != null && !item.getImgs().isEmpty()) {
            GlideUtil.show(context, item.getImgs().get(0), vh.imageView, options);
        } else if (!TextUtils.isEmpty(item.getVideo_url())) {
            GlideUtil.show(context, item.getVideo_url(), vh.imageView, options);
        }
        // The shop logo falls back to the default picture both while it loads and when it fails,
        // including when the case has no shop and a null URL is passed.
        RequestOptions options = this.options.placeholder(R.drawable.ic_default_pic).error(R.drawable.ic_default_pic);
        GlideUtil.show(context, item.getShop() != null ? item.getShop().getLogo() : null, vh.avatar, options);
        if (item.getUser() != null) {
            vh.tvManager.setText(item.getUser().getNickname());
        }
        vh.tvTitle.setText(item.getTitle());
        vh.tvTime.setText(item.getUpdate_time());
        HMAgent.get().getLoginUser().getAccount();
        // The tag strip is hidden when tags are null or empty, and a new horizontal adapter over
        // the tag list is attached on each bind.
        vh.tagRv.setVisibility(item.getTags() != null && !item.getTags().isEmpty() ? View.VISIBLE : View.GONE);
        vh.tagRv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_resource_manager, item.getTags()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tvDesc, item);
            }
        });
        vh.tagRv.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // The rejection-reason block shows only for status 3 with a non-empty reason; otherwise it
        // is GONE whatever the text view holds.
        vh.llRese.setVisibility(item.getStatus() == 3 && !TextUtils.isEmpty(item.getReason()) ? View.VISIBLE : View.GONE);
        //根据状态 显示不同的操作按钮
        vh.tvStatus.setText(item.getStatus_name());
        // Status picks the colour and menu set. For example, status 1 with can_edit 1 shows Edit,
        // Take down and tvMenu3, while can_edit 0 hides only Edit.
        if (item.getStatus() == 1) {//上架中
            vh.tvStatus.setTextColor(color3BBDC4);
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setText("编辑");
            vh.tvMenu1.setVisibility(item.getCan_edit() == 1 ? View.VISIBLE : View.GONE);
            vh.tvMenu2.setText("下架");
            vh.tvMenu2.setVisibility(View.VISIBLE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == 0) {//审核中
            // Cases under review show the tip icon and no menu button at all, since tvMenu1 ends
            // up GONE whatever can_edit says.
            vh.tvStatus.setTextColor(colorCD154F);
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tishi5, 0, 0, 0);
            vh.tvMenu1.setText("编辑");
            vh.tvMenu1.setVisibility(item.getCan_edit() == 1 ? View.VISIBLE : View.GONE);
            vh.tvMenu1.setVisibility(View.GONE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {//下架
            // Off-shelf cases get their own colour and show none of the four buttons.
            vh.tvStatus.setTextColor(color4592FF);
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setVisibility(View.GONE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else if (item.getStatus() == 3) {//驳回
            // The reason text is written only when non-empty, matching the visibility rule for
            // llRese set above.
            vh.tvStatus.setTextColor(colorCD154F);

            if (!TextUtils.isEmpty(item.getReason())) vh.tvRese.setText(item.getReason());
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tishi5, 0, 0, 0);
            // Only the case's author can see Edit on a rejected case, and only if can_edit is 1.
            // tvMenu2 is labelled Delete but stays GONE for the author too.
            if (userId == item.getUid()) {//用户本人
                vh.tvMenu1.setText("编辑");
                vh.tvMenu1.setVisibility(item.getCan_edit() == 1 ? View.VISIBLE : View.GONE);
                vh.tvMenu2.setText("删除");
                vh.tvMenu2.setVisibility(View.GONE);
            } else {
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
            }

            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else if (item.getStatus() == 4) {//未上架
            // Not-yet-shelved cases offer Edit (if can_edit is 1) and a Shelf button in tvMenu0,
            // which the click listener routes to shelf().
            vh.tvStatus.setTextColor(colorCD154F);
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setText("编辑");
            vh.tvMenu1.setVisibility(item.getCan_edit() == 1 ? View.VISIBLE : View.GONE);
            vh.tvMenu0.setText("上架");
            vh.tvMenu0.setVisibility(View.VISIBLE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else {
            // Any other status clears the status text and icon and hides all four buttons.
            vh.tvStatus.setText("");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setVisibility(View.GONE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        }
        // Counters are shown as whole numbers through intValue(), so a value of 12.0 displays as
        // "12".
        vh.tvLike.setText(item.getZan_num().intValue() + "");
        vh.tvCollection.setText(item.getCollect_num().intValue() + "");
        vh.tvShare.setText(item.getShare_num().intValue() + "");
    }

    /**
     * Looks up the row's views once and wires their click listeners. Every listener reads the
     * current adapter position at click time instead of capturing a bound item, so it acts on
     * whichever case the holder currently shows.
     */
    final class VH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvManager;
        RImageView avatar;
        TextView tvLike, tvCollection, tvShare;
        RecyclerView tagRv;
        RoundedImageView imageView;
        TextView tvStatus, tvMenu0, tvMenu1, tvMenu2, tvMenu3;

        RTextView tvRese;
        LinearLayout llRese;

        public VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvManager = itemView.findViewById(R.id.tvManager);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvMenu3 = itemView.findViewById(R.id.tvMenu3);
            tvMenu2 = itemView.findViewById(R.id.tvMenu2);
            tvMenu1 = itemView.findViewById(R.id.tvMenu1);
            tvMenu0 = itemView.findViewById(R.id.tvMenu0);

            tvRese = itemView.findViewById(R.id.tvSeeResource);
            llRese = itemView.findViewById(R.id.llSeeResource);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvCollection = itemView.findViewById(R.id.tv_collection);
            tvShare = itemView.findViewById(R.id.tv_share);
            tagRv = itemView.findViewById(R.id.rv_tags);

            // getAdapterPosition() returns a negative NO_POSITION while the holder is not bound to
            // a valid position, so the tap is ignored instead of indexing data with -1.
            tvManager.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) return;
                ResourceScheme scheme = data.get(pos);
                // Opens the staff selection screen for this case, passing its id as rid and
                // isCase=true.
                Intent intent = new Intent(context, SelectStaff2Activity.class);
                intent.putExtra("rid", scheme.getId());
                intent.putExtra("isCase", true);
                context.startActivity(intent);
            });

            tvStatus.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) return;
                ResourceScheme scheme = data.get(pos);
                // The warning with the remark appears only for rejected (3) or under-review (0)
                // cases; taps on other statuses do nothing.
                if (scheme.getStatus() == 3 || scheme.getStatus() == 0) {
                    AlertUtil.warning(context, scheme.getStatus(), scheme.getRemark(), null);
                }
            });

            // One listener serves all four menu buttons and decides the action from the button's
            // current text. The labels set in onBindData therefore decide which request a tap
            // sends, and an unmatched label does nothing.
            View.OnClickListener onclick = v -> {
                if (isRequesting) return;
                int pos = getAdapterPosition();
                if (pos < 0) return;
                String ret = ((TextView) v).getText().toString();
                ResourceScheme scheme = data.get(pos);
                if (ret.equals("编辑") || ret.equals("重新编辑")) {//重新编辑
                    // Editing first shows a notice that an edited case must be reviewed again
                    // before it returns to the shelf, and opens the release screen for this case
                    // id only from the dialog callback.
                    AlertUtil.dialog3(mActivity, "资源案例编辑后需要2~3个工作日进行审核，待审核通过后重新上架", dialog -> {
                        ResourceSchemeReleaseActivity.start(context, scheme.getId());
                    });
                } else if (ret.equals("上架")) {//执行上架
                    shelf(scheme);
                } else if (ret.equals("刷新")) {//执行刷新
                    refresh(scheme);
                } else if (ret.equals("下架")) {//上架为下架操作
                    // Taking down waits for confirmation. isRequesting is set only inside the
                    // dialog callback, so the guard does not block a tap while the dialog is open.
                    AlertUtil.dialog3(mActivity, "确认下架吗？", dialog -> {

                        Map<String, Object> params = new HashMap<>();
                        // The id is sent as a string under "ids", the same key and endpoint
                        // shelf() uses, but here through a POST rather than a PUT.
                        params.put("ids", scheme.getId() + "");
                        mActivity.showProgressDialog("下架中...");
                        isRequesting = true;
                        HttpUtil.postJson(ApiUtils.getApi("resource/resource_case/shelf"), mActivity, params, new OnResponseListener<Object>() {
                            @Override
                            public void anyhow() {
                                mActivity.dismissProgressDialog();
                                isRequesting = false;
                            }

                            @Override
                            public void onSuccess(String msg, Object data) {
                                AlertUtil.singleToast(msg);
                                // Action code 0 with the case id is posted after a successful
                                // take-down; executeRefresh posts the same code after a successful
                                // refresh.
                                EventBus.getDefault().post(new ResourceEvent(0, scheme.getId()));
                            }

                            @Override
                            public void onFailure(int code, String msg, String error) {
                                AlertUtil.singleToast(msg);
                            }
                        });
                    });
                } else if (ret.equals("删除")) {
                    // Deletion uses context for the confirmation dialog but mActivity for the
                    // progress dialog, and starts the request only after confirmation.
                    AlertUtil.dialog3(context, "确认删除？", dialog -> {
                        mActivity.showProgressDialog("删除中...");
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", scheme.getId());
                        isRequesting = true;
                        // The delete path "resource_case" is passed straight to deleteJson without
                        // ApiUtils.getApi, and the id goes under "id" with its own type.
                        HttpUtil.deleteJson("resource_case", context, params, new OnResponseListener<Object>() {
                            @Override
                            public void anyhow() {
                                mActivity.dismissProgressDialog();
                                isRequesting = false;
                            }

                            @Override
                            public void onSuccess(String msg, Object data) {
                                AlertUtil.singleToast("删除成功");
                                // Action code 3 marks a deletion; the toast text is fixed here
                                // rather than taken from the server message.
                                EventBus.getDefault().post(new ResourceEvent(3, scheme.getId()));
                            }

                            @Override
                            public void onFailure(int code, String msg, String error) {
                                AlertUtil.singleToast(msg);
                            }
                        });

                    });
                }
            };
            // The same listener is attached to all four buttons, so adding a button only needs a
            // new label branch in the listener.
            tvMenu0.setOnClickListener(onclick);
            tvMenu1.setOnClickListener(onclick);
            tvMenu2.setOnClickListener(onclick);
            tvMenu3.setOnClickListener(onclick);
        }
    }

    /**
     * First step of a refresh: a POST returns a RefreshEntity whose status chooses the dialog. 1
     * asks to confirm and then calls executeRefresh, 0 offers recharge, 2 offers VIP, and any
     * other status shows nothing.
     */
    private void refresh(ResourceScheme detail) {
        mActivity.showLoadingDialog();
        isRequesting = true;
        Map<String, Object> params = new HashMap<>();
        params.put("id", detail.getId());
        HttpUtil.postJson(ApiUtils.getApi("resource/refresh/singleCase"), mActivity, params, new OnResponseListener<RefreshEntity>() {
            @Override
            public void anyhow() {
                mActivity.dismissProgressDialog();
                isRequesting = false;
            }

            @Override
            public void onSuccess(String msg, RefreshEntity entity) {
                // Only this branch leads on to executeRefresh, and only after the user taps the
                // confirm button; cancel just dismisses the dialog.
                if (entity.status == 1) {
                    NormalDialog normalDialog = new NormalDialog(mActivity);
                    normalDialog.content(entity.tips).style(1).titleTextSize(16).title("提示").contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "确认刷新").btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(normalDialog::dismiss, () -> {
                                normalDialog.dismiss();
                                executeRefresh(detail);
                            });
                    normalDialog.show();
                } else if (entity.status == 0) {
                    // Status 0 means the refresh cannot go ahead as is; the confirm button here
                    // opens the recharge screen instead of refreshing.
                    NormalDialog normalDialog = new NormalDialog(mActivity);
                    normalDialog.content(entity.tips).style(1).titleTextSize(16).title("提示").contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "去充值").btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(normalDialog::dismiss, () -> {
                                normalDialog.dismiss();
                                RechargeActivity.start(mActivity);
                            });
                    normalDialog.show();
                } else if (entity.status == 2) {
                    // Status 2 sends the user to the VIP screen from the confirm button.
                    NormalDialog normalDialog = new NormalDialog(mActivity);
                    normalDialog.content(entity.tips).style(1).titleTextSize(16).title("提示").contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "开通会员").btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(normalDialog::dismiss, () -> {
                                normalDialog.dismiss();
                                VipActivity.start(mActivity);
                            });
                    normalDialog.show();
                }
            }

            // A failed check is silent; anyhow still clears isRequesting and the dialog.
            @Override
            public void onFailure(int code, String msg, String error) {
            }
        });
    }

    /**
     * Puts a case back on the shelf with a PUT to the same endpoint the take-down uses, sending
     * the id as a string under "ids". It runs without a confirmation dialog.
     */
    private void shelf(ResourceScheme detail) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", detail.getId() + "");
        mActivity.showProgressDialog("上架中...");
        isRequesting = true;
        HttpUtil.putJson(ApiUtils.getApi("resource/resource_case/shelf"), mActivity, params, new OnResponseListener<Object>() {
            @Override
            public void anyhow() {
                mActivity.dismissProgressDialog();
                isRequesting = false;
            }

            @Override
            public void onSuccess(String msg, Object data) {
                AlertUtil.singleToast(msg);
                // Action code 1 with the case id tells EventBus subscribers the case was shelved.
                EventBus.getDefault().post(new ResourceEvent(1, detail.getId()));
            }

            @Override
            public void onFailure(int code, String msg, String error) {
                AlertUtil.singleToast(msg);
            }
        });
    }

    /**
     * Second step of a refresh, reached only from the confirm button in refresh(). It PUTs to the
     * same endpoint the check POSTed to and handles the reply status in the same way.
     */
    private void executeRefresh(ResourceScheme detail) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", detail.getId());
        isRequesting = true;
        HttpUtil.putJson(ApiUtils.getApi("resource/refresh/singleCase"), mActivity, params, new OnResponseListener<RefreshEntity>() {
            @Override
            public void anyhow() {
                isRequesting = false;
                mActivity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String msg, RefreshEntity entity) {
                //status 0被拒绝 1 成功 2，开通vip
                if (entity.status == 1) {
                    // On success the server's tips are shown as a short toast, and action code 0
                    // is posted with the case id.
                    ToastUtils.showShort(entity.tips);
                    EventBus.getDefault().post(new ResourceEvent(0, detail.getId()));
                } else if (entity.status == 0) {
                    // The server can still answer 0 or 2 at this step, so the recharge and VIP
                    // dialogs are repeated here.
                    NormalDialog normalDialog = new NormalDialog(mActivity);
                    normalDialog.content(entity.tips).style(1).titleTextSize(16).title("提示").contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "去充值").btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(normalDialog::dismiss, () -> {
                                normalDialog.dismiss();
                                RechargeActivity.start(mActivity);
                            });
                    normalDialog.show();
                } else if (entity.status == 2) {
                    NormalDialog normalDialog = new NormalDialog(mActivity);
                    normalDialog.content(entity.tips).style(1).titleTextSize(16).title("提示").contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "开通会员").btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(normalDialog::dismiss, () -> {
                                normalDialog.dismiss();
                                VipActivity.start(mActivity);
                            });
                    normalDialog.show();
                }
            }

            @Override
            public void onFailure(int code, String msg, String error) {
            }
        });
    }


}
