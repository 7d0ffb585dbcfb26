/*
 * Hosts the app's main screen: a four-slot bottom tab bar that swaps fragments inside one
 * container, plus startup checks run from onCreate for a forced logout, pending push data, the app
 * version and the tab bar's look. The tab bar's texts and icons come from built-in defaults or
 * from a TabBarConfig that is first loaded from SharedPreferences, then refreshed from the server,
 * saved back and redrawn. resetTabBar paints every slot unselected and setCheckedTabBar then
 * highlights the slot matching currentFragment, so the two run in that order after currentFragment
 * changes. For a logged-in user, onStart fetches sign-in and unread-message data that drive a
 * sliding banner and the tvMsg badge, and onResume refreshes user info.
 */
package org.melneren.hmall.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.entity.CatHouseStatus;
import org.melneren.hmall.entity.PushModel;
import org.melneren.hmall.entity.SigninInfo;
import org.melneren.hmall.entity.TabBarConfig;
import org.melneren.hmall.entity.TabBarEntity;
import org.melneren.hmall.entity.VersionCheck;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse2.entity.Message;
import org.melneren.hmall.ui.main.fragment.HelpFragment;
import org.melneren.hmall.ui.main.fragment.IndexFragment;
import org.melneren.hmall.ui.main.fragment.MineFragment;
import org.melneren.hmall.ui.mine.CompanyAuthActivity;
import org.melneren.hmall.ui.resource.ResourceMainFragment;
import org.melneren.hmall.ui.scheme.SchemeMainFragment;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 *  首页
 *
 */
