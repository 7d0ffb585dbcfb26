/*
 * Lets the user choose up to ten tags for a resource, either typed as custom text or picked from
 * suggested labels the server returns for one or two categories. The current selection lives in
 * list, seeded from the intent. Every change calls setTags, which rebuilds all three tag rows from
 * list and categoryList so highlighting always matches the selection. Suggestions load
 * asynchronously in getData and fill the second and third rows when they arrive. Leaving with
 * back, by key or by the back icon, returns list as the activity result with RESULT_OK.
 */
package org.melneren.hmall.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

public class ResourceTagActivity extends BaseActivity {

    private FlexboxLayout flTag1;
    private TextView tvAdd;
    private TextView tvCount;
    private EditText editText;
    private TextView tvType1;
    private FlexboxLayout flTag2;
    private TextView tvType2;
    private FlexboxLayout flTag3;

    /**
     * Selected tag names in display order; removal by index or name and the ten-item cap all act
     * on this list.
     */
    private List<String> list;
    private LayoutInflater inflater;
    private String type1, type2;
    /**
     * Server label groups: index 0 feeds the row titled type1 and index 1 the row titled type2;
     * null until getData succeeds.
     */
    private ArrayList<ResourceCategory> categoryList;

    /**
     * Resource id plus parent and child ids for up to two categories; each is -1 when its extra is
     * missing.
     */
    private int rid, pid1, cid1, pid2, cid2;

    /**
     * Text colour for unselected suggestions; color2 marks suggestions already in list.
     */
    private int color1 = Color.parseColor("#333333");
    private int color2 = Color.parseColor("#FF4D4F");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_tag;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("添加标签");
        // The back icon goes through onBackPressed so the selection is still returned.
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        flTag1 = findViewById(R.id.flTag1);
        tvAdd = findViewById(R.id.tvAdd);
        tvCount = findViewById(R.id.tvCount);
        editText = findViewById(R.id.editText);
        tvType1 = findViewById(R.id.tvType1);
        flTag2 = findViewById(R.id.flTag2);
        tvType2 = findViewById(R.id.tvType2);
        flTag3 = findViewById(R.id.flTag3);

        list = getIntent().getStringArrayListExtra("list");
        type1 = getIntent().getStringExtra("type1");
        type2 = getIntent().getStringExtra("type2");
        rid = getIntent().getIntExtra("rid", -1);
        pid1 = getIntent().getIntExtra("pid1", -1);
        cid1 = getIntent().getIntExtra("cid1", -1);
        pid2 = getIntent().getIntExtra("pid2", -1);
        cid2 = getIntent().getIntExtra("cid2", -1);

        inflater = LayoutInflater.from(this);
        // A missing extra starts an empty selection so later add and remove calls never see null.
        if (list == null){
            list = new ArrayList<>();
        }

        tvAdd.setOnClickListener(v -> {
            String string = editText.getText().toString();
            if (string.equals("")){
                AlertUtil.singleToast("请输入自定义标签");
                return;
            }
            // Duplicates are refused first, then the cap: with 10 tags already chosen any new one
            // is refused.
            if (list.contains(string)){
                AlertUtil.singleToast("标签已存在");
                return;
            }
            if (list.size() >= 10){
                AlertUtil.singleToast("最多10个标签");
                return;
            }
            list.add(string);
            setTags();
            editText.setText("");
        });
        // Drawn once now for the intent's tags; getData redraws when suggestions load.
        setTags();
        getData();

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field and filters it, e.g. typing "ab-1" leaves "ab1" and the counter
                // shows "3/4".
                String s = editText.getText().toString();
                if (s.length() == 0){
                    tvCount.setText("0/4");
                    return;
                }
                String string = stringFilter(s).toString();
                // The watcher is detached while the filtered text is written back, otherwise
                // setText would fire afterTextChanged again and recurse.
                editText.removeTextChangedListener(textWatcher);
                editText.setText(string);
                tvCount.setText(string.length() + "/4");
                // Puts the cursor back at the end after the text is replaced.
                editText.setSelection(string.length());
                editText.addTextChangedListener(textWatcher);
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher;

