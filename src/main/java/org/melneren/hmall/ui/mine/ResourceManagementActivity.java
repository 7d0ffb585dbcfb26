/*
 * Shows the user's resources in five tabs, one ResourceManagementFragment per listing status, all
 * sharing one search box. The auth type given to every fragment comes from the intent's authType
 * extra when it is positive. Otherwise it comes from the auth field of the shop record fetched
 * from the server, and the tabs are built only once that value is known. The activity is
 * registered on EventBus from initView until onDestroy and relays each ResourceEvent to every
 * attached fragment.
 */
package org.melneren.hmall.ui.mine;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResourceManagementActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by init in tab order; stays empty until the auth type is known, which onResourceEvent
     * checks before indexing.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Passed into each fragment's constructor, so every tab gets the same search box.
     */
    public EditText etSearch;

    private void assignViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        etSearch = findViewById(R.id.etSearch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_management;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        initTop("资源管理");
        assignViews();
        // Registered before the auth type is resolved, so events can arrive while fragments is
        // still empty.
        EventBus.getDefault().register(this);
        int authType = getIntent().getIntExtra("authType", -1);
        // A missing extra gives -1, and zero also falls through to the server lookup.
        if (authType > 0){
            init(authType);
        } else {
            HttpUtil.get("shop?apply=1", this, new OnResponseListener<CatHouseDetail>() {
                @Override
                public void onSuccess(String message, CatHouseDetail catHouseDetail) {
                    // A null body shows an error toast and leaves the tabs unbuilt; request
                    // failures are ignored silently.
                    if (catHouseDetail != null)
                        init(catHouseDetail.getAuth());
                    else
                        toast("数据加载出错");
                }

                @Override
                public void anyhow() {

                }

                @Override
                public void onFailure(int code, String message, String data) {

                }
            });
        }
    }

    private void init(int authType){
        // Three leading spaces; the span over index 1 to 2 puts a 14dp search icon in place of the
        // middle space, leaving a space on each side of it.
        SpannableString spannableString = new SpannableString("   输入关键词搜索");
        int size = Utils.dp2px(this, 14);
        Drawable drawable = getResources().getDrawable(R.mipmap.search);
        drawable.setBounds(0,0,size,size);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan,1,2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(spannableString);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(this);
                // Search refreshes only the visible tab; a fragment not yet attached is skipped,
                // but the action is still consumed by returning true.
                ResourceManagementFragment fragment = (ResourceManagementFragment) fragments.get(viewPager.getCurrentItem());
                if (!fragment.isAdded()){
                    return true;
                }
                fragment.refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        // Titles pair with fragments by position, and the status codes passed below run 1, 4, 2,
        // 3, 0, so both orders must change together.
        String[] strings = new String[]{"已上架", "待上架", "审核中", "驳回", "被下架"};
        ResourceManagementFragment fragment1 = new ResourceManagementFragment(etSearch, "1", authType);
        ResourceManagementFragment fragment2 = new ResourceManagementFragment(etSearch, "4", authType);
        ResourceManagementFragment fragment3 = new ResourceManagementFragment(etSearch, "2", authType);
        ResourceManagementFragment fragment4 = new ResourceManagementFragment(etSearch, "3", authType);
        ResourceManagementFragment fragment5 = new ResourceManagementFragment(etSearch, "0", authType);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        tabLayout.setViewPager(viewPager, strings, this, fragments);
    }

    @Subscribe
    public void onResourceEvent(ResourceEvent event){
        // Returns early when init has not run yet, so the fixed indexes below never hit an empty
        // list.
        if (fragments.size() != 5){
            return;
        }
        // Each fragment receives the event only while it is attached to the activity.
        ResourceManagementFragment fragment1 = (ResourceManagementFragment) fragments.get(0);
        if (fragment1.isAdded()){
            fragment1.setResourceNewStatus(event);
        }
        ResourceManagementFragment fragment2 = (ResourceManagementFragment) fragments.get(1);
        if (fragment2.isAdded()){
            fragment2.setResourceNewStatus(event);
        }
        ResourceManagementFragment fragment3 = (ResourceManagementFragment) fragments.get(2);
        if (fragment3.isAdded()){
            fragment3.setResourceNewStatus(event);
        }
        ResourceManagementFragment fragment4 = (ResourceManagementFragment) fragments.get(3);
        if (fragment4.isAdded()){
            fragment4.setResourceNewStatus(event);
        }
        ResourceManagementFragment fragment5 = (ResourceManagementFragment) fragments.get(4);
        if (fragment5.isAdded()){
            fragment5.setResourceNewStatus(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
