/*
 * Shows a full-screen pager over the images passed in the imgs extra, starting at the index extra,
 * with a 1-based position/total title. Deleting asks for confirmation, then removes the page on
 * screen from the list the adapter also holds and refreshes the adapter. Removing the last image
 * closes the screen. Every finish returns the list, edited or not, as RESULT_OK so the caller can
 * replace its own.
 */
package org.melneren.hmall.ui.discovery;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.discovery.adapter.GalleryAdapter;
import org.melneren.hmall.util.AlertUtil;

public class GalleryActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle, tvDelete;
    private ViewPager2 viewPager;
    private ArrayList<LocalMedia> imgList;
    private GalleryAdapter adapter;

    private void assignViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvDelete = findViewById(R.id.tvDelete);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> finish());
        // A missing extra becomes an empty list, so the adapter and the title code never see null.
        imgList = getIntent().getParcelableArrayListExtra("imgs");
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);
        adapter = new GalleryAdapter(this, imgList);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(index, false);
        if (imgList.size() == 0) {
            tvTitle.setText("0/0");
        } else {
            // Titles are 1-based: index 2 of 5 images shows 3/5.
            tvTitle.setText((index + 1) + "/" + imgList.size());
        }
        tvDelete.setOnClickListener(v -> AlertUtil.dialog2(GalleryActivity.this, "要删除这张照片吗?", view -> {
            // The pager's current item is the index of the image on screen, so that element leaves
            // the shared list.
            imgList.remove(viewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
            if (imgList.size() > 0) {
                tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + imgList.size());
            } else {
                // With nothing left the screen closes and returns the empty list.
                finish();
                tvTitle.setText("0/0");
                tvDelete.setVisibility(View.GONE);
            }
        }));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The empty case is handled separately so the title never reads 1/0.
                if (imgList.size() > 0) {
                    tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + imgList.size());
                } else {
                    tvTitle.setText("0/0");
                }
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("imgs", imgList);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
