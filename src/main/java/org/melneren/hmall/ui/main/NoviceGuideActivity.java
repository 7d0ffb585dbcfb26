/*
 * Shows a tap-through guide of full-screen images, one image per step, using the set chosen by the
 * integer extra "type" (1 to 5). initView picks the image set, positions the skip button once the
 * image view has been measured, and wires the next button. That button advances currentStep until
 * the last image, where it swaps to a finishing image and hides skip. Back presses are ignored,
 * and every finish fades out.
 */
package org.melneren.hmall.ui.main;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.base.BaseActivity;

public class NoviceGuideActivity extends BaseActivity {

    private int currentStep = 0;
    private int type;
    private ImageView imageView;
    private ImageView ivNext;
    private ImageView ivPass;

    @Override
    public boolean checkClipBoard() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novice_guide;
    }

    private int[] imgIds1 = new int[]{ R.mipmap.shouye1, R.mipmap.shouye2, R.mipmap.shouye3, R.mipmap.shouye4 };
    private int[] imgIds2 = new int[]{ R.mipmap.shouye5, R.mipmap.shouye6, R.mipmap.shouye7};
    private int[] imgIds3 = new int[]{ R.mipmap.shouye8, R.mipmap.shouye9, R.mipmap.shouye10};
    private int[] imgIds4 = new int[]{ R.mipmap.shouye11};
    private int[] imgIds5 = new int[]{ R.mipmap.shouye12, R.mipmap.shouye13, R.mipmap.shouye14, R.mipmap.shouye15};
    private int[][] imgIdsArray = new int[][] { imgIds1, imgIds2, imgIds3, imgIds4, imgIds5 };

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        imageView = findViewById(R.id.imageView);
        ivNext = findViewById(R.id.ivNext);
        ivPass = findViewById(R.id.ivPass);
        ivPass.setOnClickListener(view -> {
            finish();
        });
        // Runs after layout so width and height are measured. The skip margin is 105 units of a
        // 375×667 design scaled to the view. For a 375×812 view the ratio exceeds 667/375, so the
        // design box is 667 tall with 72.5 left above and below, and the margin is 105+72.5=177.
        // For 375×600 it is 600/667×105≈94.
        imageView.post(() -> {
            float width = imageView.getWidth();
            float height = imageView.getHeight();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPass.getLayoutParams();
            if (height / width > (667f / 375f)) {
                float bottomH = width * 667f / 375f;
                float lineB = (height - bottomH) / 2f;
                float h = bottomH / 667f * 105;
                layoutParams.bottomMargin = (int) (h + lineB);
            }else {
                layoutParams.bottomMargin = (int) (height / 667f * 105);
            }
            ivPass.requestLayout();
        });
        final int[] steps = imgIdsArray[type - 1];
        imageView.setImageResource(steps[0]);
        // A one-image set (type 4) starts on its last step, so skip is hidden and the next button
        // already shows its finishing image.
        if (currentStep == steps.length - 1) {
            ivPass.setVisibility(View.INVISIBLE);
            ivNext.setImageResource(R.mipmap.zhidaole);
        }
        ivNext.setOnClickListener(view -> {
            if (currentStep == steps.length - 1) {
                finish();
            }else if (currentStep == steps.length - 2) {
                currentStep++;
                ivPass.setVisibility(View.INVISIBLE);
                imageView.setImageResource(steps[currentStep]);
                ivNext.setImageResource(R.mipmap.zhidaole);
            }else {
                currentStep++;
                imageView.setImageResource(steps[currentStep]);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
    }
}
