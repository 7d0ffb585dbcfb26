/*
 * Shows a shop's resource cases as a searchable, tabbed list, with one action to publish a new
 * case and another to refresh all cases at once. Once the activity is created, it registers on the
 * default EventBus and requests the shop detail. Only a non-null reply calls init, which builds
 * five list pages that share this fragment's search box and binds them to the tab layout. The add
 * button asks the server whether publishing is allowed, then shows an open-store dialog, a
 * purchase dialog or the release screen. The refresh button first POSTs to learn the refresh
 * status, then PUTs to run the refresh once the user confirms, and isRequesting blocks overlapping
 * taps.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.melneren.hmall.R;
import org.melneren.hmall.dialog.OpenStoreDialog;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.PublishCheckEntity;
import org.melneren.hmall.entity.RefreshEntity;
import org.melneren.hmall.entity.ResourceEvent;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.CatHouseMainActivity;
import org.melneren.hmall.ui.cathouse3.RegisterStoreActivity;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.resource.release.ResourceSchemeReleaseActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.widget.CenterAlignImageSpan;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The shopId field is set only by the constructor; the pages built in init get the value passed to
 * init instead.
 */
public class ResourceSchemeManagementFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Each page constructor receives this view, so all five pages share one search box.
     */
    public EditText etSearch;
    public ImageView add, back;

    /**
     * Filled only by init, in the same order as the tab titles; onResourceEvent ignores events
     * until it holds exactly five pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Each dialog is created on first use and then reused, but its confirm listener is set again
     * before every show.
     */
    private OpenStoreDialog buyDialog, openStoreDialog;

    /**
     * Tapping this container starts the two-step refresh-all flow in refreshAll.
     */
    public FrameLayout refreshAll;

    /**
     * Set to true before the refresh POST or PUT and set back to false in anyhow; refreshAll
     * returns at once while it is true, so extra taps during a request are ignored.
     */
    private boolean isRequesting = false;

    private int shopId;

    public ResourceSchemeManagementFragment(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_resource_scheme_management, container, false);
        assignViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events reach this
        // fragment only while it lives.
        EventBus.getDefault().register(this);

        // The path is passed as written, while the other requests here build theirs through
        // ApiUtils.getApi.
        HttpUtil.get("shop?apply=1", getActivity(), new OnResponseListener<CatHouseDetail>() {

            @Override
            public void onSuccess(String msg, CatHouseDetail data) {
                // Only a non-null reply builds the search box and tabs; a null reply shows a toast
                // and the empty onFailure does nothing, so in both cases fragments stays empty.
                if (data != null) {
                    init(data.getAuth());
                } else {
                    toast("数据加载出错");
                }
            }

            @Override
            public void anyhow() {
            }

            @Override
            public void onFailure(int code, String msg, String url) {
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

        add.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The cast assumes the host is CatHouseMainActivity; the loading dialog
                        // shown here is hidden in anyhow.
                        CatHouseMainActivity catHouseMainActivity = (CatHouseMainActivity) getActivity();
                        catHouseMainActivity.showDialogLoading(R.string.check);
                        HttpUtil.get(ApiUtils.getApi("resource/resource_case/checkPushAuth"), getActivity(), new OnResponseListener<PublishCheckEntity>() {
                            @Override
                            public void onSuccess(String msg, PublishCheckEntity data) {
                                // Status 1 leads to the open-store dialog and status 2 to the
                                // purchase dialog; any other value, including null, opens the
                                // release screen directly.
                                if (data.status != null && data.status == 1) {
                                    if (openStoreDialog == null) {
                                        openStoreDialog = new OpenStoreDialog("开店提示", "此功能仅限供应商使用，开通店铺后，\n上传您的服务，\n即可发布资源案例啦。", "去开店");
                                    }
                                    // The listener is set again each time, so the reused dialog
                                    // always starts the store registration screen from the current
                                    // activity.
                                    openStoreDialog.setListener(new OpenStoreDialog.OnConfirmListener() {
                                        @Override
                                        public void callback() {
                                            startActivity(new Intent(getActivity(), RegisterStoreActivity.class));
                                        }
                                    });
                                    // Both dialogs are shown under the same tag, the simple class
                                    // name of OpenStoreDialog.
                                    openStoreDialog.show(getFragmentManager(), OpenStoreDialog.class.getSimpleName());
                                } else if (data.status != null && data.status == 2) {
                                    if (buyDialog == null) {
                                        buyDialog = new OpenStoreDialog("购买提示", "此功能为付费功能，开通服务后，\n即可上传企业介绍及资源案例，\n让客户更加了解您的服务。 ", "购买");
                                    }
                                    // As with the open-store dialog, the lazily created buy dialog
                                    // gets a fresh listener on each show.
                                    buyDialog.setListener(new OpenStoreDialog.OnConfirmListener() {
                                        @Override
                                        public void callback() {
                                            VipActivity.start(getActivity(), 1, 3);
                                        }
                                    });
                                    buyDialog.show(getFragmentManager(), OpenStoreDialog.class.getSimpleName());
                                } else {
                                    // The server allowed publishing, so the release screen opens
                                    // without a dialog.
                                    ResourceSchemeReleaseActivity.start(getActivity());
                                }

                            }

                            @Override
                            public void anyhow() {
                                // Hides the loading dialog that was shown before the permission
                                // request.
                                catHouseMainActivity.hideDialogLoading();
                            }

                            @Override
                            public void onFailure(int code, String msg, String url) {
                                // The server's message is shown as a short toast.
                                ToastUtils.showShort(msg);
                            }
                        });
                    }
                }
        );

        back.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                }
        );

        refreshAll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshAll();
                    }
                }
        );
    }

    /**
     * The POST only asks for the refresh status. Status 1 asks the user to confirm and then calls
     * executeRefresh, 0 offers recharge, and 2 offers membership. Any other status shows nothing.
     */
    private void refreshAll() {
        // Guards against a second tap while a POST or PUT from this flow is still pending.
        if (isRequesting) return;

        isRequesting = true;
        // The request body is an empty map; the endpoint needs no parameters here.
        HashMap map = new HashMap<>();

        HttpUtil.postJson(ApiUtils.getApi("resource/refresh/akeyCase"), getActivity(), map, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String msg, RefreshEntity data) {
                // Each of the three dialogs below uses the same title, sizes and colors, and shows
                // the server's tips text; they differ only in the right button and what it opens.
                if (data.status == 1) {
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(data.tips)
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(16f)
                            .title("提示")
                            .contentTextSize(15f)
                            .cornerRadius(10f)
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "确认刷新")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    // The left button only dismisses the dialog.
                                                    dialog.dismiss();
                                                }
                                            },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();

                                            // The dialog is dismissed before the PUT starts, so it
                                            // is not left on screen while the refresh runs.
                                            executeRefresh();
                                        }
                                    });
                    dialog.show();
                } else if (data.status == 0) {
                    // Status 0: the right button opens the recharge screen.
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(data.tips)
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(16f)
                            .title("提示")
                            .contentTextSize(15f)
                            .cornerRadius(10f)
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            // Recharge opens after the dialog is dismissed.
                                            RechargeActivity.start(getActivity());
                                        }
                                    });
                    dialog.show();
                } else if (data.status == 2) {
                    // Status 2: the right button opens the membership screen.
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(data.tips)
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(16f)
                            .title("提示")
                            .contentTextSize(15f)
                            .cornerRadius(10f)
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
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
                // Clearing the flag here lets the next tap on refreshAll start a new request.
                isRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String url) {
                // Failures show the server's message, unlike executeRefresh, which stays silent.
                toast(msg);
            }
        });

    }

    /**
     * Sends a PUT to the same endpoint that refreshAll POSTs to. Status 1 shows the tips and posts
     * a ResourceEvent, while 0 and 2 open the same recharge and membership dialogs as refreshAll.
     */
    private void executeRefresh() {
        HashMap map = new HashMap<>();

        // This method does not check the flag itself; it sets it so that taps on refreshAll are
        // ignored until this PUT finishes.
        isRequesting = true;
        HttpUtil.putJson(ApiUtils.getApi("resource/refresh/akeyCase"), getActivity(), map, new OnResponseListener<RefreshEntity>() {
            @Override
            public void onSuccess(String msg, RefreshEntity data) {
                if (data.status == 1) {
                    toast(data.tips);
                    // This fragment is registered on the default bus, so onResourceEvent receives
                    // this event and passes it to each attached page.
                    EventBus.getDefault().post(new ResourceEvent(1, 1));
                } else if (data.status == 0) {
                    // Status 0 here offers recharge, with the same dialog as in refreshAll.
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(data.tips)
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(16f)
                            .title("提示")
                            .contentTextSize(15f)
                            .cornerRadius(10f)
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "去充值")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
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
                } else if (data.status == 2) {
                    // Status 2 here offers membership, with the same dialog as in refreshAll.
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.content(data.tips)
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(16f)
                            .title("提示")
                            .contentTextSize(15f)
                            .cornerRadius(10f)
                            .titleTextColor(Color.parseColor("#222222"))
                            .contentTextColor(Color.parseColor("#999999"))
                            .btnText("取消", "开通会员")
                            .btnTextColor(Color.parseColor("#222222"), Color.parseColor("#E85040"))
                            .setOnBtnClickL(new OnBtnClickL() {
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
                // Clears the flag set before the PUT, so refreshAll accepts taps again.
                isRequesting = false;
            }

            @Override
            public void onFailure(int code, String msg, String url) {
            }
        });
    }

    /**
     * The shopId parameter hides the field of the same name; each of the five pages gets this
     * parameter's value.
     */
    private void init(int shopId) {
        // The hint begins with three spaces, and the span over index 1 to 2 swaps the middle one
        // for the search icon, leaving one space on each side of it before the text.
        SpannableString ss = new SpannableString("   搜索资源案例");
        // An image span draws nothing without bounds, so the icon is given a square 14dp by 14dp
        // size in pixels.
        int size = Utils.dp2px(getActivity(), 14);
        Drawable drawable = getResources().getDrawable(R.mipmap.search);
        drawable.setBounds(0, 0, size, size);
        ss.setSpan(new CenterAlignImageSpan(drawable), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        etSearch.setHint(ss);

        etSearch.setOnEditorActionListener(
                (v, actionId, event) -> {
                    // Only the keyboard's search action is handled; it returns true to consume the
                    // event, and any other action returns false so the default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        Utils.hideKeyBoard(getActivity());
                        // The page list follows the ViewPager's order, so the current item index
                        // picks the page on screen; the cast expects every entry to be the page
                        // class added below.
                        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(viewPager.getCurrentItem());

                        // A page not yet attached has no refresh layout to use, so the action is
                        // still consumed but does nothing.
                        if (!fragment.isAdded()) return true;

                        // Reloads only the visible page; the other tabs are not reloaded by a
                        // search.
                        fragment.refreshLayout.autoRefresh();
                        return true;
                    }
                    return false;
                }
        );
        // The titles line up with the pages below by index, so the status strings passed to the
        // pages are not in numeric order: the second tab gets "1", the third gets "4", the fourth
        // gets "2" and the fifth gets "3".
        String[] titles = {"所有", "已上架", "待上架", "审核中", "未通过"};
        // The first page gets an empty status string, unlike the other four.
        fragments.add(new org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment(etSearch, "", shopId));
        fragments.add(new org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment(etSearch, "1", shopId));
        fragments.add(new org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment(etSearch, "4", shopId));
        fragments.add(new org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment(etSearch, "2", shopId));
        fragments.add(new org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment(etSearch, "3", shopId));
        // The served tab layout takes the activity: the pages are hosted by the activity's fragment
        // manager, not by this fragment's child fragment manager.
        tabLayout.setViewPager(viewPager, titles, getActivity(), fragments);
    }

    /**
     * Events posted before init has built all five pages, or after the shop request failed, are
     * dropped by the size check below. Each page is then updated in index order, and only if it is
     * attached.
     */
    @Subscribe
    public void onResourceEvent(ResourceEvent event) {
        //此方法不是异步调用，注意要用是否添加判断
        if (fragments.size() != 5) return;

        // Each cast expects the page class built in init, at the same index.
        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment0 = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(0);
        if (fragment0.isAdded()) {
            fragment0.setResourceNewStatus(event);
        }

        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment1 = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(1);
        if (fragment1.isAdded()) {
            fragment1.setResourceNewStatus(event);
        }

        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment2 = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(2);
        if (fragment2.isAdded()) {
            fragment2.setResourceNewStatus(event);
        }

        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment3 = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(3);
        if (fragment3.isAdded()) {
            fragment3.setResourceNewStatus(event);
        }

        org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment fragment4 = (org.melneren.hmall.ui.mine.fragment.ResourceSchemeManagementFragment) fragments.get(4);
        if (fragment4.isAdded()) {
            fragment4.setResourceNewStatus(event);
        }
    }

    /**
     * Ends the EventBus registration made in onActivityCreated, so no events are delivered to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


}
