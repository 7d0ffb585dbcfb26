package org.melneren.hmall.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.entity.GiftEntity;
import org.melneren.hmall.entity.LiveResource;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.cathouse2.entity.Subscription;
import org.melneren.hmall.ui.cathouse2.entity.VipStatus;
import org.melneren.hmall.ui.mine.CustomerServiceActivity;
import org.melneren.hmall.util.adapter.CityAdapter;
import org.melneren.hmall.util.adapter.CityAdapter2;
import org.melneren.hmall.util.adapter.Classify3Adapter;
import org.melneren.hmall.util.adapter.LiveResourceAdapter;
import org.melneren.hmall.util.adapter.ProvinceAdapter;
import org.melneren.hmall.util.callback.OnItemClickListener;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * The app's toasts, dialogs and pickers. A button first closes its dialog, then calls the
 * listener the caller passed for it (a null listener only closes). Centre dialogs use
 * MyAlertDialog; choices and pickers slide up from the bottom.
 */
public class AlertUtil {

    /**
     * One shared toast, so quick calls replace each other instead of queueing.
     */
    private static Toast toast;
    /**
     * Lets freeze tell whether its notice is still up.
     */
    private static Dialog freezeDialog;

    /**
     * Shows msg as a short toast; a new one replaces the one still showing. Null or empty text
     * shows nothing.
     */
    public static void singleToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the toast does not hold the screen that asked for it.
        toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    // ---------------------------------------------------------------- confirm dialogs

    /**
     * "提示" confirm dialog: 取消 closes, 确定 runs ok.
     */
    public static void dialog(Context context, String msg, View.OnClickListener ok) {
        confirm(context, "提示", msg, "确定", "取消", ok, null, true);
    }

    /**
     * Confirm dialog without a title: 取消 closes, 确定 runs ok.
     */
    public static void dialog2(Context context, String msg, View.OnClickListener ok) {
        confirm(context, null, msg, "确定", "取消", ok, null, true);
    }

    /**
     * Confirm dialog with the caller's two buttons: okText runs ok, cancelText runs cancel.
     */
    public static void dialog2(Context context, String msg, String okText, String cancelText,
                               View.OnClickListener ok, View.OnClickListener cancel) {
        confirm(context, null, msg, okText, cancelText, ok, cancel, true);
    }

    /**
     * As above; a dialog that is not cancelable can only be closed by its buttons.
     */
    public static void dialog2(Context context, String msg, String okText, String cancelText,
                               View.OnClickListener ok, View.OnClickListener cancel, boolean cancelable) {
        confirm(context, null, msg, okText, cancelText, ok, cancel, cancelable);
    }

    /**
     * As above, with the text colour of each button.
     */
    public static void dialog2(Context context, String msg, int okColor, int cancelColor, String okText, String cancelText,
                               View.OnClickListener ok, View.OnClickListener cancel) {
        // confirm has already shown the dialog, so the colours go onto its live buttons. tvRight
        // is ok and tvLeft is cancel.
        View view = confirm(context, null, msg, okText, cancelText, ok, cancel, true);
        ((TextView) view.findViewById(R.id.tvRight)).setTextColor(okColor);
        ((TextView) view.findViewById(R.id.tvLeft)).setTextColor(cancelColor);
    }

    /**
     * "温馨提示" confirm dialog: 取消 closes, 确定 runs ok.
     */
    public static void dialog3(Context context, String msg, View.OnClickListener ok) {
        confirm(context, "温馨提示", msg, "确定", "取消", ok, null, true);
    }

    // ---------------------------------------------------------------- prompts

    /**
     * Notice with one button that must be pressed (the dialog is not cancelable); the button runs
     * listener.
     */
    public static void prompt(Context context, String msg, View.OnClickListener listener) {
        notice(context, null, msg, "我知道了", listener, false);
    }

    /**
     * "提示" notice with one button, which runs listener.
     */
    public static void prompt2(Context context, String msg, View.OnClickListener listener) {
        notice(context, "提示", msg, "我知道了", listener, true);
    }

