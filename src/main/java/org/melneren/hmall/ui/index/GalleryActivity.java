/*
 * Full-screen image pager that opens on a list of image strings ("imgs") and a start index, with a
 * 1-based "current/total" counter as its title; the layout's delete button is hidden.
 */
package org.melneren.hmall.ui.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.index.adapter.GalleryAdapter;

public class GalleryActivity extends BaseActivity {
    private
    ImageView ivBack;
    private
    TextView tvTitle;
    private
    ViewPager2 viewPager;

    private
    ArrayList<String> imgList;
    private GalleryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery2;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    private void assignViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);
    }

    @Override
    protected void initView() {
        assignViews();
        ivBack.setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tvDelete).setVisibility(View.INVISIBLE);
        imgList = getIntent().getStringArrayListExtra("imgs");
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        // The index is used as given: with index 2 and five images the title reads "3/5", and an
        // empty list shows "0/0".
        int index = getIntent().getIntExtra("index", 0);
        adapter = new GalleryAdapter(this, imgList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index, false);
        if (imgList.size() == 0) {
            tvTitle.setText("0/0");
        } else {
            tvTitle.setText((index + 1) + "/" + imgList.size());
        }
        // After each swipe the counter is rebuilt from the pager's current item, keeping the same
        // "0/0" case for an empty list.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (imgList.size() > 0) {
                    tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + imgList.size());
                } else {
                    tvTitle.setText("0/0");
                }
            }
        });
    }
}
