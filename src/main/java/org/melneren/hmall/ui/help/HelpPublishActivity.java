/*
 * Collects a publish form, checks it field by field, uploads any chosen pictures and then posts
 * the form as JSON. The subclass hooks getHelpType and getPageTitle set the title, decide whether
 * the type row shows, and decide whether newtype1_id is sent. Regions for the city picker load
 * once at start and are requested again on a tap only after a failed load. isSubmitting is set
 * before the upload or post begins and is cleared by endSubmit once the last request of that chain
 * has finished.
 */
package org.melneren.hmall.ui.help;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.beans.event.RefreshPublishEvent;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.help.adapter.HelpIssueImageAdapter;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.utils.ImageAdapterItemClickListener;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.greenrobot.eventbus.EventBus;

/**
 * 发布需求: publishes a requirement (type 1) with API2 seek/seek/index, the record that
 * MyPublishActivity later closes (PUT) or deletes (DELETE). A requirement goes to one of the
 * requirement square's lists, 找供应商 (newtype1_id 76) or 代写方案 (75). Pictures (up to 9) are
 * uploaded first (tools/uploads). After publishing, the lists reload (RefreshPublishEvent).
 */
public class HelpPublishActivity extends OldBaseActivity {

    /**
     * Request code for the picture picker, matched in onActivityResult.
     */
    private static final int REQUEST_PIC = 1000;
    /**
     * TYPE_IDS and TYPE_NAMES are parallel arrays: the dialog index picks from both, so index 0
     * gives id 76 and the label 找供应商. They must keep the same length and order.
     */
    private static final int[] TYPE_IDS = {76, 75};
    private static final String[] TYPE_NAMES = {"找供应商", "代写方案"};

    private EditText etTitle, etBudget, etContent, etName, etMobile;
    private TextView tvType, tvCity, tvDate, tvSubmit;
    private HelpIssueImageAdapter imageAdapter;
    /**
     * Local paths of the chosen pictures, in the grid's order.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private List<CityItem> provinceList;
    /**
     * True only when the last region load ended without a list; a city tap then retries, while a
     * load still running only shows the wait message.
     */
    private boolean regionFailed = false;
    /**
     * 0 means no type is chosen; submit refuses a requirement while it stays 0.
     */
    private int typeId = 0;
    /**
     * -1 until a city is picked; it is passed to the picker as the current choice and sent as
     * act_city_id.
     */
    private int cityId = -1;
    /**
     * Empty until a city is picked; submit checks this string, not cityId, to see whether a city
     * was chosen.
     */
    private String city = "";
    /**
     * Blocks a second submit while the upload or publish is still running.
     */
    private boolean isSubmitting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_publish;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * 1 a requirement (求助), 2 a business invitation (招商); the detail page tells them apart by it.
     */
    protected int getHelpType() {
        return 1;
    }

    protected String getPageTitle() {
        return "发布需求";
    }

    @Override
    protected void logOff() {
        // Finishes only when nobody is logged in any more; otherwise the form stays open.
        if (HMAgent.get().getLoginUser() == null) {
            finish();
        }
    }

    @Override
    protected void removedByShop() {
        finish();
    }

    @Override
    protected void initData() {
        etTitle = findViewById(R.id.etTitle);
        etBudget = findViewById(R.id.etBudget);
        etContent = findViewById(R.id.etContent);
        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        tvType = findViewById(R.id.tvType);
        tvCity = findViewById(R.id.tvCity);
        tvDate = findViewById(R.id.tvDate);
        tvSubmit = findViewById(R.id.tvSubmit);
    }