public class MainActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 means
     * the first press always prompts.
     */
    private long lastTime;
    private HelpFragment helpFragment;
    private IndexFragment indexFragment;
    private SchemeMainFragment schemeFragment;
    /**
     * Set to true in onCreate and false in onDestroy, so it reflects whether an instance of this
     * screen currently exists.
     */
    public static boolean isLoad;
    private ResourceMainFragment resourceMainFragment;
    /**
     * Pending push payload; checkPushData shows it once and then clears it.
     */
    public static PushModel pushData;  //推送的数据
    private MineFragment myFragment;
    /**
     * Fragment currently shown in frameLayout; the tab painting and click code compare it by
     * identity against the fragment fields.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    PopupWindow authPopupWindow;
    /**
     * Text colour of the selected tab; uncheckedColor below is applied to every slot by
     * resetTabBar.
     */
    private final int checkedColor = Color.parseColor("#E35744");
    private final int uncheckedColor = Color.parseColor("#999999");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused for a new intent, so the logout flag and push data carried
        // with it are checked again here.
        checkGotoLogin(intent);
        checkPushData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a login, the unread badge is hidden and neither request below is made.
        if(!isLogin()){
            tvMsg.setVisibility(View.GONE);
            return;
        }

        //签到
        HttpUtil.postForm("signin", this, new OnResponseListener<SigninInfo>() {
            @Override
            public void onSuccess(String rawResponse, SigninInfo response) {
                if(response.getSigin()==1){
                    handleMsg(rawResponse);
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int errorCode, String message, String rawResponse) {

            }
        });

        // The unread-message count is requested only when the shop type is nonzero, so the second
        // request is nested inside this callback.
        HttpUtil.get(MyApplication.BASE_URL+"shop/shop/shopType", this, new OnResponseListener<CatHouseStatus>() {
            @Override
            public void onSuccess(String rawResponse, CatHouseStatus response) {
                if(response.getType()!=0){
                    HttpUtil.get(ApiUtils.getApi("message/index/getUnreadMessage"), MainActivity.this, new OnResponseListener<Message>() {
                        @Override
                        public void onSuccess(String rawResponse, Message response) {
                            // Badge text is capped: a total of 150 shows "99+", 5 shows "5", and 0
                            // or less hides the badge.
                            if(response.getTotal()>0){
                                if(response.getTotal()>99){
                                    tvMsg.setText("99+");
                                    tvMsg.setVisibility(View.VISIBLE);
                                }else{
                                    tvMsg.setText(""+response.getTotal());
                                    tvMsg.setVisibility(View.VISIBLE);
                                }
                            }else{
                                tvMsg.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message, String rawResponse) {

                        }

                        @Override
                        public void anyhow() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String message, String rawResponse) {
                System.out.println("测试一下当前错误："+message);
            }

            @Override
            public void anyhow() {

            }
        });



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLoad = true;

        // Startup order: the logout flag and push data are handled first, then the version check,
        // then the cached tab bar is drawn before the server copy arrives.
        checkGotoLogin(getIntent());
        checkPushData();
        checkVersionUpdate();
        checkTabBarCache();

        // Server tab bar definition; each entry's gorder (1 to 4) selects the slot it fills, other
        // values are ignored, and a later entry with the same gorder overwrites an earlier one.
        HttpUtil.get("iconv2", this, new OnResponseListener<List<TabBarEntity>>() {
            @Override
            public void onSuccess(String rawResponse, List<TabBarEntity> response) {
                tabBarConfig = new TabBarConfig();
                for (int i = 0; i < response.size(); i++) {
                    TabBarEntity tabBarEntity = response.get(i);
                    if(tabBarEntity.getGorder()==1){
                        tabBarConfig.setTab1Text(tabBarEntity.getName());
                        // IconUrl1 holds the selected image and IconUrl2 the plain one;
                        // setCheckedTabBar reads the first and resetTabBar the second.
                        tabBarConfig.setTab1IconUrl1(tabBarEntity.getImg_selected());
                        tabBarConfig.setTab1IconUrl2(tabBarEntity.getImg());
                    }else if(tabBarEntity.getGorder()==2){
                        tabBarConfig.setTab2Text(tabBarEntity.getName());
                        tabBarConfig.setTab2IconUrl1(tabBarEntity.getImg_selected());
                        tabBarConfig.setTab2IconUrl2(tabBarEntity.getImg());
                    }else if(tabBarEntity.getGorder()==3){
                        tabBarConfig.setTab3Text(tabBarEntity.getName());
                        tabBarConfig.setTab3IconUrl1(tabBarEntity.getImg_selected());
                        tabBarConfig.setTab3IconUrl2(tabBarEntity.getImg());
                    }else if(tabBarEntity.getGorder()==4){
                        tabBarConfig.setTab4Text(tabBarEntity.getName());
                        tabBarConfig.setTab4IconUrl1(tabBarEntity.getImg_selected());
                        tabBarConfig.setTab4IconUrl2(tabBarEntity.getImg());
                    }
                    // Saving and redrawing happen after every entry, so with four entries the bar
                    // is redrawn four times; an empty list still replaces tabBarConfig but saves
                    // and redraws nothing.
                    saveTabBarConfig(tabBarConfig);
                    resetTabBar();
                    setCheckedTabBar();
                }
            }

            @Override
            public void onFailure(int errorCode, String message, String rawResponse) {

            }

            @Override
            public void anyhow() {

            }
        });

    }

    private ConstraintLayout clTab;
    private ImageView ivTab1;
    private ImageView ivTab2;
    private ImageView ivTab3;
    private ImageView ivTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private TextView tvMsg;
    /**
     * Null means no cached or server config yet, in which case the tab methods use the built-in
     * texts and mipmap icons.
     */
    private TabBarConfig tabBarConfig;

    private void assignViews() {
        clTab = (ConstraintLayout) findViewById(R.id.clTab);
        ivTab1 = (ImageView) findViewById(R.id.ivTab1);
        ivTab2 = (ImageView) findViewById(R.id.ivTab2);
        ivTab3 = (ImageView) findViewById(R.id.ivTab3);
        ivTab4 = (ImageView) findViewById(R.id.ivTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below touches them; onCreate's later calls to
        // checkTabBarCache also rely on these fields being set by this point.
        assignViews();

        fragmentManager = getSupportFragmentManager();

        indexFragment = new IndexFragment();
        schemeFragment = new SchemeMainFragment();
        helpFragment = new HelpFragment();
        resourceMainFragment = new ResourceMainFragment();
        myFragment = new MineFragment();

        // Only the index fragment is added up front; the others are added on first use by
        // switchFragment.
        currentFragment = indexFragment;
        fragmentManager.beginTransaction().add(R.id.frameLayout, currentFragment).commitAllowingStateLoss();

        // One listener serves each slot's icon and text; clicking the slot already shown does
        // nothing.
        View.OnClickListener listener = v -> {
            if(v==ivTab1||v==tvTab1){
                if(currentFragment==indexFragment){
                    return;
                }
                // Order matters: resetTabBar clears all slots, switchFragment updates
                // currentFragment, and only then can setCheckedTabBar find the new slot to
                // highlight.
                resetTabBar();
                switchFragment(currentFragment, indexFragment);
                // Slots 1 and 3 use light status bar text, slots 2 and 4 dark text; init() applies
                // the change.
                mImmersionBar.statusBarDarkFont(false);
                mImmersionBar.init();
                setCheckedTabBar();
                AnalysisTask.create("底部tab", 2)
                        .addEventName("首页")
                        .report();
            }else if(v==ivTab2||v==tvTab2){
                if(currentFragment==schemeFragment){
                    return;
                }
                resetTabBar();
                switchFragment(currentFragment, schemeFragment);
                mImmersionBar.statusBarDarkFont(true);
                mImmersionBar.init();
                setCheckedTabBar();
                AnalysisTask.create("底部tab", 2)
                        .addEventName("方案库")
                        .report();
            }else if(v==ivTab3||v==tvTab3){
                if(currentFragment==resourceMainFragment){
                    return;
                }
                resetTabBar();
                // Slot 3 opens resourceMainFragment.
                switchFragment(currentFragment, resourceMainFragment);
                mImmersionBar.statusBarDarkFont(false);
                mImmersionBar.init();
                setCheckedTabBar();
                AnalysisTask.create("底部tab", 2)
                        .addEventName("资源案例")
                        .report();
            }else if(v==ivTab4||v==tvTab4){
                if(currentFragment==myFragment){
                    return;
                }
                resetTabBar();
                switchFragment(currentFragment, myFragment);
                mImmersionBar.statusBarDarkFont(true);
                mImmersionBar.init();
                setCheckedTabBar();
                AnalysisTask.create("底部tab", 2)
                        .addEventName("我的")
                        .report();
            }
        };

        tvTab1.setOnClickListener(listener);
        tvTab2.setOnClickListener(listener);
        tvTab3.setOnClickListener(listener);
        tvTab4.setOnClickListener(listener);
        ivTab1.setOnClickListener(listener);
        ivTab2.setOnClickListener(listener);
        ivTab3.setOnClickListener(listener);
        ivTab4.setOnClickListener(listener);

        // Cached for handleMsg, which sizes and slides the banner by this width.
        screenWidth = Utils.getScreenWidth(this);

        //设备信息埋点
        Utils.async(()->{
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            LoginUser loginUser = HMAgent.get().getLoginUser();
            // With no logged-in user the device id stands in for uid as well as clientid.
            params.put("uid", loginUser!=null ? loginUser.getId() : MyApplication.deviceId);
            params.put("clientid", MyApplication.deviceId);
            params.put("brand", Utils.getPhoneBrand());
            params.put("genre", Utils.getPhoneModel());
            params.put("system_version", Utils.getOSVersion());
            params.put("screen_size", Utils.getScreenWidth(this)+"*"+ Utils.getScreenHeight(this));
            params.put("network", Utils.getNetworkState());
            params.put("software_version", Utils.getAppVersionCode(this));
            // A null listener is passed, so nothing is done with the response here.
            HttpUtil.postJson("buried/device", getApplicationContext(), params, null);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // User info is refreshed on every resume, but only for a logged-in user.
        if(!isLogin()){
            return;
        }

        //登录用户信息
        HttpUtil.get("user/userinfo", this, new OnResponseListener<LoginUser>() {
            @Override
            public void onSuccess(String rawResponse, LoginUser loginUser) {
                try {
                    // Any exception from a missing nested object in the checks below is caught and
                    // ignored.
                    if(loginUser.getVip()!=null && loginUser.getVip().getResource()!=null && loginUser.getVip().getResource().getCreate_time()!=null){
                        return;
                    }
                    if(loginUser.getAuth_company().getCompany_first_apply()!=1){
                        return;
                    }
                    loginUser.getAuth_company().getNew_status().intValue();
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(int errorCode, String message, String rawResponse) {

            }

            @Override
            public void anyhow() {
                // Runs whatever the outcome, so a progress dialog shown elsewhere is dismissed.
                dismissProgressDialog();
            }
        });

    }

    //企业信息认证
    private void showAuthPopupWindow() {
        // Acts as a toggle: a showing popup is dismissed, otherwise a new one is built and shown.
        if(authPopupWindow!=null && authPopupWindow.isShowing()){
            authPopupWindow.dismiss();
        }else{
            View view = LayoutInflater.from(this).inflate(R.layout.popup_window_auth, null);
            TextView iv_close = view.findViewById(R.id.iv_close);
            TextView btn_go = view.findViewById(R.id.btn_go);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authPopupWindow.dismiss();
                }
            });
            btn_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed after starting the company authentication screen.
                    startActivity(new Intent(MainActivity.this, CompanyAuthActivity.class));
                    authPopupWindow.dismiss();
                }
            });

            // The popup fills the whole window and is centred, so it covers the screen until
            // closed.
            authPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //设置PopupWindow展示的位置
            authPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    private void saveTabBarConfig(TabBarConfig tabBarConfig){
        // Stored in its own preferences file; checkTabBarCache reads the same keys back.
        SharedPreferences sharedPreferences = getSharedPreferences("tabBarConfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences.Editor treats putString with a null value as removing the key, so a
        // config with no tab 1 text leaves no tab1Text and will not be restored on the next start.
        editor.putString("tab1Text", tabBarConfig.getTab1Text());
        editor.putString("tab1IconUrl1", tabBarConfig.getTab1IconUrl1());
        editor.putString("tab1IconUrl2", tabBarConfig.getTab1IconUrl2());

        editor.putString("tab2Text", tabBarConfig.getTab2Text());
        editor.putString("tab2IconUrl1", tabBarConfig.getTab2IconUrl1());
        editor.putString("tab2IconUrl2", tabBarConfig.getTab2IconUrl2());

        editor.putString("tab3Text", tabBarConfig.getTab3Text());
        editor.putString("tab3IconUrl1", tabBarConfig.getTab3IconUrl1());
        editor.putString("tab3IconUrl2", tabBarConfig.getTab3IconUrl2());

        editor.putString("tab4Text", tabBarConfig.getTab4Text());
        editor.putString("tab4IconUrl1", tabBarConfig.getTab4IconUrl1());
        editor.putString("tab4IconUrl2", tabBarConfig.getTab4IconUrl2());
        editor.apply();
    }

    private void checkTabBarCache(){
        SharedPreferences sharedPreferences = getSharedPreferences("tabBarConfig", MODE_PRIVATE);
        String tab1Text = sharedPreferences.getString("tab1Text", null);
        // The cache is used only when tab1Text exists; otherwise tabBarConfig stays null and the
        // defaults are drawn.
        if(tab1Text!=null){
            tabBarConfig = new TabBarConfig();
            tabBarConfig.setTab1Text(tab1Text);
            tabBarConfig.setTab1IconUrl1(sharedPreferences.getString("tab1IconUrl1", null));
            tabBarConfig.setTab1IconUrl2(sharedPreferences.getString("tab1IconUrl2", null));

            tabBarConfig.setTab2Text(sharedPreferences.getString("tab2Text", null));
            tabBarConfig.setTab2IconUrl1(sharedPreferences.getString("tab2IconUrl1", null));
            tabBarConfig.setTab2IconUrl2(sharedPreferences.getString("tab2IconUrl2", null));

            tabBarConfig.setTab3Text(sharedPreferences.getString("tab3Text", null));
            tabBarConfig.setTab3IconUrl1(sharedPreferences.getString("tab3IconUrl1", null));
            tabBarConfig.setTab3IconUrl2(sharedPreferences.getString("tab3IconUrl2", null));

            tabBarConfig.setTab4Text(sharedPreferences.getString("tab4Text", null));
            tabBarConfig.setTab4IconUrl1(sharedPreferences.getString("tab4IconUrl1", null));
            tabBarConfig.setTab4IconUrl2(sharedPreferences.getString("tab4IconUrl2", null));
        }
        // The bar is drawn either way, from the cache or from the defaults.
        resetTabBar();
        setCheckedTabBar();
    }

    private void checkVersionUpdate(){
        // The installed version code and client type are sent so the server can decide whether an
        // update applies.
        String qs = "?version=" + Utils.getAppVersionCode(this)
                + "&client_type=android";
        HttpUtil.get("tools/version" + qs, this, new OnResponseListener<VersionCheck>() {
            @Override
            public void onSuccess(String rawResponse, VersionCheck response) {
                // An is_must_update value of 1 is passed on as true, any other value as false.
                AlertUtil.versionUpdate(MainActivity.this, response.getIs_must_update() == 1, response.getContent(), response.getUrl(), response.getApp_version());
            }

            @Override
            public void onFailure(int errorCode, String message, String rawResponse) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    private void checkPushData(){
        // A payload without its data part is left in place and not shown.
        if (null != pushData && null != pushData.getData()) {
            String title = pushData.getTitle();
            String content = pushData.getContent();
            int jump_type_id = pushData.getData().getJump_type_id();
            String jump_url = pushData.getData().getJump_url();
            // Cleared before the alert is raised, so a later onNewIntent or onCreate does not show
            // the same push again.
            pushData = null;
            AlertUtil.push(this, title, content, jump_type_id, jump_url);
        }
    }

    private void checkGotoLogin(Intent intent) {
        // When the intent carries gotoLogin=true, pending requests are cancelled and the user
        // logged out before the login screen opens; this activity itself stays.
        if (intent.getBooleanExtra("gotoLogin", false)) {
            HttpUtil.cancelAllRequest();
            HMAgent.get().logout();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Highlights only the slot of currentFragment; with a config, the text and selected icon come
     * from it, otherwise from the built-in defaults.
     */
    private void setCheckedTabBar() {
        if(currentFragment==indexFragment){
            if(tabBarConfig==null){
                tvTab1.setText("首页");
                ivTab1.setImageResource(R.mipmap.index_checked);
            }else{
                tvTab1.setText(tabBarConfig.getTab1Text());
                GlideUtil.show(this, tabBarConfig.getTab1IconUrl1(), ivTab1);
            }
            tvTab1.setTextColor(checkedColor);
        }else if(currentFragment==schemeFragment){
            if(tabBarConfig==null){
                tvTab2.setText("方案库");
                ivTab2.setImageResource(R.mipmap.discovery_checked);
            }else{
                tvTab2.setText(tabBarConfig.getTab2Text());
                GlideUtil.show(this, tabBarConfig.getTab2IconUrl1(), ivTab2);
            }
            tvTab2.setTextColor(checkedColor);
        }else if(currentFragment==helpFragment){
            if(tabBarConfig==null){
                tvTab3.setText("合作社");
                ivTab3.setImageResource(R.mipmap.cooperation_checked);
            }else{
                tvTab3.setText(tabBarConfig.getTab3Text());
                GlideUtil.show(this, tabBarConfig.getTab3IconUrl1(), ivTab3);
            }
            tvTab3.setTextColor(checkedColor);
        }else if(currentFragment==resourceMainFragment){
            if(tabBarConfig==null){
                tvTab3.setText("资源案例");
                ivTab3.setImageResource(R.mipmap.cooperation_checked);
            }else{
                tvTab3.setText(tabBarConfig.getTab3Text());
                GlideUtil.show(this, tabBarConfig.getTab3IconUrl1(), ivTab3);
            }
            tvTab3.setTextColor(checkedColor);
        } else if(currentFragment==myFragment){
            if(tabBarConfig==null){
                tvTab4.setText("我的");
                ivTab4.setImageResource(R.mipmap.my_checked);
            }else{
                tvTab4.setText(tabBarConfig.getTab4Text());
                GlideUtil.show(this, tabBarConfig.getTab4IconUrl1(), ivTab4);
            }
            tvTab4.setTextColor(checkedColor);
        }
    }

    private void resetTabBar() {
        // Defaults for every slot when no config has been loaded.
        if(tabBarConfig==null){
            tvTab1.setText("首页");
            ivTab1.setImageResource(R.mipmap.index_unchecked);
            tvTab2.setText("方案库");
            ivTab2.setImageResource(R.mipmap.discovery_unchecked);
            tvTab3.setText("资源案例");
            ivTab3.setImageResource(R.mipmap.cooperation_unchecked);
            tvTab4.setText("我的");
            ivTab4.setImageResource(R.mipmap.my_unchecked);
        }else{
            // A slot whose configured text is null or empty has its icon and text hidden; a
            // non-empty text makes it visible again.
            if(TextUtils.isEmpty(tabBarConfig.getTab1Text())){
                tvTab1.setVisibility(View.GONE);
                ivTab1.setVisibility(View.GONE);
            }else{
                tvTab1.setVisibility(View.VISIBLE);
                ivTab1.setVisibility(View.VISIBLE);
            }
            tvTab1.setText(tabBarConfig.getTab1Text());
            GlideUtil.show(this, tabBarConfig.getTab1IconUrl2(), ivTab1);
            if(TextUtils.isEmpty(tabBarConfig.getTab2Text())){
                tvTab2.setVisibility(View.GONE);
                ivTab2.setVisibility(View.GONE);
            }else{
                tvTab2.setVisibility(View.VISIBLE);
                ivTab2.setVisibility(View.VISIBLE);
            }
            tvTab2.setText(tabBarConfig.getTab2Text());
            GlideUtil.show(this, tabBarConfig.getTab2IconUrl2(), ivTab2);
            if(TextUtils.isEmpty(tabBarConfig.getTab3Text())){
                tvTab3.setVisibility(View.GONE);
                ivTab3.setVisibility(View.GONE);
            }else{
                tvTab3.setVisibility(View.VISIBLE);
                ivTab3.setVisibility(View.VISIBLE);
            }
            tvTab3.setText(tabBarConfig.getTab3Text());
            GlideUtil.show(this, tabBarConfig.getTab3IconUrl2(), ivTab3);

            if(TextUtils.isEmpty(tabBarConfig.getTab4Text())){
                tvTab4.setVisibility(View.GONE);
                ivTab4.setVisibility(View.GONE);
            }else{
                tvTab4.setVisibility(View.VISIBLE);
                ivTab4.setVisibility(View.VISIBLE);
            }
            tvTab4.setText(tabBarConfig.getTab4Text());
            GlideUtil.show(this, tabBarConfig.getTab4IconUrl2(), ivTab4);
        }
        // Every slot ends grey; setCheckedTabBar recolours the selected one afterwards.
        tvTab1.setTextColor(uncheckedColor);
        tvTab2.setTextColor(uncheckedColor);
        tvTab3.setTextColor(uncheckedColor);
        tvTab4.setTextColor(uncheckedColor);
    }

    /**
     * Returns the fourth slot's text view, tvTab4.
     */
    public TextView getTvTab5() {
        return tvTab4;
    }

    public TextView getTvMsg() {
        return tvMsg;
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Switching to the fragment already current is a no-op.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // First use adds the fragment; later switches only hide and show, so each fragment
            // keeps its view and state.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.frameLayout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private int screenWidth;
    RelativeLayout rlMain;

    public void handleMsg(String msgTxt){
        // Posting to clTab defers the work until after the pending layout pass, so
        // clTab.getHeight() returns the measured height.
        clTab.post(()->{
            ConstraintLayout clMsg = (ConstraintLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_sign, rlMain, false);
            // The banner is raised by the tab bar height minus a gap of 7/375 of the screen width:
            // with width 1080 and tab height 150 it moves up by 150 − 20.16 = 129.84 pixels.
            clMsg.setTranslationY(7.0f/375*screenWidth-clTab.getHeight());
            clMsg.setTranslationX(-screenWidth);
            TextView tvMsgPrompt = clMsg.findViewById(R.id.tvMsgPrompt);
            tvMsgPrompt.setText(msgTxt);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clMsg.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Bottom alignment is set before adding, so the vertical offset above is measured from
            // the bottom of rlMain.
            rlMain.addView(clMsg);

            // Slides in from fully off-screen left to its resting place in 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(clMsg,"translationX",new float[]{-screenWidth, 0});
            animator.setDuration(300);
            animator.start();

            // After 3000 ms the banner slides back out to the left over 300 ms.
            new Handler().postDelayed(()->{
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(clMsg,"translationX",new float[]{0, -screenWidth});
                animator2.setDuration(300);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removing the view once off-screen keeps repeated banners from piling up
                        // in rlMain.
                        rlMain.removeView(clMsg);
                    }
                });
                animator2.start();
            },3000);

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exit needs two presses within 2000 ms: a prompt at t=10000 followed by a press at
            // 11500 finishes, while one at 12500 only prompts again.
            if (System.currentTimeMillis() - lastTime > 2000) {
                toast("再按返回键退出");
                lastTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back press is always consumed here, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the parent's teardown so isLoad reads false once this screen is gone.
        isLoad = false;
    }

}
