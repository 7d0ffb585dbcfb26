/*
 * Screen where the user types one tag and confirms it; the text goes back to the calling activity
 * as a TagModel result. Callers open it through start, which uses REQ_ADD_TAGS as the request
 * code. They then read the tag from EXTRA_TAGS when the result code is RES_ADD_TAGS. Closing the
 * screen without confirming never sets RES_ADD_TAGS.
 */
package org.melneren.hmall.ui.resource.release;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.TagModel;
import org.melneren.hmall.ui.base.BaseActivity;

public class AddTagActivity extends BaseActivity {

    /**
     * These are the request and result codes a caller must match in onActivityResult to pick up
     * the new tag.
     */
    public static final int REQ_ADD_TAGS = 10001;
    public static final int RES_ADD_TAGS = 10002;
    public static final String EXTRA_TAGS = "extraTags";

    @Override
    protected void initImmersionBar() {
        this.mImmersionBar = ImmersionBar.with(this);
        this.mImmersionBar.navigationBarColor(R.color.white);
        this.mImmersionBar.statusBarDarkFont(true);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddTagActivity.class);
        activity.startActivityForResult(intent,
                REQ_ADD_TAGS);
    }

    @Override
    protected void initView() {
        EditText tagEditText = findViewById(R.id.et_tags);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String tag = tagEditText.getText().toString();
            // Only a non-empty string is accepted; whitespace alone still passes because the text
            // is not trimmed.
            if (!TextUtils.isEmpty(tag)) {
                TagModel tagModel = new TagModel(tag);
                Intent intent = new Intent();
                // The TagModel travels as an Intent extra, so it must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra(EXTRA_TAGS, tagModel);
                setResult(RES_ADD_TAGS, intent);
                finish();
            } else {
                ToastUtils.showShort("请输入标签");
            }
        });
        super.initView();
        // Opens the soft keyboard on the tag field so the user can type right away.
        KeyboardUtils.showSoftInput(tagEditText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_tag;
    }
}