    //只允许字母、数字和汉字
    public  String stringFilter(String str) throws PatternSyntaxException {
        try {
            // 只允许字母、数字和汉字
            String   regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]";
            Pattern   p   =   Pattern.compile(regEx);
            Matcher   m   =   p.matcher(str);
            // Removes every character outside ASCII letters, digits and the range U+4E00 to
            // U+9FA5, then trims; "A b中!" becomes "Ab中".
            return   m.replaceAll("").trim();
        } catch (Exception e){
            // Any error yields an empty string, so callers never get null.
            return "";
        }
    }

    private void getData(){
        ArrayList<Map<String, Integer>> categroy = new ArrayList<>();
        Map<String, Integer> key1 = new HashMap<>();
        // The first category is always sent, even with -1 ids; the second only when both of its
        // ids are present.
        key1.put("child_categroy", cid1);
        key1.put("parent_categroy", pid1);
        categroy.add(key1);
        if (pid2 > -1 && cid2 > -1){
            Map<String, Integer> key2 = new HashMap<>();
            key2.put("child_categroy", cid2);
            key2.put("parent_categroy", pid2);
            categroy.add(key2);
        }
        Map<String, String> params = new HashMap<>();
        params.put("rid", "" + rid);
        // The category list travels as a JSON string in a query parameter: an array of objects,
        // each holding child_categroy and parent_categroy.
        params.put("categroy", GsonUtil.toString(categroy));
        HttpUtil.get("resource/label", this, params, new OnResponseListener<ArrayList<ResourceCategory>>() {
            @Override
            public void onSuccess(String message, ArrayList<ResourceCategory> resourceCategories) {
                // Replaces any earlier result and redraws; a failed request leaves the suggestion
                // rows empty.
                categoryList = resourceCategories;
                setTags();
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String message, String data) {

            }
        });
    }

    private void setTags(){
        setTag1();
        setTag2();
        setTag3();
    }

    private void setTag1() {
        // This row is rebuilt from scratch on every change, so each delete button's index matches
        // the current list.
        flTag1.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View inflate = inflater.inflate(R.layout.layout_resource_label5, flTag1, false);
            TextView textView = inflate.findViewById(R.id.textView);
            ImageView imageView = inflate.findViewById(R.id.ivDelete);
            textView.setText(list.get(i));
            int finalI = i;
            imageView.setOnClickListener(v -> {
                // Removing by the captured position works because setTags rebuilds every row
                // straight after, giving fresh indices before the next tap.
                list.remove(finalI);
                setTags();
            });
            flTag1.addView(inflate);
        }
    }

    private void setTag2(){
        flTag2.removeAllViews();
        // Nothing is shown until suggestions arrive, and the type1 title is set only when a label
        // group exists.
        if (categoryList == null || categoryList.size() == 0){
            return;
        }
        tvType1.setText(type1);
        ArrayList<ResourceCategory.LabelBean> label = categoryList.get(0).getLabel();
        for (int i = 0; i < label.size(); i++) {
            ResourceCategory.LabelBean labelBean = label.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.layout_resource_label6, flTag2, false);
            textView.setText(labelBean.getName());
            // Selected suggestions get color2 and the label4 background; unselected ones get
            // color1 and the label5 background.
            if(list.contains(labelBean.getName())){
                textView.setTextColor(color2);
                textView.setBackgroundResource(R.drawable.shape_resource_label4);
            } else {
                textView.setTextColor(color1);
                textView.setBackgroundResource(R.drawable.shape_resource_label5);
            }
            // A tap toggles membership by name; adding obeys the same ten-tag cap as custom tags,
            // while removal is always allowed.
            textView.setOnClickListener(v -> {
                if(list.contains(labelBean.getName())){
                    list.remove(labelBean.getName());
                } else {
                    if (list.size() >= 10){
                        AlertUtil.singleToast("最多10个标签");
                        return;
                    }
                    list.add(labelBean.getName());
                }
                setTags();
            });
            flTag2.addView(textView);
        }
    }

    private void setTag3() {
        flTag3.removeAllViews();
        // Needs a second label group; with only one category this row stays empty.
        if (categoryList == null || categoryList.size() < 2){
            return;
        }
        tvType2.setText(type2);
        ArrayList<ResourceCategory.LabelBean> label = categoryList.get(1).getLabel();
        for (int i = 0; i < label.size(); i++) {
            ResourceCategory.LabelBean labelBean = label.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.layout_resource_label6, flTag3, false);
            textView.setText(labelBean.getName());
            if(list.contains(labelBean.getName())){
                textView.setTextColor(color2);
                textView.setBackgroundResource(R.drawable.shape_resource_label4);
            } else {
                textView.setTextColor(color1);
                textView.setBackgroundResource(R.drawable.shape_resource_label5);
            }
            // Same toggle as the first suggestion row; a name present in both rows refers to one
            // list entry, so tapping either updates both.
            textView.setOnClickListener(v -> {
                if(list.contains(labelBean.getName())){
                    list.remove(labelBean.getName());
                } else {
                    if (list.size() >= 10){
                        AlertUtil.singleToast("最多10个标签");
                        return;
                    }
                    list.add(labelBean.getName());
                }
                setTags();
            });
            flTag3.addView(textView);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the whole selection, including unchanged tags, under the same key it was
        // received with.
        intent.putParcelableArrayListExtra("list", (ArrayList) list);
        setResult(Activity.RESULT_OK, intent);
        // finish is called directly instead of super.onBackPressed, after the result has been set.
        finish();
    }
}
