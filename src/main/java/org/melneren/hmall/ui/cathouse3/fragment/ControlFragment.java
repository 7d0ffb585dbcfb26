/*
 * Shows a shop console: onResume fetches the user (user/user) and the first page of recent calls,
 * and each answer fills its own views. Menu taps are dispatched on the item's integer code to the
 * screens they open. The latest ShopInfo is kept in mShopInfo so the VIP screen can reuse it, and
 * staff management first loads the shop detail to pass the user's auth type along. Failed requests
 * show nothing here, so the header and list keep what they last showed.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CatHouseDetail;
import org.melneren.hmall.entity.DialListData;
import org.melneren.hmall.entity.PageList;
import org.melneren.hmall.entity.ShopInfo;
import org.melneren.hmall.entity.UserInfo;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.AllDialActivity;
import org.melneren.hmall.ui.cathouse3.StaffManageActivity;
import org.melneren.hmall.ui.cathouse3.StoreManageActivity;
import org.melneren.hmall.ui.cathouse3.adapter.ControlDialAdapter;
import org.melneren.hmall.ui.cathouse3.adapter.MenuAdapter;
import org.melneren.hmall.ui.cathouse3.platformindex.PlatformIndexActivity;
import org.melneren.hmall.ui.cathouse3.recharge.RechargeActivity;
import org.melneren.hmall.ui.cathouse3.services.ServicesActivity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.cathouse3.vip.VipActivity;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * The console tab: the shop header (logo, name, VIP expiry, balance), the menu row and the most
 * recent calls. Shop and calls are reloaded on every resume, so changes made on the screens opened
 * from here show on return.
 */
public class ControlFragment extends BaseFragment {

    /**
     * Rows of recent calls shown here; the full list is AllDialActivity.
     */
    private static final int DIAL_LIMIT = 3;

    /**
     * Sent to IndexActivity as the "shopId" extra when the name is tapped; no request in this
     * class uses it.
     */
    private int shopId;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvVipEndTime;
    private TextView tvBalance;
    private View emptyDial;
    /**
     * Both adapters are built with the fragment, before any view exists, so initView only attaches
     * them to their lists.
     */
    private MenuAdapter mMenuAdapter = new MenuAdapter();
    private ControlDialAdapter mDialAdapter = new ControlDialAdapter();
    /**
     * The shop of the last user/user answer; null until it arrives.
     */
    private ShopInfo mShopInfo;

