/*
 * Shows a shop's resource list screen: a search box, five status tabs that each hold a list page,
 * an add button, a back button and a one-tap "refresh all" action. After the host activity exists,
 * it requests shop details and builds the tabs only when that request returns a non-null result,
 * passing along the result's auth value. Until then `fragments` stays empty, so the search handler
 * and event handler have nothing to act on. "Refresh all" sends two requests to the same endpoint:
 * a POST whose status picks a dialog, then a PUT once the user confirms. A successful PUT posts a
 * ResourceEvent on the default EventBus, which this fragment also receives and forwards to each
 * tab page that is attached.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.RefreshEntity;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.mine.PublishResourceActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The constructor takes the shop id, so this fragment is created directly with `new` rather than
 * through a factory that fills in arguments.
 */
public class ResourceManagementFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    public EditText etSearch;

    /**
     * Filled once by init with five pages, in the same order as the tab titles. The search
     * listener looks pages up by the ViewPager position, and onResourceEvent looks them up by
     * fixed index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public ImageView add;

    public ImageView back;

    /**
     * Set to true before each refresh request and cleared in that request's anyhow callback.
     * refreshAll returns at once while it is true, so repeated taps do not stack POSTs.
     */
    private boolean isRequesting = false;

    public FrameLayout refreshAll;

    private int shopId;

    public ResourceManagementFragment(int shopId) {
        this.shopId = shopId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // assignViews wires the click listeners right after inflation, but the tabs and the search
        // hint wait for the shop request in onActivityCreated.
        View view = inflater.inflate(R.layout.activity_resource_management, container, false);
        assignViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy. Events that arrive before init has run
        // are dropped by the size check in onResourceEvent.
        EventBus.getDefault().register(this);
        // Requests shop details with apply=1. A non-null result builds the tabs, and a null result
        // shows a load-error toast. Failures do nothing, so in that case the tabs are never
        // created and the screen stays empty.
        HttpUtil.get("shop?apply=1", getActivity(), new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String statusDescription, CatHouseDetail result) {
                if (result != null) {
                    init(result.getAuth());
                } else {
                    toast("数据加载出错");
                }
            }

            @Override
            public void anyhow() {

            }

            @Override
            public void onFailure(int code, String message, String fullUrl) {

            }
        });


    }

    private void assignViews(View v) {
        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        etSearch = v.findViewById(R.id.etSearch);
        add = v.findViewById(R.id.ivAdd);
        back = v.findViewById(R.id.ivBack);
        refreshAll = v.findViewById(R.id.refreshAllContainer);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports an analytics event under the shop-management category before opening the
                // publish screen.
                AnalysisTask.create("店铺管理", 2)
                        .addEventName("资源上传")
                        .report();
                startActivity(new Intent(baseActivity, PublishResourceActivity.class));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        refreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });
    }

    // 刷新所有
    private void refreshAll() {
        // The flag is cleared only in anyhow. A tap while a POST or PUT is still in flight is
        // therefore ignored, but a tap after the response arrives goes through even if a dialog
        // from the last response is still showing.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The body is sent empty, so the server decides the outcome from the session alone.
        HashMap<String, String> params = new HashMap<>();
        // A POST that asks whether a refresh can run now. Status 1 shows a confirm dialog that
        // leads to executeRefresh, 0 offers the recharge screen, and 2 offers the VIP screen. Any
        // other status shows nothing. Every dialog shows the server's tips text.
        HttpUtil.postJson(ApiUtils.getApi("resource/refresh/akey"), getActivity(), params, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String s, RefreshEntity refreshEntity) {
                if (refreshEntity.status == 1) {
                    final NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(refreshEntity.tips)//
                            .style(NormalDialog.STYLE_TWO)//
                            .titleTextSize(16)//
                            .title("提示")//
                            .contentTextSize(15)//
                            .cornerRadius(10)//
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "确认刷新")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            // The dialog is dismissed first, then the PUT is sent.
                                            // Only this confirm button reaches executeRefresh.
                                            executeRefresh();
                                        }
                                    });
                    dialog.show();
                } else if (refreshEntity.status == 0) {
                    final NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(refreshEntity.tips)//
                            .style(NormalDialog.STYLE_TWO)//
                            .titleTextSize(16)//
                            .title("提示")//
                            .contentTextSize(15)//
                            .cornerRadius(10)//
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            RechargeActivity.start(getActivity());
                                        }
                                    });
                    dialog.show();
                } else if (refreshEntity.status == 2) {
                    final NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(refreshEntity.tips)//
                            .style(NormalDialog.STYLE_TWO)//
                            .titleTextSize(16)//
                            .title("提示")//
                            .contentTextSize(15)//
                            .cornerRadius(10)//
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            VipActivity.start(getActivity());
                                        }
                                    });
                    dialog.show();
                }

            }

            @Override
            public void anyhow() {
                // Runs after either onSuccess or onFailure, so the gate reopens on both outcomes.
                isRequesting = false;
            }

            @Override
            public void onFailure(int code, String message, String fullUrl) {
                // A failed POST shows the server or transport message as a toast.
                toast(message);
            }
        });

    }

    /**
     * Sends the actual refresh as a PUT to the same endpoint as refreshAll. It does not check the
     * flag itself; it only sets it, which blocks refreshAll until the response is handled.
     */
    private void executeRefresh() {
        HashMap<String, String> params = new HashMap<>();
        isRequesting = true;
        HttpUtil.putJson(ApiUtils.getApi("resource/refresh/akey"), getActivity(), params, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String s, RefreshEntity refreshEntity) {
                // On status 1 it shows the tips and posts ResourceEvent(1, 1). This fragment's own
                // onResourceEvent receives that event and forwards it to every attached tab page.
                if (refreshEntity.status == 1) {
                    toast(refreshEntity.tips);
                    EventBus.getDefault().post(new ResourceEvent(1, 1));
                } else if (refreshEntity.status == 0) {
                    final NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(refreshEntity.tips)//
                            .style(NormalDialog.STYLE_TWO)//
                            .titleTextSize(16)//
                            .title("提示")//
                            .contentTextSize(15)//
                            .cornerRadius(10)//
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            RechargeActivity.start(getActivity());
                                        }
                                    });
                    dialog.show();
                } else if (refreshEntity.status == 2) {
                    final NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(refreshEntity.tips)//
                            .style(NormalDialog.STYLE_TWO)//
                            .titleTextSize(16)//
                            .title("提示")//
                            .contentTextSize(15)//
                            .cornerRadius(10)//
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            VipActivity.start(getActivity());
                                        }
                                    });
                    dialog.show();
                }

            }

            @Override
            public void anyhow() {
                isRequesting = false;
            }

            // A failed PUT is silent here, unlike the POST in refreshAll, which shows a toast.
            @Override
            public void onFailure(int code, String message, String fullUrl) {

            }
        });
    }

    private void init(int auth) {
        // Three leading spaces leave room for the icon. The span covers only index 1, so for "
        // 搜索资源" the hint shows a space, the icon, a space, then the text.
        SpannableString spannableString = new SpannableString("   " + "搜索资源");
        // The drawable is sized to a 14dp square. Without setBounds it would draw with zero size,
        // because a Drawable's default bounds are empty.
        int width = Utils.dp2px(getActivity(), 14);
        Drawable drawable = getResources().getDrawable(R.mipmap.search);
        drawable.setBounds(0, 0, width, width);
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(spannableString);
        // On the keyboard's search action, this hides the keyboard and starts a pull-to-refresh on
        // the page under the current tab. It returns true to consume the action even when that
        // page is not attached. Any other action returns false, so default handling still applies.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyBoard(getActivity());
                // getCurrentItem matches the index in `fragments` because the pages were added in
                // title order.
                org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment fragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(viewPager.getCurrentItem());
                if (!fragment.isAdded()) {
                    return true;
                }
                fragment.refreshLayout.autoRefresh();
                return true;
            }
            return false;
        });
        // Titles are matched to pages by position, so this array and the add order below must
        // change together.
        String[] titles = {"所有", "已上架", "待上架", "审核中", "未通过"};
        // Every page shares the same etSearch and auth value and differs only by its status
        // string. Note that the string does not follow tab position: the third tab ("待上架") gets
        // "4", while the fourth gets "2" and the fifth gets "3".
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment allFragment = new org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment(etSearch, "", auth);
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment onShelfFragment = new org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment(etSearch, "1", auth);
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment offShelfFragment = new org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment(etSearch, "4", auth);
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment reviewingFragment = new org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment(etSearch, "2", auth);
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment rejectedFragment = new org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment(etSearch, "3", auth);
        fragments.add(allFragment);
        fragments.add(onShelfFragment);
        fragments.add(offShelfFragment);
        fragments.add(reviewingFragment);
        fragments.add(rejectedFragment);
        // The served tab layout takes the activity: the pages are hosted by the activity's fragment
        // manager, not by this fragment's child fragment manager.
        tabLayout.setViewPager(viewPager, titles, getActivity(), fragments);
    }

    @Subscribe
    public void onResourceEvent(ResourceEvent event){
        // Until init has filled all five pages, fixed indexes 0 to 4 would be out of range, so the
        // event is dropped.
        if(fragments.size() != 5){
            return;
        }
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment allFragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(0);
        if(allFragment.isAdded()){
            allFragment.setResourceNewStatus(event);
        }
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment onShelfFragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(1);
        if(onShelfFragment.isAdded()){
            onShelfFragment.setResourceNewStatus(event);
        }
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment offShelfFragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(2);
        if(offShelfFragment.isAdded()){
            offShelfFragment.setResourceNewStatus(event);
        }
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment reviewingFragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(3);
        if(reviewingFragment.isAdded()){
            reviewingFragment.setResourceNewStatus(event);
        }
        org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment rejectedFragment = (org.melneren.hmall.ui.mine.fragment.ResourceManagementFragment) fragments.get(4);
        if(rejectedFragment.isAdded()){
            rejectedFragment.setResourceNewStatus(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onActivityCreated. Without it, the
        // default bus would keep a reference to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
