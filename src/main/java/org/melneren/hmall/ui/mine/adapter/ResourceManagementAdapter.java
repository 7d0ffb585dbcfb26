/*
 * Backs a RecyclerView list of published resources: each row shows cover, owner avatar, title,
 * price, a coloured status label and menu buttons to edit, list, take down, refresh or delete the
 * resource. onBindData decides which menu buttons are visible, and what text they carry, from the
 * item's status, whether the logged-in user owns it, and authType. The shared click listener in VH
 * then acts on that button text. Network actions run through HttpUtil callbacks: isRequesting is
 * set before a request and cleared in anyhow, so the menu listener ignores clicks meanwhile.
 * Successful list, take-down, refresh and delete calls post a ResourceEvent with a code and the
 * resource id on the default EventBus; the adapter never edits its own data list.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.RefreshEntity;
import org.melneren.hmall.entity.ResourceDetailNew;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.base.BaseListSingleTypeAdapter;
import org.melneren.hmall.ui.cathouse2.entity.ShopInfo;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.resource.ResourceDetailActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.mine.SelectStaff2Activity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.RVRefreshLayout;
import org.greenrobot.eventbus.EventBus;

/**
 * Single-view-type list adapter whose rows are ResourceDetailNew items; data, context and the row
 * layout come through the base class hooks createVH, onBindData and getItemLayoutId.
 */
public class ResourceManagementAdapter extends BaseListSingleTypeAdapter<ResourceDetailNew, ResourceManagementAdapter.VH> {

    /**
     * Holds the row's views and installs every click listener once, in its constructor, so a
     * recycled holder keeps its listeners and each click must look up the item it currently shows.
     */
    final class VH extends RecyclerView.ViewHolder {
        RImageView avatar;
        RoundedImageView imageView;
        ImageView ivCopyright;
        TextView tvTitle;
        TextView tvTime;
        TextView tvManager;
        RTextView tvDesc;
        TextView tvPrice;
        TextView tvStatus;
        TextView tvMenu3;
        TextView tvMenu2;
        TextView tvMenu1;
        TextView tvMenu0;
        TextView tvCode;
        RTextView tvSeeResource;