    /**
     * The free call-backs of the shop's VIP level are used up: buy runs on "单次购买", openVip on
     * "升级会员". The monthly number comes from the level's right of type "4".
     */
    public static void prompt3(Context context, VipStatus vipStatus, View.OnClickListener buy, View.OnClickListener openVip) {
        // Stays -1 when there is no right of type "4". Any limit of 0 or less gives the general
        // message.
        int limit = -1;
        if (vipStatus != null && vipStatus.getLevel_right() != null) {
            for (VipStatus.LevelRightBean right : vipStatus.getLevel_right()) {
                if ("4".equals(right.getType())) {
                    limit = right.getLimit();
                    break;
                }
            }
        }
        // Limit 3 gives 您当前会员等级每月可免费回拨3次，本月次数已用完.
        String msg = limit > 0 ? "您当前会员等级每月可免费回拨" + limit + "次，本月次数已用完" : "您的免费回拨次数已用完";
        // Upgrading is the right-hand (ok) button; the single purchase is the left-hand one.
        confirm(context, "回拨次数不足", msg, "升级会员", "单次购买", openVip, buy, true);
    }

    /**
     * Confirms a single paid purchase whose price is in msg; "确定购买" runs ok.
     */
    public static void prompt4(Context context, CharSequence msg, View.OnClickListener ok) {
        confirm(context, "单次购买", msg, "确定购买", "取消", ok, null, true);
    }

    /**
     * Tells about a limit of the current VIP level; "去升级" runs upgrade.
     */
    public static void prompt5(Context context, CharSequence msg, View.OnClickListener upgrade) {
        confirm(context, "提示", msg, "去升级", "取消", upgrade, null, true);
    }

    /**
     * A payment whose result could not be confirmed: offers the in-app customer service.
     */
    public static void customerService(Context context) {
        // The dialog closes before the customer service page starts.
        confirm(context, "提示", "暂未查询到支付结果，如已支付请稍后查看，如有疑问请联系客服", "联系客服", "知道了",
                v -> context.startActivity(new Intent(context, CustomerServiceActivity.class)), null, true);
    }

    /**
     * The account is frozen: a notice that only its button closes. While one is showing, further
     * calls show nothing.
     */
    public static void freeze(Context context, String title, String msg) {
        // Calls made while the notice is up are ignored, so frozen-account notices never stack.
        if (freezeDialog != null && freezeDialog.isShowing()) {
            return;
        }
        // Not cancelable and with no listener, so the button is the only way to close it.
        freezeDialog = notice(context, title, msg, "我知道了", null, false);
    }

    /**
     * Why a resource or case was rejected (status 3) or taken down; listener runs on the button.
     */
    public static void warning(Context context, int status, String remark, View.OnClickListener listener) {
        // An empty remark shows 暂无说明. Any status other than 3 gets the plain 提示 title.
        notice(context, status == 3 ? "驳回原因" : "提示", TextUtils.isEmpty(remark) ? "暂无说明" : remark,
                "我知道了", listener, true);
    }

    public static void warning2(Context context, String title, String content) {
        notice(context, title, content, "我知道了", null, true);
    }

    /**
     * Why the shop's application was rejected; listener runs on the button.
     */
    public static void reason(Context context, String remark, View.OnClickListener listener) {
        notice(context, "驳回原因", TextUtils.isEmpty(remark) ? "暂无说明" : remark, "我知道了", listener, true);
    }

    /**
     * Shows the lead types and areas the shop has subscribed to.
     */
    public static void subscription(Context context, Subscription subscription) {
        // Only entries with is_choose 1 are listed.
        List<String> types = new ArrayList<>();
        if (subscription.getType_list() != null) {
            for (Subscription.TypeListBean type : subscription.getType_list()) {
                if (type.getIs_choose() == 1) types.add(type.getName());
            }
        }
        List<String> areas = new ArrayList<>();
        if (subscription.getArea_list() != null) {
            for (Subscription.AreaListBean area : subscription.getArea_list()) {
                if (area.getIs_choose() == 1) areas.add(area.getRegion_name());
            }
        }
        // A side with nothing chosen shows 无. Two types A and B show 订阅类型：A、B.
        String msg = "订阅类型：" + (types.isEmpty() ? "无" : TextUtils.join("、", types))
                + "\n关注区域：" + (areas.isEmpty() ? "无" : TextUtils.join("、", areas));
        notice(context, "我的订阅", msg, "我知道了", null, true);
    }

