/*
 * Shows one shop case. initView reads caseId and shopId from the launching intent, then starts two
 * independent GET requests: one for the shop header (logo, name, area, shop age, follow state),
 * handled by bindData, and one for the case itself, handled by getDetail. The responses can arrive
 * in either order because each writes only its own views. The case images fill a vertical list,
 * and tapping one opens GalleryActivity on the full URL list. The follow button keeps its state as
 * a Boolean view tag and switches its look optimistically, putting the old look back if the
 * request fails.
 */
package org.melneren.hmall.ui.cathouse3.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CaseDetailEntity;
import org.melneren.hmall.entity.NewShopInfoEntity;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * 案例详情
 */

public class CaseDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView back;
    private TextView title;
    private RImageView logo;
    private TextView name;
    private RTextView old;
    private TextView area;
    RTextView mFollow;
    private int caseId;
    private int shopId;

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_case_detail;
    }

    @Override
    protected void initView() {
        // Both ids fall back to 0 when the intent lacks the extra, and they are put into the
        // request URLs as they are.
        caseId = getIntent().getIntExtra("caseId",0);
        shopId = getIntent().getIntExtra("shopId",0);
        initTop("案例详情");
        recyclerView = findViewById(R.id.pictures);
        back = findViewById(R.id.ivBack);
        title = findViewById(R.id.caseTitle);
        logo = findViewById(R.id.userAvatar);
        name=findViewById(R.id.storeName);
        old=findViewById(R.id.storeOld);
        area=findViewById(R.id.storeArea);
        mFollow=findViewById(R.id.storeDial);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shop header request. Its result only feeds bindData; on failure the server message is
        // shown as a toast and the header views stay empty.
        HttpUtil.get(MyApplication.BASE_URL+"/shop/shop/shop_index_count?shop_id="+shopId, this, new OnResponseListener<NewShopInfoEntity>() {
            @Override
            public void onSuccess(String message, NewShopInfoEntity data) {
                bindData(data);
            }

            @Override
            public void onFailure(int code, String message, String msgDetail) {
                AlertUtil.singleToast(message);
            }

            @Override
            public void anyhow() {

            }
        });
        // Started right after the header request without waiting for it, since neither call uses
        // the other's result.
        getDetail();
    }

    /**
     * Loads the case by caseId and fills the title, the published line and the image list. A new
     * adapter is created on each success, so a repeat call replaces the list rather than appending
     * to it.
     */
    private void getDetail(){
        HttpUtil.get(MyApplication.BASE_URL+"shop/shop/shop_case?case_id="+caseId, this, new OnResponseListener<CaseDetailEntity>() {
            @Override
            public void onSuccess(String message, CaseDetailEntity data) {
                title.setText(data.info.caseName);
                // The published line has its own view under the title; bindData writes the shop
                // area, so neither response overwrites the other.
                ((TextView) findViewById(R.id.caseTime)).setText("发布于"+data.info.updateTime+" | "+data.info.categoryName);
                 CaseDetailImageAdapter adapter= new CaseDetailImageAdapter(CaseDetailActivity.this,data.imgs);
                 recyclerView.setAdapter(adapter);
                 adapter.setOnImageItemClickListener(new CaseDetailImageAdapter.OnImageItemClickListener() {
                     @Override
                     public void onClick(int index, CaseDetailEntity.Imgs item) {
                         // The gallery gets every image URL of the case, in the same order as the
                         // adapter's list, plus the tapped index, so it opens on that picture. For
                         // example, tapping the third of five images sends five URLs and index 2.
                         Intent intent = new Intent(CaseDetailActivity.this, GalleryActivity.class);
                         ArrayList<String> list = new ArrayList<>();
                         for (int i = 0; i < data.imgs.size(); i++) {
                             list.add(data.imgs.get(i).imgUrl);
                         }
                         intent.putStringArrayListExtra("imgs", list);
                         intent.putExtra("index", index);
                         startActivity(intent);
                     }
                 });

            }

            @Override
            public void onFailure(int code, String message, String msgDetail) {
                AlertUtil.singleToast(message);

            }

            @Override
            public void anyhow() {

            }
        });
    }

    /**
     * Fills the shop header and sets the follow button's look and tag from isFocus: 1 means
     * already followed (grey border, white fill, dark text), and any other value means not
     * followed (pink fill, white text). The click listener reads the tag written here, so it has
     * to be installed after the tag is set, as it is below.
     */
    private void bindData(NewShopInfoEntity shopEntity){
        GlideUtil.show(this, shopEntity.logo, logo, GlideUtil.options());
        name.setText(shopEntity.name);
        area.setText(shopEntity.areaName);
        old.setText(shopEntity.createYear+"年老店");
        if (shopEntity.isFocus == 1) {
            mFollow.setText("已关注");
            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
            mFollow.getHelper().setBorderWidthNormal(2);
            mFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
            mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
            mFollow.setTag(true);
        } else {
            mFollow.setText("关注");
            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
            mFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#F03572"));
            mFollow.getHelper().setTextColorNormal(Color.WHITE);
            mFollow.setTag(false);
        }
        // Each tap needs a logged-in user; otherwise the tap only opens login and changes nothing.
        mFollow.setOnClickListener(v -> {
            if (!isLogin()) {
                gotoLogin();
                return;
            }
            // The tag holds a boxed Boolean, so equals(false) matches only the not-followed state.
            if (mFollow.getTag().equals(false)) {
                AnalysisTask.create("店铺信息", 2).addEventName("收藏").addEventValue(String.valueOf(shopId)).report();
                // The button stays disabled while the request runs, so a second tap can't send a
                // duplicate follow; anyhow re-enables it after success or failure.
                mFollow.setEnabled(false);
                Map<String, Object> params = new HashMap<>();
                params.put("shop_id", shopId);

                // The followed look and tag are applied before the request is sent, so the change
                // shows at once; onError and onFailure restore the not-followed look and tag.
                mFollow.setText("已关注");
                mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                mFollow.getHelper().setBorderWidthNormal(2);
                mFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                mFollow.setTag(true);

                // Inside this lambda, this is the activity, which is passed to HttpUtil as the
                // context.
                HttpUtil.postJson("shop/like", this, params, new OnResponseListener<Object>() {
                    @Override
                    public void onError() {
                        mFollow.setText("关注");
                        mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                        mFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#F03572"));
                        mFollow.getHelper().setTextColorNormal(Color.WHITE);
                        mFollow.setTag(false);
                    }

                    @Override
                    public void anyhow() {
                        mFollow.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code, String message, String msgDetail) {
                        mFollow.setText("关注");
                        mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                        mFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#F03572"));
                        mFollow.getHelper().setTextColorNormal(Color.WHITE);
                        mFollow.setTag(false);
                    }

                    @Override
                    public void onSuccess(String message, Object data) {

                    }
                });
            } else {
                // The unfollow event is reported when the confirmation dialog opens, before the
                // user answers it.
                AnalysisTask.create("店铺信息", 2).addEventName("取消收藏").addEventValue(String.valueOf(shopId)).report();
                AlertUtil.dialog2(CaseDetailActivity.this, "确认取消关注吗？", view -> {
                    // Runs only when the user confirms. It mirrors the follow path: disable the
                    // button, switch to the not-followed look at once, send the delete, and
                    // restore the followed look and tag on error or failure.
                    mFollow.setEnabled(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put("shop_id", shopId);
                    mFollow.setText("关注");
                    mFollow.getHelper().setBorderColorNormal(Color.parseColor("#F03572"));
                    mFollow.getHelper().setBackgroundColorNormal(Color.parseColor("#F03572"));
                    mFollow.getHelper().setTextColorNormal(Color.WHITE);
                    mFollow.setTag(false);
                    HttpUtil.deleteJson("shop/like", this, params, new OnResponseListener<Object>() {
                        @Override
                        public void onError() {
                            mFollow.setText("已关注");
                            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                            mFollow.getHelper().setBorderWidthNormal(2);
                            mFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                            mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                            mFollow.setTag(true);
                        }

                        @Override
                        public void anyhow() {
                            mFollow.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int code, String message, String msgDetail) {
                            mFollow.setText("已关注");
                            mFollow.getHelper().setBorderColorNormal(Color.parseColor("#CCCCCC"));
                            mFollow.getHelper().setBorderWidthNormal(2);
                            mFollow.getHelper().setBackgroundColorNormal(Color.WHITE);
                            mFollow.getHelper().setTextColorNormal(Color.parseColor("#222222"));
                            mFollow.setTag(true);
                        }

                        @Override
                        public void onSuccess(String message, Object data) {

                        }
                    });
                });
            }
        });
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }
}
