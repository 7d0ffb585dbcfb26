/*
 * Shows one service: its title, description, a horizontal row of prices and an agreement checkbox.
 * The price adapter is created with the fragment, and its callback posts each tapped `VipPrice` on
 * the EventBus. `getCurrentPrice` lets the parent pager read the adapter's current selection. The
 * checkbox follows `VipSelectPrivacyEvent` the same way the super VIP page does. The fragment
 * registers with the bus in `onCreateView` and unregisters in `onDestroy`.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.VipPrice;
import org.melneren.hmall.entity.VipService;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.VipServerPriceAdapter;
import org.melneren.hmall.ui.cathouse3.event.VipSelectPrivacyEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipServerSubFragment extends BaseFragment {

    private VipService mVipService;
    private AppCompatCheckBox mAppCompatCheckBox;

    public VipServerSubFragment(VipService service) {
        mVipService = service;
    }

    /**
     * Returns the adapter's current selection. `mAdapter` exists from construction, but it has no
     * price data until `initView` has run.
     */
    public VipPrice getCurrentPrice() {
        return mAdapter.getSelect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip_server_sub, container, false);
        initView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * `mAppCompatCheckBox` is assigned in `initView`, which runs before registration in
     * `onCreateView`, so the box is set by the time events can arrive.
     */
    @Subscribe
    public void onEvent(VipSelectPrivacyEvent event) {
        mAppCompatCheckBox.setChecked(event.isSelect);
    }

    /**
     * Created as a field initializer, so it exists before any view is made. Its callback posts the
     * tapped price on the bus.
     */
    VipServerPriceAdapter mAdapter = new VipServerPriceAdapter(price -> EventBus.getDefault().post(price));

    private void initView(View view) {
        TextView tvVipTitle = view.findViewById(R.id.tv_server_title);
        TextView tvVipDesc = view.findViewById(R.id.tv_server_desc);
        mAppCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        // As on the super VIP page, only a real press posts the event, so changes made from
        // `onEvent` are not sent back out.
        mAppCompatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                EventBus.getDefault().post(new VipSelectPrivacyEvent(buttonView.isChecked(),
                        "《黑猫会商户通服务购买协议》"));
            }
        });
        RecyclerView rvPrice = view.findViewById(R.id.rv_price);
        rvPrice.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Price data is loaded before the adapter is attached to the list.
        mAdapter.setNewData(mVipService.pricelist);
        rvPrice.setAdapter(mAdapter);
        tvVipTitle.setText(mVipService.title);
        tvVipDesc.setText(mVipService.description);
        // Opens this service's agreement page in `WebViewActivity` under the "link" extra.
        view.findViewById(R.id.tv_privacy).setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("link", "https://api.vip-portal.example/api/web/index/id/100");
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreateView`.
        EventBus.getDefault().unregister(this);
    }
}
