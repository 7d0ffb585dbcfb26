/*
 * Binds a list of Vip tiers into cards whose width is the screen width less two 37dp insets. Each
 * card is coloured by tier id and shows a price, a struck-through original price, and a list of
 * rights with tick or cross icons. It also has an action button whose label, style and
 * clickability come from comparing the tier id with currentId. Tapping the button or the renew
 * link on a zero-price tier posts straight to the shop VIP endpoint. Any other price opens
 * PayActivity instead. After a successful post the adapter sends a VipEvent, and when fromOld is
 * set it also sends an UpgradeVipEvent and opens ManagementActivity.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.UpgradeVipEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.ManagementActivity;
import org.melneren.hmall.ui.cathouse2.PayActivity;
import org.melneren.hmall.ui.cathouse2.entity.Vip;
import org.melneren.hmall.ui.cathouse2.entity.VipEvent;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VH>{

    /**
     * Used to inflate cards, convert dp, build rights rows and start activities. The zero-price
     * click paths cast it to BaseActivity, so for those paths it must be one.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel sizes are converted from dp once here so that each bind reuses them.
     */
    private int dp12, dp37, dp1, dp10;
    private int itemWidth;
    private List<Vip> data;
    /**
     * Id of the tier the user already holds; cards are marked current, upgradeable or unavailable
     * by comparing against it. When it is 0, upgradeable cards show the server tip instead of an
     * upgrade label.
     */
    private int currentId;
    /**
     * Fixed palette; colorGray is white at alpha 0x4C and is used for rights a tier lacks.
     */
    private int color0, color1, color2, color3, color4, colorGray, white, color9A9A9A, color675647, color333333;
    /**
     * Tick icons for each tier style, paired with the colour of the same digit.
     */
    private int gou0, gou1, gou2, gou3, gou4;
    /**
     * fromOld hides the free badge and adds the extra event and navigation after a successful free
     * activation. vipHistory picks the alternate style for ids other than 2, 3 and 4.
     */
    private boolean fromOld, vipHistory;

    public VipAdapter(Context context, List<Vip> data, int currentId, boolean fromOld, boolean vipHistory) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dp12 = Utils.dp2px(context, 12);
        dp37 = Utils.dp2px(context, 37);
        dp1 = Utils.dp2px(context, 1);
        dp10 = Utils.dp2px(context, 10);
        // For example, a 1080px screen at density 3 gives dp37 = 111, so itemWidth = 1080 - 222 =
        // 858px.
        itemWidth = Utils.getScreenWidth(context) - dp37 * 2;
        this.data = data;
        this.currentId = currentId;
        color0 = Color.parseColor("#FF3A45");
        color1 = Color.parseColor("#CCD3DB");
        color2 = Color.parseColor("#F3A185");
        color3 = Color.parseColor("#619AF2");
        color4 = Color.parseColor("#FFD7B8");
        colorGray = Color.parseColor("#4CFFFFFF");
        white = Color.parseColor("#FFFFFF");
        color9A9A9A = Color.parseColor("#9A9A9A");
        color675647 = Color.parseColor("#675647");
        color333333 = Color.parseColor("#333333");
        gou0 = R.mipmap.gou_mf;
        gou1 = R.mipmap.gou_jc;
        gou2 = R.mipmap.gou_huangj;
        gou3 = R.mipmap.gou_zs;
        gou4 = R.mipmap.gou_hj;
        this.fromOld = fromOld;
        this.vipHistory = vipHistory;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false still yields RecyclerView.LayoutParams, which the
        // width cast on the next lines relies on.
        View view = inflater.inflate(R.layout.item_cat_house_vip2, viewGroup, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ((RecyclerView.LayoutParams)params).width = itemWidth;
        view.requestLayout();
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        // Margins are reset on every bind because holders are recycled between positions. Only the
        // outer cards get the 37dp inset, which matches the 2 * dp37 removed from itemWidth. With
        // a single item, the i == 0 branch wins, so it gets no right inset.
        if (i == 0) {
            ((RecyclerView.LayoutParams)params).leftMargin = dp37;
            ((RecyclerView.LayoutParams)params).rightMargin = 0;
        } else if (i == data.size() - 1) {
            ((RecyclerView.LayoutParams)params).leftMargin = dp12;
            ((RecyclerView.LayoutParams)params).rightMargin = dp37;
        } else {
            ((RecyclerView.LayoutParams)params).leftMargin = dp12;
            ((RecyclerView.LayoutParams)params).rightMargin = 0;
        }

        Vip vip = data.get(i);
        // The free badge needs all three conditions: fromOld is false, the price string is exactly
        // "0", "0.0" or "0.00", and is_free_firstyear is 1. Because this is a string comparison,
        // "0.000" does not count as free.
        if (fromOld) {
            vh.tvFree.setVisibility(View.GONE);
        } else if ((vip.getPrice().equals("0") || vip.getPrice().equals("0.0") || vip.getPrice().equals("0.00")) && vip.getIs_free_firstyear() == 1) {
            vh.tvFree.setVisibility(View.VISIBLE);
        } else {
            vh.tvFree.setVisibility(View.GONE);
        }

        int color;
        int gou;
        // Holds a tier label only for ids 2 to 4; it feeds the "升级到" button text further down.
        String s = null;
        // Style is chosen by id: ids 2, 3 and 4 each have a fixed look. Every other id falls to
        // the basic look, with vipHistory selecting color1 over the red color0.
        if (vip.getId() == 2) {
            color = color2;
            gou = gou2;
            vh.itemView.setBackgroundResource(R.drawable.shape_maopu_vip_zs);
            vh.ivLogo.setImageResource(R.mipmap.huangjin);
            vh.tvOk.setBackgroundResource(R.drawable.selector_huangj);
            vh.tvOk.setTextColor(white);
            s = "黄金版";
        } else if (vip.getId() == 3) {
            color = color3;
            gou = gou3;
            vh.itemView.setBackgroundResource(R.drawable.shape_maopu_vip_zs);
            vh.ivLogo.setImageResource(R.mipmap.zuanshi);
            vh.tvOk.setBackgroundResource(R.drawable.selector_zs);
            vh.tvOk.setTextColor(white);
            s = "钻石版";
        } else if (vip.getId() == 4) {
            color = color4;
            gou = gou4;
            vh.itemView.setBackgroundResource(R.drawable.shape_maopu_vip_hj);
            vh.ivLogo.setImageResource(R.mipmap.heijin);
            vh.tvOk.setBackgroundResource(R.drawable.selector_hj);
            vh.tvOk.setTextColor(color675647);
            s = "黑金版";
        } else if (vipHistory) {
            color = color1;
            gou = gou1;
            vh.itemView.setBackgroundResource(R.drawable.shape_maopu_vip_zs);
            vh.ivLogo.setImageResource(R.mipmap.jichu);
            vh.tvOk.setBackgroundResource(R.drawable.selector_jc);
            vh.tvOk.setTextColor(color333333);
        } else {
            color = color0;
            gou = gou0;
            vh.itemView.setBackgroundResource(R.drawable.shape_maopu_vip_hj);
            vh.ivLogo.setImageResource(R.mipmap.jichu);
            vh.tvOk.setBackgroundResource(R.drawable.selector_mf);
            vh.tvOk.setTextColor(white);
        }

        vh.tvType.setTextColor(color);
        vh.tvType.setText(vip.getName());
        vh.tvPrice.setTextColor(color);
        vh.tvUnit.setTextColor(color);
        // Prices are compared as strings, so "10" against "10.00" still shows the struck original
        // price.
        if (vip.getPrice().equals(vip.getOrigin_price())) {
            vh.tvPrice2.setVisibility(View.GONE);
            vh.tvPrice.setText(vip.getPrice());
        } else {
            vh.tvPrice2.setVisibility(View.VISIBLE);
            vh.tvPrice.setText(vip.getPrice());
            vh.tvPrice2.setText(vip.getOrigin_price());
        }
        vh.tvDesc.setText(vip.getTop_tip());

        // Rows from a previous binding of this recycled holder must be cleared before rebuilding.
        vh.llRights.removeAllViews();
        for (int j = 0; j < vip.getDetail().size(); j++) {
            Vip.DetailBean detailBean = vip.getDetail().get(j);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setCompoundDrawablePadding(dp10);
            textView.setText(detailBean.getRight_name());
            // A right with status 1 gets the tier's tick and colour; any other status gets the
            // cross icon and translucent white.
            if (detailBean.getStatus() == 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(gou, 0, 0, 0);
                textView.setTextColor(color);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cha, 0, 0, 0);
                textView.setTextColor(colorGray);
            }

            // Each row spans the container width with a 1dp gap above it.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.topMargin = dp1;
            vh.llRights.addView(textView, params1);
        }

        // This runs after the price text was set above and overrides it with "免费" for zero prices;
        // it also hides the unit.
        if ("0".equals(vip.getPrice()) || "0.00".equals(vip.getPrice()) || "0.0".equals(vip.getPrice())) {
            vh.tvPrice.setText("免费");
            vh.tvUnit.setVisibility(View.GONE);
        } else {
            vh.tvUnit.setVisibility(View.VISIBLE);
        }

        // A null value, or any value other than 0 or 1, leaves tvRenew and tvOk visibility as the
        // previous binding of this holder set them.
        if (vip.getVaild() != null) {
            if (vip.getVaild() == 1) {
                vh.tvRenew.setVisibility(View.VISIBLE);
                vh.tvRenew.setTextColor(color);

                vh.tvOk.setVisibility(View.VISIBLE);
            } else if (vip.getVaild() == 0) {
                vh.tvRenew.setVisibility(View.GONE);

                vh.tvOk.setVisibility(View.GONE);
            }
        }

        // For example, with currentId 2: card 2 becomes the disabled grey "我的当前权益" button; card 3
        // reads "升级到钻石版" and is clickable; card 1 shows its tip in the invalid style and is
        // disabled. The two non-current branches hide tvRenew, so the renew link can only remain
        // on the current tier.
        if (vip.getId() == currentId) {
            vh.vCurrent.setVisibility(View.VISIBLE);
            vh.tvOk.setBackgroundResource(R.drawable.shape_current);
            vh.tvOk.setTextColor(color9A9A9A);
            vh.tvOk.setText("我的当前权益");
            vh.tvOk.setClickable(false);
        } else if (vip.getId() > currentId) {
            vh.vCurrent.setVisibility(View.GONE);
            vh.tvRenew.setVisibility(View.GONE);

            // A user with no tier (currentId 0) sees the server-provided tip rather than an
            // upgrade label.
            if (currentId == 0) {
                vh.tvOk.setText(vip.getTip());
            } else {
                vh.tvOk.setText("升级到" + s);
            }

            vh.tvOk.setClickable(true);
        } else {
            vh.vCurrent.setVisibility(View.GONE);
            vh.tvRenew.setVisibility(View.GONE);

            vh.tvOk.setText(vip.getTip());
            vh.tvOk.setBackgroundResource(R.drawable.shape_invalid);
            vh.tvOk.setClickable(false);
        }
        // Applies the margin changes made at the top of this bind.
        vh.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An inner, non-static class, so its click handlers read the adapter's data, context and
     * fromOld directly.
     */
    class VH extends RecyclerView.ViewHolder {

        ImageView ivLogo;
        TextView tvType;
        TextView tvPrice;
        TextView tvPrice2;
        TextView tvUnit;
        TextView tvDesc;
        LinearLayout llRights;
        TextView tvOk;
        TextView tvRenew;
        TextView tvFree;
        View vCurrent;

        public VH(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPrice2 = itemView.findViewById(R.id.tvPrice2);
            tvType = itemView.findViewById(R.id.tvType);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            llRights = itemView.findViewById(R.id.llRights);
            tvOk = itemView.findViewById(R.id.tvOk);
            tvFree = itemView.findViewById(R.id.tvFree);
            vCurrent = itemView.findViewById(R.id.vCurrent);
            tvRenew = itemView.findViewById(R.id.tvRenew);
            // The renew link reports an analytics event and then either activates a zero-price
            // tier directly or opens payment with type 2.
            tvRenew.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition is negative when the holder is not bound to a current
                // position; indexing data with it would throw.
                if (position < 0) {
                    return;
                }

                AnalysisTask.create("店铺等级", 2).addEventName("续费").report();

                Vip vip = data.get(position);
                String price = vip.getPrice();
                if (price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                    // This cast requires the adapter's context to be a BaseActivity, because the
                    // loading dialog lives there.
                    BaseActivity activity = (BaseActivity) context;

                    // The request body sends goods_id as the tier id, no coupon, device as the
                    // string "1" and platform as the integer 1.
                    Map<String, Object> params = new HashMap<>();
                    params.put("goods_id", vip.getId());
                    params.put("coupon_id", 0);
                    params.put("device", "1");
                    params.put("platform", 1);

                    // The dialog opened here is closed in the anyhow callback below.
                    activity.showLoadingDialog();
                    HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/vip", context, params, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object o) {
                            AlertUtil.singleToast("续费成功");
                            // VipEvent is posted on every success; fromOld additionally posts
                            // UpgradeVipEvent and opens ManagementActivity first.
                            if (fromOld) {
                                EventBus.getDefault().post(new UpgradeVipEvent());
                                context.startActivity(new Intent(context, ManagementActivity.class));
                            }
                            EventBus.getDefault().post(new VipEvent());
                        }

                        @Override
                        public void anyhow() {
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg, String error_code) {
                            AlertUtil.singleToast(error_msg);
                        }
                    });
                } else {
                    // Paid renewal passes type 2, plus the current and original price strings, to
                    // PayActivity.
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("goodsId", vip.getId());
                    intent.putExtra("type", 2);
                    intent.putExtra("price", price);
                    intent.putExtra("originalPrice", vip.getOrigin_price());
                    intent.putExtra("fromOld", fromOld);
                    context.startActivity(intent);
                }
            });

            tvOk.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                Vip vip = data.get(position);
                String price = vip.getPrice();
                // The label is read as it was set during binding; a "升级" prefix marks an upgrade
                // and decides both the toast and the payment type.
                String tip = tvOk.getText().toString();

                AnalysisTask.create("店铺等级", 2).addEventName("选择等级").addEventValue(String.valueOf(vip.getId())).report();

                if (price.equals("0") || price.equals("0.0") || price.equals("0.00")) {
                    BaseActivity activity = (BaseActivity) context;

                    Map<String, Object> params = new HashMap<>();
                    params.put("goods_id", vip.getId());
                    params.put("coupon_id", 0);
                    params.put("device", "1");
                    params.put("platform", 1);

                    activity.showLoadingDialog();
                    HttpUtil.postJson(MyApplication.BASE_URL + "shop/shopvip/vip", context, params, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object o) {
                            // Free upgrades toast "升级成功"; first-time activations toast "开通成功".
                            if (tip.startsWith("升级")) {
                                AlertUtil.singleToast("升级成功");
                            } else {
                                AlertUtil.singleToast("开通成功");
                            }
                            if (fromOld) {
                                EventBus.getDefault().post(new UpgradeVipEvent());
                                context.startActivity(new Intent(context, ManagementActivity.class));
                            }
                            EventBus.getDefault().post(new VipEvent());
                        }

                        @Override
                        public void anyhow() {
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg, String error_code) {
                            AlertUtil.singleToast(error_msg);
                        }
                    });
                } else {
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("goodsId", vip.getId());
                    // Upgrades pass type 3 and new purchases pass type 1, so together with renewal
                    // the three click paths use types 1 to 3.
                    intent.putExtra("type", tip.startsWith("升级") ? 3 : 1);
                    intent.putExtra("price", price);
                    intent.putExtra("originalPrice", vip.getOrigin_price());
                    intent.putExtra("fromOld", fromOld);
                    context.startActivity(intent);
                }
            });

            // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is set again alongside the
            // strike-through or underline.
            tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            tvRenew.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }
    }
}