        /**
         * The casts assume the layout's views have these exact types; a mismatch throws
         * ClassCastException when the holder is created rather than when it is bound.
         */
        public VH(View view) {
            super(view);
            avatar = (RImageView) view.findViewById(R.id.avatar);
            imageView = (RoundedImageView) view.findViewById(R.id.imageView);
            ivCopyright = (ImageView) view.findViewById(R.id.ivCopyright);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvManager = (TextView) view.findViewById(R.id.tvManager);
            tvDesc = (RTextView) view.findViewById(R.id.tvDesc);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvMenu3 = (TextView) view.findViewById(R.id.tvMenu3);
            tvMenu2 = (TextView) view.findViewById(R.id.tvMenu2);
            tvMenu1 = (TextView) view.findViewById(R.id.tvMenu1);
            tvMenu0 = (TextView) view.findViewById(R.id.tvMenu0);
            tvCode = (TextView) view.findViewById(R.id.tvCode);
            tvSeeResource = (RTextView) view.findViewById(R.id.tvSeeResource);

            // Opens the detail screen with the id as a string and three empty strings for the
            // remaining arguments.
            tvSeeResource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns a negative value (RecyclerView.NO_POSITION) while
                    // the row is being removed or is not yet laid out, so the click is dropped
                    // instead of reading data at index -1.
                    int pos = getAdapterPosition();
                    if (pos < 0) return;
                    ResourceDetailNew detailNew = data.get(pos);
                    ResourceDetailActivity.start(mActivity, "" + detailNew.getId(), "", "", "");
                }
            });

            // Passes the resource id as the "rid" extra to the staff selection screen.
            tvManager.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) return;
                ResourceDetailNew detailNew = data.get(pos);
                Intent intent = new Intent(context, SelectStaff2Activity.class);
                intent.putExtra("rid", detailNew.getId());
                context.startActivity(intent);
            });

            // The warning with the server's remark only appears for status 3 (rejected) and 0 (off
            // the shelf), the two states that onBindData marks with the tishi5 icon; other
            // statuses ignore the tap.
            tvStatus.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0) return;
                ResourceDetailNew detailNew = data.get(pos);
                if (detailNew.getStatus() == 3 || detailNew.getStatus() == 0) {
                    AlertUtil.warning(context,detailNew.getStatus(), detailNew.getRemark(), null);
                }
            });

            // One listener serves all four menu buttons and chooses the action from the clicked
            // button's current text, so the strings set in onBindData and the strings compared
            // here must match exactly.
            View.OnClickListener listener = v -> {
                // Drops every menu tap while a request started by this adapter is still waiting
                // for its anyhow callback.
                if (isRequesting) return;
                int pos = getAdapterPosition();
                if (pos < 0) return;
                // The cast holds because the listener is only attached to the four TextView menu
                // buttons below.
                String txt = ((TextView) v).getText().toString();
                ResourceDetailNew detailNew = data.get(pos);

                if (txt.equals("编辑") || txt.equals("重新编辑")) {
                    // Both edit labels first show a notice that an edited resource needs two to
                    // three working days of review before it is listed again; the publish screen
                    // opens only after the user confirms.
                    AlertUtil.dialog3(mActivity, "资源编辑后需要2~3个工作日进行审核，待审核通过后重新上架", dialogView -> {
                        Intent intent = new Intent(context, PublishResourceActivity.class);
                        intent.putExtra("rid", detailNew.getId());
                        context.startActivity(intent);
                    });
                } else if (txt.equals("上架")) {
                    // Listing does not call shelf directly; checkRights first compares the shop's
                    // listed count with its quota.
                    checkRights(detailNew);
                } else if (txt.equals("刷新")) {
                    // Refresh is a two-step flow: a POST that returns a status, then, if
                    // confirmed, the PUT in executeRefresh.
                    refresh(detailNew);
                } else if (txt.equals("下架")) {
                    // Take-down asks for confirmation; the request body holds the id under "ids"
                    // as a string, the same shape shelf uses.
                    AlertUtil.dialog3(mActivity, "确认下架吗？", dialogView -> {
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("ids", "" + detailNew.getId());
                        mActivity.showProgressDialog("下架中...");
                        // Set before the request is sent so a second tap during the call is
                        // ignored; anyhow clears it again.
                        isRequesting = true;
                        // Same path as shelf, but posted where shelf uses putJson, so the HTTP
                        // method is what separates taking down from listing here.
                        HttpUtil.postJson(ApiUtils.getApi("resource/resource/shelf"), mActivity, paramMap, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String str, Object o) {
                                AlertUtil.singleToast(str);
                                // Code 0 is posted on a successful take-down; executeRefresh posts
                                // the same code after a successful refresh.
                                EventBus.getDefault().post(new ResourceEvent(0, detailNew.getId()));
                            }

                            @Override
                            public void anyhow() {
                                // Dismissing the dialog and resetting the flag live in anyhow
                                // rather than in onSuccess or onFailure.
                                mActivity.dismissProgressDialog();
                                isRequesting = false;
                            }

                            @Override
                            public void onFailure(int resultCode, String str, String jsonStr) {
                                AlertUtil.singleToast(str);
                            }
                        });
                    });
                } else if (txt.equals("删除")) {
                    // Delete sends the id under "id" with its own type (not a string) to the plain
                    // "resource" path, which does not go through ApiUtils.getApi.
                    AlertUtil.dialog3(context, "确认删除？", dialogView -> {
                        mActivity.showProgressDialog("删除中...");
                        Map paramMap = new HashMap<>();
                        paramMap.put("id", detailNew.getId());
                        isRequesting = true;
                        HttpUtil.deleteJson("resource", context, paramMap, new OnResponseListener<Object>() {
                            @Override
                            public void onSuccess(String str, Object o) {
                                AlertUtil.singleToast("删除成功");
                                // Code 3 marks a deletion for EventBus subscribers.
                                EventBus.getDefault().post(new ResourceEvent(3, detailNew.getId()));
                            }

                            @Override
                            public void anyhow() {
                                mActivity.dismissProgressDialog();
                                isRequesting = false;
                            }

                            @Override
                            public void onFailure(int resultCode, String str, String jsonStr) {
                                AlertUtil.singleToast(str);
                            }
                        });

                    });
                }
            };
            // All four menu buttons share one listener; tvMenu3's text is never set in onBindData,
            // so what it triggers depends on the text it already has.
            tvMenu0.setOnClickListener(listener);
            tvMenu1.setOnClickListener(listener);
            tvMenu2.setOnClickListener(listener);
            tvMenu3.setOnClickListener(listener);
        }
    }

    /**
     * Shared by every row: one pending request blocks the menu on all rows, not just the row that
     * started it.
     */
    boolean isRequesting = false;

    /**
     * Colours are parsed once per adapter: CD154F for off-shelf, rejected and pending-listing
     * labels, 3BBDC4 for listed, 4592FF for under review.
     */
    private int colorCD154F = Color.parseColor("#CD154F");
    private int color3BBDC4 = Color.parseColor("#3BBDC4");
    private int color4592FF = Color.parseColor("#4592FF");
    /**
     * One RequestOptions instance is reused for both the cover and the avatar loads.
     */
    private RequestOptions options = GlideUtil.options();
    /**
     * Initialised after the base constructor returns, so it takes whatever context the base class
     * has set by then; a context that is not a BaseActivity throws ClassCastException on
     * construction.
     */
    BaseActivity mActivity = (BaseActivity) context;

    /**
     * When 1 or 2, onBindData hides menu buttons 0 to 2 on rows whose owner account differs from
     * the logged-in account.
     */
    private int authType;

    public ResourceManagementAdapter(RVRefreshLayout refreshLayout, int authType) {
        super(refreshLayout);
        this.authType = authType;
        // The login user's id must parse as an int, or construction throws NumberFormatException;
        // it is read once, so a later login change is not picked up by this adapter.
        userId = Integer.parseInt(HMAgent.get().getLoginUser().getId());
    }

    @Override
    protected ResourceManagementAdapter.VH createVH(View itemView) {
        return new ResourceManagementAdapter.VH(itemView);
    }

    /**
     * Compared against each item's uid to decide whether the owner-only menu buttons appear.
     */
    private int userId;

    /**
     * Every status branch sets each menu button's visibility explicitly, because holders are
     * recycled and would otherwise keep the buttons of a previous row.
     */
    @Override
    protected void onBindData(VH vh, ResourceDetailNew rdn, int position) {
        GlideUtil.show(context, rdn.getCover_url(), vh.imageView, options);
        // A null user passes a null URL, so the placeholder/error drawable shows instead of an
        // avatar.
        GlideUtil.show(context, rdn.getUser() == null ? null : rdn.getUser().getFace(), vh.avatar, options.placeholder(R.drawable.ic_default_pic).error(R.drawable.ic_default_pic));

        vh.tvTitle.setText(rdn.getName());
        vh.tvDesc.setText(rdn.getCategoryText());
        vh.tvCode.setText("资源编号 #" + rdn.getId());
        vh.tvTime.setText(rdn.getUpdate_time());
        vh.ivCopyright.setVisibility(rdn.getCopyright() == 1 ? View.VISIBLE : View.GONE);
        vh.tvPrice.setText(rdn.getShow_price());

        // Read on every bind and compared with the item owner's account in the authType check at
        // the end.
        String account = HMAgent.get().getLoginUser().getAccount();

        // Listed: only the owner gets Edit and Take down; tvMenu3 is shown to everyone, and
        // tvMenu0 is hidden.
        if (rdn.getStatus() == 1) {//已上架
            vh.tvStatus.setTextColor(color3BBDC4);
            vh.tvStatus.setText("已上架");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Ownership compares the numeric login id with the item's uid.
            if (userId == rdn.getUid()) {
                vh.tvMenu1.setText("编辑");
                vh.tvMenu1.setVisibility(View.VISIBLE);
                vh.tvMenu2.setText("下架");
                vh.tvMenu2.setVisibility(View.VISIBLE);
            } else {
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
            }
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.VISIBLE);
        } else if (rdn.getStatus() == 0) {//已下架
            vh.tvStatus.setTextColor(colorCD154F);
            vh.tvStatus.setText("已下架");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tishi5, 0, 0, 0);
            if (userId == rdn.getUid()) {
                vh.tvMenu1.setText("编辑");
                vh.tvMenu1.setVisibility(View.VISIBLE);
                vh.tvMenu2.setText("删除");
                // The Delete label is written but the button stays hidden.
                vh.tvMenu2.setVisibility(View.GONE);
                vh.tvMenu3.setVisibility(View.GONE);
                // Only self_off equal to 1 shows the List button; any other value hides it.
                if (rdn.getSelf_off() == 1) {
                    vh.tvMenu0.setText("上架");
                    vh.tvMenu0.setVisibility(View.VISIBLE);
                } else {
                    vh.tvMenu0.setVisibility(View.GONE);
                }
            } else {
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
                vh.tvMenu0.setVisibility(View.GONE);
                vh.tvMenu3.setVisibility(View.GONE);
            }
        } else if (rdn.getStatus() == 2) {//审核中
            vh.tvStatus.setTextColor(color4592FF);
            vh.tvStatus.setText("审核中");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setVisibility(View.GONE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else if (rdn.getStatus() == 3) {//未通过
            vh.tvStatus.setTextColor(colorCD154F);
            vh.tvStatus.setText("未通过");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tishi5, 0, 0, 0);
            if (userId == rdn.getUid()) {
                vh.tvMenu1.setText("编辑");
                vh.tvMenu1.setVisibility(View.VISIBLE);
                vh.tvMenu2.setText("删除");
                vh.tvMenu2.setVisibility(View.GONE);
            } else {
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
            }
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        } else if (rdn.getStatus() == 4) {//待上架
            vh.tvStatus.setTextColor(colorCD154F);
            vh.tvStatus.setText("待上架");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (userId == rdn.getUid()) {
                vh.tvMenu1.setText("编辑");
                vh.tvMenu1.setVisibility(View.VISIBLE);
                vh.tvMenu2.setText("删除");
                vh.tvMenu2.setVisibility(View.GONE);
                vh.tvMenu0.setText("上架");
                vh.tvMenu0.setVisibility(View.VISIBLE);
            } else {
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
                vh.tvMenu0.setVisibility(View.GONE);
            }
            vh.tvMenu3.setVisibility(View.GONE);
        } else {
            vh.tvStatus.setText("");
            vh.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.tvMenu1.setVisibility(View.GONE);
            vh.tvMenu2.setVisibility(View.GONE);
            vh.tvMenu0.setVisibility(View.GONE);
            vh.tvMenu3.setVisibility(View.GONE);
        }

        // Manager text is only written when the item has a user, shown as nickname followed by the
        // account in full-width parentheses.
        if (rdn.getUser() != null) {
            vh.tvManager.setText(rdn.getUser().getNickname() + "（" + rdn.getUser().getAccount() + "）");
        }

        // Runs after the status branches and can only hide buttons. For example, with authType 2,
        // an item owned by account "a" and login account "b", menu buttons 0 to 2 are hidden even
        // if uid matched userId, while tvMenu3 keeps whatever visibility the status branch gave
        // it.
        if (authType == 1 || authType == 2) {
            if (rdn.getUser() != null) {
                // A null owner account counts as a mismatch, so its buttons are hidden too.
                if (rdn.getUser().getAccount() == null || !rdn.getUser().getAccount().equals(account)) {
                    vh.tvMenu0.setVisibility(View.GONE);
                    vh.tvMenu1.setVisibility(View.GONE);
                    vh.tvMenu2.setVisibility(View.GONE);
                }
            } else {
                vh.tvMenu0.setVisibility(View.GONE);
                vh.tvMenu1.setVisibility(View.GONE);
                vh.tvMenu2.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_resource_management;
    }

    /**
     * Second step of refresh, reached only from the confirm button of the dialog in refresh; it
     * PUTs to the same path that refresh POSTs to.
     */
    private void executeRefresh(ResourceDetailNew detailNew) {
        Map paramMap = new HashMap<>();
        paramMap.put("id", detailNew.getId());
        // Set again because the first step's anyhow may already have cleared it before the user
        // confirmed.
        isRequesting = true;
        HttpUtil.putJson(ApiUtils.getApi("resource/refresh/single"), mActivity, paramMap, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String str, RefreshEntity entity) {
                // Status 1 means the refresh went through: the server's tips are toasted and event
                // code 0 is posted; 0 leads to a recharge prompt and 2 to a membership prompt.
                if (entity.status == 1) {
                    ToastUtils.showShort(entity.tips);
                    EventBus.getDefault().post(new ResourceEvent(0, detailNew.getId()));
                } else if (entity.status == 0) {
                    // The left button only closes the dialog; the right button closes it and opens
                    // the recharge screen.
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content(entity.tips).style(1).titleTextSize(16).title("提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    RechargeActivity.start(mActivity);
                                }
                            });
                    dialog.show();
                } else if (entity.status == 2) {
                    // Same dialog layout as the recharge prompt, but its right button opens the
                    // VIP screen.
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content(entity.tips).style(1).titleTextSize(16).title("提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    VipActivity.start(mActivity);
                                }
                            });
                    dialog.show();
                }
            }

            // Clears the shared flag and closes any progress dialog the Activity is showing.
            @Override
            public void anyhow() {
                isRequesting = false;
                mActivity.dismissProgressDialog();
            }

            // Failures show nothing here; the only cleanup is in anyhow.
            @Override
            public void onFailure(int resultCode, String str, String jsonStr) {
            }
        });
    }

    /**
     * Reached from checkRights only when the shop is still under its listing quota.
     */
    private void shelf(ResourceDetailNew detailNew) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("ids", "" + detailNew.getId());
        mActivity.showProgressDialog("上架中...");
        isRequesting = true;
        // PUT to the shelf path lists the resource, where the take-down flow POSTs to the same
        // path.
        HttpUtil.putJson(ApiUtils.getApi("resource/resource/shelf"), mActivity, paramMap, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String str, Object o) {
                AlertUtil.singleToast(str);
                // Code 1 marks a successful listing for EventBus subscribers.
                EventBus.getDefault().post(new ResourceEvent(1, detailNew.getId()));
            }

            @Override
            public void anyhow() {
                mActivity.dismissProgressDialog();
                isRequesting = false;
            }

            @Override
            public void onFailure(int resultCode, String str, String jsonStr) {
                AlertUtil.singleToast(str);
            }
        });
    }

    /* 检测权限 */
    private void checkRights(ResourceDetailNew model) {
        // Loads shop info for the item's shop to check the listing quota before shelf is called;
        // isRequesting is not set during this lookup.
        mActivity.showLoadingDialog();
        // The URL is built from MyApplication.BASE_URL with shop_id appended as a query parameter,
        // not through ApiUtils.getApi.
        HttpUtil.get(MyApplication.BASE_URL + "shop/shop/shopInfo" + "?shop_id=" + model.getShop_id(), mActivity, new OnResponseListener<ShopInfo>() {
            @Override
            public void onSuccess(String str, ShopInfo entity) {
                // At or over the quota blocks listing: with 10 listed and a quota of 10 the
                // upgrade dialog shows, while with 9 listed shelf runs.
                if (entity.getResource_uping_num() >= entity.getCan_up_resource()) {
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content("开通“年度会员”即可无限制上传资源\n数量，资源数量越多，曝光展现机会越高\n哦~提高成功率").style(1).titleTextSize(16).title("温馨提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("资源数量扩充", "开通年度会员")
                            .btnTextColor(Color.parseColor("#E85040"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // The left button opens the VIP screen with the two extra
                                    // arguments 1 and 6; the right button uses the plain start.
                                    VipActivity.start(mActivity, 1, 6);


                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    VipActivity.start(mActivity);
                                }
                            });
                    dialog.show();
                } else {
                    // Under the quota, listing proceeds straight away without a further prompt.
                    shelf(model);
                }
            }

            @Override
            public void anyhow() {
                mActivity.dismissProgressDialog();
            }

            @Override
            public void onFailure(int resultCode, String str, String jsonStr) {
            }
        });
    }

    /**
     * First step of refresh: the POST's RefreshEntity status picks the dialog, 1 a confirm prompt,
     * 0 a recharge prompt and 2 a membership prompt; any other status shows nothing.
     */
    private void refresh(ResourceDetailNew model) {
        mActivity.showLoadingDialog();
        // Blocks menu taps from the start of this check until its anyhow runs.
        isRequesting = true;

        Map paramMap = new HashMap<>();
        paramMap.put("id", model.getId());

        // POST here only asks the server; the PUT to the same path in executeRefresh does the
        // actual refresh.
        HttpUtil.postJson(ApiUtils.getApi("resource/refresh/single"), mActivity, paramMap, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String str, RefreshEntity entity) {
                // The tips text from the server becomes the dialog body in all three cases.
                if (entity.status == 1) {
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content(entity.tips).style(1).titleTextSize(16).title("提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "确认刷新")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // Runs only after the user confirms; cancelling leaves the
                                    // resource as it is and posts no event.
                                    executeRefresh(model);
                                }
                            });
                    dialog.show();
                } else if (entity.status == 0) {
                    // Same recharge prompt as in executeRefresh, for a status 0 answer to the
                    // check.
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content(entity.tips).style(1).titleTextSize(16).title("提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    RechargeActivity.start(mActivity);
                                }
                            });
                    dialog.show();
                } else if (entity.status == 2) {
                    // Same membership prompt as in executeRefresh, for a status 2 answer to the
                    // check.
                    NormalDialog dialog = new NormalDialog(mActivity);
                    dialog.content(entity.tips).style(1).titleTextSize(16).title("提示")
                            .contentTextSize(15).cornerRadius(10).titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999")).btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    VipActivity.start(mActivity);
                                }
                            });
                    dialog.show();
                }
            }

            // Clears the flag once the check ends, before any confirmation dialog is answered.
            @Override
            public void anyhow() {
                mActivity.dismissProgressDialog();
                isRequesting = false;
            }

            // A failed check is silent apart from the cleanup in anyhow.
            @Override
            public void onFailure(int resultCode, String str, String jsonStr) {
            }
        });
    }
}