    /**
     * A new version is out; "立即更新" opens its download url. A required update cannot be put
     * off: there is no "以后再说" and the dialog stays open.
     */
    public static void versionUpdate(Context context, boolean mustUpdate, String content, String url, String version) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvLeft = view.findViewById(R.id.tvLeft);
        TextView tvRight = view.findViewById(R.id.tvRight);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("发现新版本 " + version);
        tvContent.setText(content);
        tvLeft.setText("以后再说");
        // A required update hides 以后再说 and cannot be cancelled, so 立即更新 is the only way on.
        tvLeft.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
        tvRight.setText("立即更新");
        AlertDialog dialog = centerDialog(context, view, !mustUpdate);
        tvLeft.setOnClickListener(v -> dialog.dismiss());
        tvRight.setOnClickListener(v -> {
            // A required update leaves the dialog up after the browser opens, so it is still there
            // on return to the app.
            if (!mustUpdate) {
                dialog.dismiss();
            }
            Utils.openExternalBrowser(context, url);
        });
        dialog.show();
    }

    /**
     * A pushed message; "查看" opens its target page.
     */
    public static void push(Context context, String title, String content, int jumpTypeId, String jumpUrl) {
        confirm(context, title, content, "查看", "忽略", v -> Utils.jumpPage(context, jumpTypeId, jumpUrl), null, true);
    }

    /**
     * A supplier's phone number, with tips if given; "拨打" runs call.
     */
    public static void contactWay(Context context, String phone, @Nullable String tips, View.OnClickListener call) {
        // Tips go on a second line under the number.
        String msg = TextUtils.isEmpty(tips) ? phone : phone + "\n" + tips;
        confirm(context, "联系方式", msg, "拨打", "取消", call, null, true);
    }

    /**
     * Offers to open the user's shop, shown with its logo and name; "开通店铺" runs ok.
     */
    public static void openCatHouse(Context context, String name, String logo, View.OnClickListener ok) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_open_cat_house, null);
        ImageView ivLogo = view.findViewById(R.id.ivLogo);
        TextView tvName = view.findViewById(R.id.tvName);
        GlideUtil.show(context, logo, ivLogo);
        tvName.setText(name);
        AlertDialog dialog = centerDialog(context, view, true);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        // Cancel only closes; ok closes first and then runs.
        view.findViewById(R.id.tvOk).setOnClickListener(closeThen(dialog, ok));
        dialog.show();
    }

    /**
     * After a call: asks how it went (one of four answers, the last with a text) and sends the
     * answer with the feedback. type 1 is a resource, 2 a shop; id is its id.
     */
    public static void callFeedback(Context context, int type, int id) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_call_feedback, null);
        TextView textView1 = view.findViewById(R.id.tv1);
        TextView textView2 = view.findViewById(R.id.tv2);
        TextView textView3 = view.findViewById(R.id.tv3);
        TextView textView4 = view.findViewById(R.id.tv4);
        EditText editText = view.findViewById(R.id.editText);
        // values[0]: index of the chosen answer, -1 for none yet
        int[] values = {-1};
        // values is an array because lambdas capture only effectively final locals, and the click
        // handlers must write the choice.
        View.OnClickListener choose = v -> {
            TextView[] answers = {textView1, textView2, textView3, textView4};
            for (int i = 0; i < answers.length; i++) {
                boolean chosen = answers[i] == v;
                // The chosen answer turns red and the others go back to dark grey.
                answers[i].setTextColor(chosen ? Color.parseColor("#F25A38") : Color.parseColor("#333333"));
                if (chosen) values[0] = i;
            }
            // The text box shows only for the fourth answer.
            editText.setVisibility(v == textView4 ? View.VISIBLE : View.GONE);
        };
        textView1.setOnClickListener(choose);
        textView2.setOnClickListener(choose);
        textView3.setOnClickListener(choose);
        textView4.setOnClickListener(choose);
        // Not cancelable: back and outside taps do nothing. Only 取消 or a valid submit closes it.
        AlertDialog dialog = centerDialog(context, view, false);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            // Without an answer, or with the fourth answer and no text, the dialog stays open with
            // a toast.
            if (values[0] < 0) {
                singleToast("请选择通话情况");
                return;
            }
            // The chosen answer's label is sent as the layout shows it.
            TextView answer = new TextView[]{textView1, textView2, textView3, textView4}[values[0]];
            String text = answer.getText().toString();
            if (values[0] == 3) {
                String other = editText.getText().toString().trim();
                if (other.isEmpty()) {
                    singleToast("请填写具体情况");
                    return;
                }
                // The fourth answer is sent as its label, "：", then the trimmed text.
                text = text + "：" + other;
            }
            Map<String, Object> map = new HashMap<>();
            // Type 2, id 15 gives 拨打反馈（店铺15） followed by the answer. Any type other than 1 reads
            // 店铺.
            map.put("content", "拨打反馈（" + (type == 1 ? "资源" : "店铺") + id + "）" + text);
            // This feedback carries no link or picture, so both are sent empty.
            map.put("url", "");
            map.put("image", "");
            // Closes before the request, so the result only arrives as a toast.
            dialog.dismiss();
            HttpUtil.postJson("tools/feedback", context, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, @Nullable Object data) {
                    singleToast("感谢您的反馈");
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    singleToast(msg);
                }

                @Override
                public void anyhow() {
                }
            });
        });
        dialog.show();
    }

    // ---------------------------------------------------------------- bottom choices

    public static void shareWx(Context context, View.OnClickListener wx, View.OnClickListener circle) {
        options(context, new String[]{"微信好友", "朋友圈"}, new View.OnClickListener[]{wx, circle});
    }

    public static void publish(Context context, OnPublishListener listener) {
        options(context, new String[]{"视频", "图片"},
                new View.OnClickListener[]{v -> listener.onVideoClick(), v -> listener.onPicClick()});
    }

    public static void takePhoto(Context context, OnTakePhotoListener listener) {
        options(context, new String[]{"拍照", "从相册选择"},
                new View.OnClickListener[]{v -> listener.onCameraClick(), v -> listener.onAlbumClick()});
    }

    /**
     * Resource sort of a category list: default, most called, most clicked.
     */
    public static void synthesisSort(Context context, OnSynthesisSortListener listener) {
        // Row order fixes which listener each row calls. 最新发布 appears only in synthesisSort2.
        options(context, new String[]{"默认排序", "热门拨打", "热门点击"},
                new View.OnClickListener[]{v -> listener.onNormalSort(), v -> listener.onHotCall(), v -> listener.onHotClick()});
    }

    /**
     * Resource sort of the search results: overall, newest, most called, most clicked.
     */
    public static void synthesisSort2(Context context, OnSynthesisSortListener listener) {
        options(context, new String[]{"综合排序", "最新发布", "热门拨打", "热门点击"},
                new View.OnClickListener[]{v -> listener.onNormalSort(), v -> listener.onNewSort(),
                        v -> listener.onHotCall(), v -> listener.onHotClick()});
    }

    public static void timeSort(Context context, OnSortListener listener) {
        // Rows map to onDefault, onAsc and onDesc in that order, not in the interface's
        // declaration order.
        options(context, new String[]{"默认排序", "时间正序", "时间倒序"},
                new View.OnClickListener[]{v -> listener.onDefault(), v -> listener.onAsc(), v -> listener.onDesc()});
    }

    // ---------------------------------------------------------------- pickers

    /**
     * Province and city picker; row "不限" of a province picks the province itself. regionCode (a
     * province's or a city's code, -1 for none) is marked when the picker opens. The pick is
     * delivered on "确定".
     */
    public static void cityPicker(Context context, List<CityItem> provinceList, int regionCode, OnCitySelectListener listener) {
        int[] found = findRegion(provinceList, regionCode);
        // An empty list gives no province; found is {0, -2} then.
        CityItem province = provinceList.isEmpty() ? null : provinceList.get(found[0]);
        // CityAdapter rows: 0 is the province ("不限"), k is its city k-1
        int selectedIndex = found[1] == -2 ? -1 : found[1] + 1;
        // selectedIndex: a missing code (-2) marks nothing, the province itself (-1) marks row 0,
        // and city j marks row j + 1.
        CityAdapter cityAdapter = new CityAdapter(context, province, selectedIndex);
        Dialog dialog = regionPicker(context, provinceList, found[0], cityAdapter, cityAdapter::setProvince);
        dialog.findViewById(R.id.tvOk).setOnClickListener(v -> {
            CityItem city = cityAdapter.getSelectedCity();
            // Nothing picked keeps the picker open with a toast.
            if (city == null) {
                singleToast("请选择地区");
                return;
            }
            dialog.dismiss();
            listener.onSelect(city);
        });
    }

    /**
     * Province and city picker that wants a city; a province without cities is picked by itself.
     * regionCode (-1 for none) is marked when the picker opens. The pick is delivered on "确定".
     */
    public static void cityPicker3(Context context, List<CityItem> provinceList, int regionCode, OnCitySelectListener listener) {
        int[] found = findRegion(provinceList, regionCode);
        CityItem province = provinceList.isEmpty() ? null : provinceList.get(found[0]);
        // This adapter has no 不限 row, so city j is row j. The province itself and a missing code
        // both mark nothing.
        int selectedIndex = found[1] < 0 ? -1 : found[1];
        CityAdapter2 cityAdapter = new CityAdapter2(context, province, selectedIndex);
        Dialog dialog = regionPicker(context, provinceList, found[0], cityAdapter, cityAdapter::setProvince);
        dialog.findViewById(R.id.tvOk).setOnClickListener(v -> {
            CityItem city = cityAdapter.getSelectedCity();
            // Nothing picked keeps the picker open with a toast.
            if (city == null) {
                singleToast("请选择城市");
                return;
            }
            dialog.dismiss();
            listener.onSelect(city);
        });
    }

    /**
     * Category picker over a list already flattened into headers (view type 1) and choices (view
     * type 2); cid is marked when it opens. "确定" delivers the picked id, -1 for none.
     */
    public static void classify3(Context context, List<ResourceCategory> categoryList, int cid, OnClassifySelectListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_classify, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        Classify3Adapter adapter = new Classify3Adapter(context, categoryList, cid);
        // Four columns: a header (type 1) takes a whole row and each choice one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span sizes are read from categoryList by position, so the adapter must show
                // exactly this list, one row per entry.
                return categoryList.get(position).getViewType() == 1 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        Dialog dialog = bottomDialog(context, view);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tvOk).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onSelect(adapter.getSelectedCid());
        });
        dialog.show();
    }

    /**
     * The resources of a live room; tapping one closes the list and gives its position.
     */
    public static void liveResource(Context context, List<LiveResource> list, OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_list, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("直播资源");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LiveResourceAdapter adapter = new LiveResourceAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        Dialog dialog = bottomDialog(context, view);
        adapter.setOnItemClickListener(position -> {
            // A tap on a holder that is leaving the list reports -1 and is ignored.
            if (position < 0) return;
            dialog.dismiss();
            listener.OnItemClick(position);
        });
        dialog.show();
    }

    /**
     * The gifts of a live room; "赠送" sends the picked gift to the room (a type 10 client
     * message, which the room announces to everyone).
     */
    public static void liveGift(Context context, List<GiftEntity.ListBean> giftList, int liveId) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_list, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("礼物");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GiftAdapter adapter = new GiftAdapter(context, giftList);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        TextView tvOk = view.findViewById(R.id.tvOk);
        tvOk.setVisibility(View.VISIBLE);
        Dialog dialog = bottomDialog(context, view);
        tvOk.setOnClickListener(v -> {
            // selected stays -1 until a gift is tapped.
            if (adapter.selected < 0) {
                singleToast("请选择礼物");
                return;
            }
            GiftEntity.ListBean gift = giftList.get(adapter.selected);
            Map<String, Object> map = new HashMap<>();
            map.put("type", 10);
            map.put("live_id", liveId);
            map.put("gift_id", gift.getId());
            // The button is disabled while the request runs, so repeated taps send one gift rather
            // than several. anyhow turns it back on.
            tvOk.setEnabled(false);
            HttpUtil.postJson(MyApplication.BASE_URL + "live/live/clientmsg", context, map, new OnResponseListener<Object>() {
                @Override
                public void onSuccess(String msg, @Nullable Object data) {
                    // The sheet closes only on success, so a failed send can be retried from it.
                    dialog.dismiss();
                    singleToast(msg);
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    singleToast(msg);
                }

                @Override
                public void anyhow() {
                    tvOk.setEnabled(true);
                }
            });
        });
        dialog.show();
    }

    // ---------------------------------------------------------------- listeners

    public interface OnPublishListener {
        void onVideoClick();

        void onPicClick();
    }

    public interface OnTakePhotoListener {
        void onCameraClick();

        void onAlbumClick();
    }

    public interface OnSynthesisSortListener {
        void onNormalSort();

        void onNewSort();

        void onHotCall();

        void onHotClick();
    }

    public interface OnSortListener {
        void onAsc();

        void onDesc();

        void onDefault();
    }

    public interface OnCitySelectListener {
        void onSelect(CityItem city);
    }

    public interface OnClassifySelectListener {
        void onSelect(int cid);
    }

    // ---------------------------------------------------------------- building blocks

    private static AlertDialog centerDialog(Context context, View view, boolean cancelable) {
        // The window exists once create() returns, so the gravity can be set before show.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialog)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    private static Dialog bottomDialog(Context context, View view) {
        // Full width along the bottom with the anim_style slide. A tap outside closes it.
        Dialog dialog = new Dialog(context, R.style.BottomTransparentDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.anim_style);
        return dialog;
    }

    /**
     * The dialog is dismissed before the listener runs, so a dialog the listener opens stays and
     * is not closed with this one.
     */
    private static View.OnClickListener closeThen(Dialog dialog, @Nullable View.OnClickListener listener) {
        return v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        };
    }

    /**
     * Two-button dialog: cancelText on the left, okText on the right. Returns its view.
     */
    private static View confirm(Context context, @Nullable String title, CharSequence msg, String okText, String cancelText,
                                @Nullable View.OnClickListener ok, @Nullable View.OnClickListener cancel, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvLeft = view.findViewById(R.id.tvLeft);
        TextView tvRight = view.findViewById(R.id.tvRight);
        // A null title leaves the title view as the layout sets it.
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvContent.setText(msg);
        tvLeft.setText(cancelText);
        tvRight.setText(okText);
        AlertDialog dialog = centerDialog(context, view, cancelable);
        tvLeft.setOnClickListener(closeThen(dialog, cancel));
        tvRight.setOnClickListener(closeThen(dialog, ok));
        // The dialog is already shown when the view is returned; callers may still restyle it.
        dialog.show();
        return view;
    }

    /**
     * One-button dialog; the button runs listener.
     */
    private static Dialog notice(Context context, @Nullable String title, CharSequence msg, String okText,
                                 @Nullable View.OnClickListener listener, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_prompt, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvOk = view.findViewById(R.id.tvOk);
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvContent.setText(msg);
        tvOk.setText(okText);
        AlertDialog dialog = centerDialog(context, view, cancelable);
        tvOk.setOnClickListener(closeThen(dialog, listener));
        dialog.show();
        // Returned so freeze can check whether it is still showing.
        return dialog;
    }

    /**
     * Bottom sheet of choices with 取消 under them; choice i runs actions[i].
     */
    private static void options(Context context, String[] names, View.OnClickListener[] actions) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_options, null);
        LinearLayout llOptions = view.findViewById(R.id.llOptions);
        Dialog dialog = bottomDialog(context, view);
        // 14 dp of padding on every side of each choice.
        int padding = Utils.dp2px(context, 14);
        // names and actions must have the same length; actions[i] belongs to names[i].
        for (int i = 0; i < names.length; i++) {
            TextView option = new TextView(context);
            option.setText(names[i]);
            option.setGravity(Gravity.CENTER);
            option.setPadding(padding, padding, padding, padding);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            option.setTextColor(Color.parseColor("#333333"));
            option.setOnClickListener(closeThen(dialog, actions[i]));
            llOptions.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Finds regionCode among the provinces and their cities: {province index, city index}, where
     * the city index is -1 for the province itself and -2 when the code is not there (then the
     * first province is shown).
     */
    private static int[] findRegion(List<CityItem> provinceList, int regionCode) {
        for (int i = 0; i < provinceList.size(); i++) {
            CityItem province = provinceList.get(i);
            // region_code is an Integer and null codes are skipped. A province's own code is
            // checked before its cities.
            if (province.region_code != null && province.region_code == regionCode) {
                return new int[]{i, -1};
            }
            if (province.child == null) continue;
            for (int j = 0; j < province.child.size(); j++) {
                Integer code = province.child.get(j).region_code;
                if (code != null && code == regionCode) {
                    return new int[]{i, j};
                }
            }
        }
        // Not found: the first province is shown and nothing is marked.
        return new int[]{0, -2};
    }

    /**
     * Shows the province column and the given city column; a tap on a province hands it to the
     * city column. Returns the shown dialog, whose "确定" the caller wires.
     */
    private static Dialog regionPicker(Context context, List<CityItem> provinceList, int provinceIndex,
                                       RecyclerView.Adapter cityAdapter, ProvinceAdapter.OnProvinceClickListener onProvinceClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_city_picker, null);
        RecyclerView rvProvince = view.findViewById(R.id.rvProvince);
        RecyclerView rvCity = view.findViewById(R.id.rvCity);
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(context, provinceList, provinceIndex);
        provinceAdapter.setOnProvinceClickListener(onProvinceClick);
        rvProvince.setLayoutManager(new LinearLayoutManager(context));
        rvProvince.setAdapter(provinceAdapter);
        // Cities are laid out in three columns.
        rvCity.setLayoutManager(new GridLayoutManager(context, 3));
        rvCity.setAdapter(cityAdapter);
        Dialog dialog = bottomDialog(context, view);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /**
     * Gift grid of liveGift; one gift can be picked.
     */
    private static final class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.VH> {
        private final Context context;
        private final List<GiftEntity.ListBean> data;
        /**
         * -1 means no gift picked yet.
         */
        private int selected = -1;

        GiftAdapter(Context context, List<GiftEntity.ListBean> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(context).inflate(R.layout.item_live_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            GiftEntity.ListBean gift = data.get(position);
            GlideUtil.show(context, gift.getImg(), holder.ivGift);
            holder.tvName.setText(gift.getName());
            holder.tvPrice.setText(gift.getPrice());
            // A light red background marks the picked gift.
            holder.itemView.setBackgroundColor(position == selected ? Color.parseColor("#FDE6E1") : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        final class VH extends RecyclerView.ViewHolder {
            final ImageView ivGift;
            final TextView tvName;
            final TextView tvPrice;

            VH(View itemView) {
                super(itemView);
                ivGift = itemView.findViewById(R.id.ivGift);
                tvName = itemView.findViewById(R.id.tvName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position < 0) return;
                    selected = position;
                    // Redraws every cell, so the previous pick loses its highlight.
                    notifyDataSetChanged();
                });
            }
        }
    }
}
