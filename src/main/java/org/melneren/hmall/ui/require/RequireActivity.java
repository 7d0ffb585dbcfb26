/*
 * Shows a three-tab list screen with a floating publish menu. initView pairs the tab titles with
 * three RequireFragment instances, indexed 0 to 2, on a ViewPager. When a user is logged in, the
 * publish button fades out, the close button fades in, and two option views slide upward. The
 * close button reverses these steps and hides each option once its slide has ended. Tapping an
 * option first collapses the menu through ivClose and reports an analytics event, then opens
 * either the login screen or the matching publish screen.
 */
package org.melneren.hmall.ui.require;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.help.HelpBussActivity;
import org.melneren.hmall.ui.help.HelpPublishActivity;
import org.melneren.hmall.ui.main.LoginActivity;
import org.melneren.hmall.util.AnalysisTask;

public class RequireActivity extends BaseActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled once in initView, in the same order as the titles array, because the tab layout pairs
     * titles and fragments by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    ImageView ivPublish;
    /**
     * This view and publishRequireView are shown and moved only by the publish and close handlers
     * below.
     */
    View publishBussView;
    View publishRequireView;
    ImageView ivClose;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_require;
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each title's index is also the index passed to its RequireFragment, and that index
        // decides which list the fragment loads.
        String[] titles = {"找供应商", "代写方案", "招标需求"};
        fragments.add(new RequireFragment(0));
        fragments.add(new RequireFragment(1));
        fragments.add(new RequireFragment(2));
        tabLayout.setViewPager(viewPager, titles, this, fragments);

        publishBussView = findViewById(R.id.vZs);
        publishRequireView = findViewById(R.id.vXq);
        ivClose = findViewById(R.id.ivClose);
        ivPublish = findViewById(R.id.ivPublish);
        ivPublish.setOnClickListener(v -> {
            // Without a logged-in user the menu never opens; the login screen starts instead.
            if (HMAgent.get().getLoginUser() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            ivPublish.startAnimation(alphaAnimation);
            // The fade only changes how the view is drawn, so the visibility set here is the state
            // that remains once the 200 ms animation finishes.
            ivPublish.setVisibility(View.INVISIBLE);
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 1f);
            alphaAnimation1.setDuration(300);
            ivClose.startAnimation(alphaAnimation1);
            ivClose.setVisibility(View.VISIBLE);
            // Half the require view's height is the step size. For a 200 px view the step is 100,
            // so the require option rises 100 px and the business option rises 200 px, stacking
            // both above the button.
            final int height = publishRequireView.getHeight() / 2;
            publishRequireView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(publishRequireView, "translationY", 0, -height).setDuration(200).start();
            publishBussView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(publishBussView, "translationY", 0, -height * 2).setDuration(200).start();
        });
        ivClose.setOnClickListener(v -> {
            //显示Publish
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(300);
            ivPublish.startAnimation(alphaAnimation);
            ivPublish.setVisibility(View.VISIBLE);
            //隐藏Close
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
            alphaAnimation1.setDuration(200);
            ivClose.startAnimation(alphaAnimation1);
            ivClose.setVisibility(View.INVISIBLE);
            //隐藏PublishRequire
            final int height = publishRequireView.getHeight() / 2;
            ObjectAnimator solutionInAnimator = ObjectAnimator.ofFloat(publishRequireView, "translationY", -height, 0);
            // Hiding waits for onAnimationEnd, so the option stays visible while it slides back to
            // its resting place.
            solutionInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    publishRequireView.setVisibility(View.INVISIBLE);
                }
            });
            solutionInAnimator.setDuration(200);
            solutionInAnimator.start();
            //隐藏PublishBuss
            ObjectAnimator requireInAnimator = ObjectAnimator.ofFloat(publishBussView, "translationY", -height * 2, 0);
            requireInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    publishBussView.setVisibility(View.INVISIBLE);
                }
            });
            requireInAnimator.setDuration(200);
            requireInAnimator.start();

        });
        // Shared by both option views; the clicked view decides both the event name and the target
        // screen.
        View.OnClickListener publishClickListener = v -> {
            // performClick runs the close handler above, so the menu collapses before any
            // navigation.
            ivClose.performClick();
            AnalysisTask.create("需求列表页", 2)
                    .addEventName(v == publishRequireView?"发布需求":"发布招商").report();
            // The event is reported before this check, so it is sent whether or not a user is
            // logged in.
            if (HMAgent.get().getLoginUser() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            if (v == publishRequireView) {
                startActivity(new Intent(mActivity, HelpPublishActivity.class));
            } else if (v == publishBussView) {
                startActivity(new Intent(mActivity, HelpBussActivity.class));
            }
        };
        publishBussView.setOnClickListener(publishClickListener);
        publishRequireView.setOnClickListener(publishClickListener);
    }
}