    /**
     * shopId is the shop opened from the name tap.
     */
    public ControlFragment(int shopId) {
        this.shopId = shopId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Back closes the whole host activity, as on the other tabs.
        view.findViewById(R.id.ivBack).setOnClickListener(v -> getActivity().finish());
        ivLogo = view.findViewById(R.id.ivLogo);
        tvName = view.findViewById(R.id.tvName);
        tvVipEndTime = view.findViewById(R.id.tv_expire_time);
        tvBalance = view.findViewById(R.id.tv_balance);
        emptyDial = view.findViewById(R.id.empty);

        // Tapping the shop name opens that shop's own page, keyed by the id given to the
        // constructor.
        tvName.setOnClickListener(v -> startActivity(new Intent(getActivity(), IndexActivity.class).putExtra("shopId", shopId)));

        RecyclerView rvMenu = view.findViewById(R.id.rvMenu);
        // The menu is a single horizontal row.
        rvMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The clicked position is turned into the item's integer code, so onMenuClick dispatches
        // on that code, not on the row position.
        mMenuAdapter.setOnItemClickListener((adapter, v, position) -> onMenuClick(mMenuAdapter.getItem(position)));
        rvMenu.setAdapter(mMenuAdapter);

        RecyclerView rvDial = view.findViewById(R.id.rv_dial);
        // With nested scrolling off, the short calls list does not scroll on its own and its
        // parent layout does the scrolling.
        rvDial.setNestedScrollingEnabled(false);
        rvDial.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDial.setAdapter(mDialAdapter);
        // The "all" link opens AllDialActivity with no extras.
        view.findViewById(R.id.tv_all_dial).setOnClickListener(v -> startActivity(new Intent(getActivity(), AllDialActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two requests are independent and update separate views, so the order in which their
        // answers arrive does not matter.
        getShopInfo();
        getDialList();
    }

    /**
     * item is the menu value of MenuAdapter: 1 recharge, 2 VIP renewal, 3 platform index, 4 shop
     * settings, 5 staff, 6 my services.
     */
    private void onMenuClick(int item) {
        // A code outside 1 to 6 matches no case and the tap does nothing.
        switch (item) {
            case 1:
                RechargeActivity.start(getActivity());
                break;
            case 2:
                // The shop already loaded saves the VIP screen its own user request.
                if (mShopInfo != null) {
                    VipActivity.start(getActivity(), mShopInfo);
                } else {
                    VipActivity.start(getActivity());
                }
                break;
            case 3:
                PlatformIndexActivity.start(getActivity());
                break;
            case 4:
                startActivity(new Intent(getActivity(), StoreManageActivity.class));
                break;
            case 5:
                openStaffManage();
                break;
            case 6:
                ServicesActivity.start(getActivity());
                break;
        }
    }

    /**
     * Staff management needs the user's role in the shop, so the shop is asked for first; nothing
     * opens if that fails.
     */
    private void openStaffManage() {
        // The loading dialog is closed in anyhow, so it goes away whether the request succeeds or
        // fails.
        baseActivity.showLoadingDialog();
        HttpUtil.get("shop?apply=1", getActivity(), new OnResponseListener<CatHouseDetail>() {
            @Override
            public void onSuccess(String msg, CatHouseDetail result) {
                // A null detail leaves the user on the console with no message.
                if (result != null) {
                    // The user's role from CatHouseDetail.getAuth goes to StaffManageActivity as
                    // "authType".
                    startActivity(new Intent(getActivity(), StaffManageActivity.class).putExtra("authType", result.getAuth()));
                }
            }

            @Override
            public void onFailure(int code, String msg, String url) {

            }

            @Override
            public void anyhow() {
                baseActivity.dismissProgressDialog();
            }
        });
    }

    private void getShopInfo() {
        HttpUtil.get(ApiUtils.getApi("user/user"), getActivity(), new OnResponseListener<UserInfo>() {
            @Override
            public void onSuccess(String msg, UserInfo data) {
                // An answer without a shop leaves the header and mShopInfo unchanged, so the VIP
                // item keeps the previous shop, or opens without one if none was ever loaded.
                if (data != null && data.shop != null) {
                    setShopInfo(data.shop);
                }
            }

            @Override
            public void onFailure(int code, String msg, String url) {

            }

            @Override
            public void anyhow() {

            }
        });
    }

    private void setShopInfo(ShopInfo shopInfo) {
        // Stored first, so that any VIP tap after this point passes the fresh shop.
        mShopInfo = shopInfo;
        GlideUtil.show(getActivity(), shopInfo.getLogo(), ivLogo, GlideUtil.headImgOptions());
        tvName.setText(shopInfo.getName());
        // Only is_vip 1 shows the expiry through the vip_end_time format string; any other value
        // shows the not-yet-VIP line.
        if (shopInfo.getIs_vip() == 1) {
            tvVipEndTime.setText(String.format(getString(R.string.vip_end_time), shopInfo.getVip_end_time()));
        } else {
            tvVipEndTime.setText("您还未开通超级年度VIP");
        }
        // The balance is shown as the server returned it, with no formatting.
        tvBalance.setText("账户余额：" + shopInfo.getAvailable_balance());
    }

    /**
     * The first page of the recent calls, as AllDialActivity loads it, cut to DIAL_LIMIT rows. A
     * failure keeps the rows already shown.
     */
    private void getDialList() {
        // The rows are limited by the request itself: with DIAL_LIMIT 3 the query ends
        // "p=1&limit=3", and the adapter takes the returned list as it is.
        HttpUtil.get(ApiUtils.getApi("dashboard/index/resourcecall?p=1&limit=" + DIAL_LIMIT), getActivity(), new OnResponseListener<PageList<DialListData>>() {
            @Override
            public void onSuccess(String msg, PageList<DialListData> data) {
                // A null page is passed to the adapter as null.
                mDialAdapter.setNewData(data == null ? null : data.list);
                // The placeholder is chosen from the adapter's data after the update, so a page
                // with no rows shows it instead of a blank list.
                emptyDial.setVisibility(mDialAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg, String url) {

            }

            @Override
            public void anyhow() {

            }
        });
    }
}
