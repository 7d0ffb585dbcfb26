/*
 * Shows the shop-opening introduction page: it reports a view event, links to the application
 * screen, and builds the page from the site setting fetched with key app_open_shop_intr. When the
 * setting arrives, the phone number is shown underlined, and tapping it asks for the call-phone
 * permission before dialing. Each image URL in the content is then added as a full-width image, in
 * list order. If the request fails, none of this is filled in, so the phone text and image area
 * stay as laid out.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.OpenDesc;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

public class OpenUpCatHouseDescActivity extends BaseActivity {
    private View ivBack;
    private TextView tvOpen;
    TextView tvPhone;
    LinearLayout linearLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_up_cat_house_desc;
    }

    @Override
    protected void initView() {
        tvOpen = findViewById(R.id.tvOpen);
        ivBack = findViewById(R.id.ivBack);
        tvPhone = findViewById(R.id.tvPhone);
        linearLayout = findViewById(R.id.linearLayout);

        // Reports the page with code 1 when it opens; the open button below reports code 2 with an
        // event name.
        AnalysisTask.create("店铺开通介绍", 1).report();

        ivBack.setOnClickListener(view -> finish());
        tvOpen.setOnClickListener(view -> {
            startActivity(new Intent(this, ApplyCompanyCatHouseActivity.class));
            AnalysisTask.create("店铺开通介绍", 2).addEventName("去开通").report();
        });
        HttpUtil.get("system/getsitebykey?key=app_open_shop_intr", this, new OnResponseListener<OpenDesc>() {
            @Override
            public void onSuccess(String msg, OpenDesc openDesc) {
                tvPhone.setText(openDesc.getContent().getTel());
                // setFlags replaces every paint flag, so anti-aliasing is set again alongside the
                // underline; without it the text would lose smoothing.
                tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The tap handler is only attached once the number is known, and the number is
                // read from openDesc again at grant time.
                tvPhone.setOnClickListener(view -> XXPermissions.with(OpenUpCatHouseDescActivity.this).permission(Permission.CALL_PHONE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Utils.callPhone(OpenUpCatHouseDescActivity.this, openDesc.getContent().getTel());
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        toast("需要拨打电话的权限");
                    }
                }));
                for(String img:openDesc.getContent().getImgs()) {
                    // Width fills the parent and height wraps; with adjustViewBounds the height
                    // follows each image's aspect ratio, and FIT_XY stretches it to those bounds.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = new ImageView(OpenUpCatHouseDescActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setAdjustViewBounds(true);
                    GlideUtil.show(OpenUpCatHouseDescActivity.this, img, imageView, GlideUtil.argb8888());
                    // Images stack vertically in the same order the content lists them.
                    linearLayout.addView(imageView, params);
                }
            }

            @Override
            public void onFailure(int code, String msg, String data) {

            }

            @Override
            public void anyhow() {

            }
        });
    }
}