    @Override
    protected void initView() {
        initTop(getPageTitle());
        // Only requirements are sorted into the two lists; a business invitation has no type.
        findViewById(R.id.llType).setVisibility(getHelpType() == 1 ? View.VISIBLE : View.GONE);
        RecyclerView rvImage = findViewById(R.id.rvImage);
        // Pictures are laid out three per row.
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setNestedScrollingEnabled(false);
        // The adapter is built with the same images list the activity edits, and setImages is
        // called after each change to redraw it.
        imageAdapter = new HelpIssueImageAdapter(this, images);
        rvImage.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ImageAdapterItemClickListener() {
            @Override
            public void onImageAdapterItemClick(View view, int position) {
                // -1 is the add cell.
                if (position == -1) {
                    // 9 - images.size() is the number of free slots, for example 5 when 4 pictures
                    // are chosen; onActivityResult still stops adding at 9.
                    selectPic(3, true, 0, 0, 9 - images.size(), REQUEST_PIC);
                }
            }

            @Override
            public void onImageAdapterItemChildClick(View view, int position) {
                // The bounds check ignores a position that no longer fits the list.
                if (position >= 0 && position < images.size()) {
                    images.remove(position);
                    imageAdapter.setImages(images);
                }
            }
        });
        // Regions start loading as soon as the view is set up, so the city picker is usually ready
        // by the time it is tapped.
        loadRegions();
    }

    private void loadRegions() {
        // Cleared at the start so that a load still running is not taken for a failure.
        regionFailed = false;
        HttpUtil.get("tools/region", this, new OnResponseListener<List<CityItem>>() {
            @Override
            public void onSuccess(String msg, @Nullable List<CityItem> data) {
                provinceList = data;
            }

            @Override
            public void onFailure(int code, String msg, String data) {
            }

            @Override
            public void anyhow() {
                // Set in anyhow rather than onFailure, so a successful answer with a null list
                // also counts as failed and can be retried.
                regionFailed = provinceList == null;
            }
        });
    }

    @Override
    protected void setListener() {
        // Choosing an entry stores its id and shows its label.
        tvType.setOnClickListener(v -> new AlertDialog.Builder(this).setItems(TYPE_NAMES, (dialog, which) -> {
            typeId = TYPE_IDS[which];
            tvType.setText(TYPE_NAMES[which]);
        }).show());
        tvCity.setOnClickListener(v -> {
            hideInput();
            // An empty list counts as not loaded. The retry runs only after a failure, so repeated
            // taps during a load start no extra requests.
            if (provinceList == null || provinceList.isEmpty()) {
                if (regionFailed) loadRegions();
                toast("地区加载中，请稍后");
                return;
            }
            // cityId is the preselected city. The callback stores region_code and region_name,
            // which publish sends as act_city_id and act_city.
            AlertUtil.cityPicker(this, provinceList, cityId, item -> {
                cityId = item.region_code;
                city = item.region_name;
                tvCity.setText(city);
            });
        });
        tvDate.setOnClickListener(v -> {
            hideInput();
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                Calendar picked = Calendar.getInstance();
                // Only year, month and day are set on a fresh Calendar; the text shown here is
                // what publish sends as act_date.
                picked.set(year, month, dayOfMonth);
                tvDate.setText(getTime(picked.getTime()));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The minimum is the current moment, so past days cannot be picked but today can.
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            dialog.show();
        });
        tvSubmit.setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PIC && resultCode == RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : medias) {
                // The cap is checked again here because the picked files are added to the pictures
                // already chosen.
                if (images.size() >= 9) break;
                // The compressed copy is used when the picker made one, otherwise the original
                // path.
                images.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
            }
            imageAdapter.setImages(images);
        }
    }

    private void submit() {
        // Ignores taps while a submit is running.
        if (isSubmitting) return;
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        // Checks run in form order and stop at the first problem, so one message shows at a time;
        // the budget is optional and is not checked.
        if (TextUtils.isEmpty(title)) {
            toast("请输入标题");
        } else if (getHelpType() == 1 && typeId == 0) {
            toast("请选择需求类型");
        } else if (TextUtils.isEmpty(city)) {
            toast("请选择城市");
        } else if (TextUtils.isEmpty(tvDate.getText())) {
            toast("请选择截止日期");
        } else if (TextUtils.isEmpty(content)) {
            toast("请输入需求描述");
        } else if (TextUtils.isEmpty(name)) {
            toast("请输入联系人");
        } else if (!mobile.startsWith("1") || mobile.length() != 11) {
            toast("请输入正确的手机号");
        } else {
            isSubmitting = true;
            setInProgress(true, "提交中...");
            // Without pictures the upload is skipped and pic_url is sent as an empty list.
            if (images.isEmpty()) {
                publish(title, content, name, mobile, new ArrayList<>());
            } else {
                // The upload returns the remote URLs, and publish is called with them from the
                // upload's success.
                HttpUtil.postImageFiles(this, images, new OnResponseListener<ArrayList<String>>() {
                    /**
                     * Set once the pictures are up; the publish request then ends the submit.
                     */
                    private boolean publishing = false;

                    @Override
                    public void onSuccess(String msg, @Nullable ArrayList<String> urls) {
                        // Set before publish is called, so when this upload's anyhow runs it
                        // leaves the submit running and publish's own anyhow ends it.
                        publishing = true;
                        // A null URL list is sent as an empty list.
                        publish(title, content, name, mobile, urls == null ? new ArrayList<>() : urls);
                    }

                    @Override
                    public void onFailure(int code, String msg, String data) {
                        toast(msg);
                    }

                    @Override
                    public void anyhow() {
                        // Only a failed upload ends the submit here; a successful one hands that
                        // over to publish.
                        if (!publishing) endSubmit();
                    }
                }, false);
            }
        }
    }

    private void publish(String title, String content, String name, String mobile, ArrayList<String> picUrls) {
        Map<String, Object> params = new HashMap<>();
        // type, taken from getHelpType, tells a requirement from a business invitation on the
        // server side.
        params.put("type", getHelpType());
        params.put("title", title);
        // newtype1_id is sent only for requirements, as 76 or 75 from TYPE_IDS.
        if (getHelpType() == 1) {
            params.put("newtype1_id", typeId);
        }
        params.put("act_city_id", cityId);
        params.put("act_city", city);
        // The budget is free text and may be sent empty.
        params.put("act_yusuan", etBudget.getText().toString().trim());
        params.put("act_date", tvDate.getText().toString());
        params.put("content", content);
        params.put("contact_name", name);
        params.put("contact_mobile", mobile);
        // The list of uploaded picture URLs, or an empty list.
        params.put("pic_url", picUrls);
        HttpUtil.postJson(ApiUtils.getApi2("seek/seek/index"), this, params, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(String msg, @Nullable Object data) {
                toast("发布成功");
                // The event is posted before finish so the lists reload while this screen closes.
                EventBus.getDefault().post(new RefreshPublishEvent());
                finish();
            }

            @Override
            public void onFailure(int code, String msg, String data) {
                toast(msg);
            }

            @Override
            public void anyhow() {
                // Runs on success too, which also resets the progress state of the finishing
                // screen.
                endSubmit();
            }
        });
    }

    /**
     * Clears the guard and the progress state. Each submit calls it once, from whichever request
     * ends the chain.
     */
    private void endSubmit() {
        isSubmitting = false;
        setInProgress(false, null);
    }
}
