/*
 * Shows the super VIP plans held in the response passed to the constructor, as two plan cards over
 * one benefit grid. Tapping a card switches `index`, redraws the benefit count and grid for that
 * plan, and posts the plan's first price on the EventBus. The agreement checkbox stays in step
 * with other fragments through `VipSelectPrivacyEvent`: a user press posts the event, and each
 * received event sets the box. The fragment registers with the bus in `onCreateView` and
 * unregisters in `onDestroy`. When it is shown again after being hidden, it re-posts the selected
 * plan's first price.
 */
package org.melneren.hmall.ui.cathouse3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.response.GetSuperVipResponse;
import org.melneren.hmall.ui.WebViewActivity;
import org.melneren.hmall.ui.base.BaseFragment;
import org.melneren.hmall.ui.cathouse3.adapter.VipServerAdapter;
import org.melneren.hmall.ui.cathouse3.event.VipSelectPrivacyEvent;
import org.melneren.hmall.util.GsonUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 超级VIP Fragment
 */
public class SuperVipFragment extends BaseFragment {

    /**
     * Position in `vip` of the plan on display. The card listeners only ever set it to 0 or 1,
     * matching the two cards `ll_vip01` and `ll_vip02`.
     */
    private int index = 0;
    private GetSuperVipResponse mGetSuperVipResponse;
    private AppCompatCheckBox mAppCompatCheckBox;

    /**
     * The response may be null; `onCreateView` then binds nothing.
     */
    public SuperVipFragment(GetSuperVipResponse response) {
        mGetSuperVipResponse = response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supper_vip, container, false);
        // Without a non-empty vip list no view is bound, so mAppCompatCheckBox stays null and the event
        // handler below must test for that.
        if (mGetSuperVipResponse != null && mGetSuperVipResponse.vip != null
                && !mGetSuperVipResponse.vip.isEmpty()) {
            initView(view);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Receives the checkbox state from whichever registered fragment posted it. The null test
     * covers a view that was inflated without binding.
     */
    @Subscribe
    public void onEvent(VipSelectPrivacyEvent event) {
        if (mAppCompatCheckBox != null) {
            mAppCompatCheckBox.setChecked(event.isSelect);
        }
    }

    private void initView(View view) {
        final TextView description = (TextView) view.findViewById(R.id.tv_vip_desc);
        // Shows how many benefits the plan at `index` has, with the number in red via an
        // `Html.fromHtml` font span. For example, a plan whose `quanyi` list holds 5 entries shows
        // 5.
        description.setText(Html.fromHtml("开通立享<font color='#E85040'>" + mGetSuperVipResponse.vip.get(index).quanyi.size() + "项</font>特权"));
        RecyclerView rvServer = (RecyclerView) view.findViewById(R.id.rv_server);
        mAppCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
        // Only a real press is broadcast. When `onEvent` calls `setChecked`, the box is not
        // pressed, so the change is not posted back onto the bus.
        mAppCompatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                EventBus.getDefault().post(new VipSelectPrivacyEvent(buttonView.isChecked(),
                        "《商户通会员协议》"));
            }
        });
        // Benefits are laid out four per row.
        rvServer.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // If building the adapter throws, the exception is only logged: the grid stays without an
        // adapter and the rest of the setup still runs.
        try {
            rvServer.setAdapter(new VipServerAdapter(0, mGetSuperVipResponse.vip.get(index).quanyi));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the agreement page in `WebViewActivity`, passing its address under the "link"
        // extra.
        view.findViewById(R.id.tv_privacy).setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("link", "https://api.vip-portal.example/api/web/index/id/99");
            startActivity(intent);
        });
        final LinearLayoutCompat ll_vip01=(LinearLayoutCompat)view.findViewById(R.id.ll_vip01);
        final LinearLayoutCompat ll_vip02=(LinearLayoutCompat)view.findViewById(R.id.ll_vip02);
        // Tapping the card that is already selected does nothing. Otherwise the highlighted stroke
        // moves to this card, and the text and grid are rebuilt for plan 0.
        ll_vip01.setOnClickListener(v -> {
            if(index!=0){
                index=0;
                ll_vip01.setBackgroundResource(R.drawable.shape_fffcf5_stroke_ffdfb4_r14);
                ll_vip02.setBackgroundResource(R.drawable.shape_fffcf5_stroke_ffffff_r14);
                description.setText(Html.fromHtml("开通立享<font color='#E85040'>" + mGetSuperVipResponse.vip.get(index).quanyi.size() + "项</font>特权"));
                rvServer.setAdapter(new VipServerAdapter(0, mGetSuperVipResponse.vip.get(index).quanyi));
                // Posts the plan's first price as the default choice; nothing is posted if that
                // pricelist is missing or empty, as in the checked title setup below.
                if (mGetSuperVipResponse.vip.get(index).pricelist != null
                        && !mGetSuperVipResponse.vip.get(index).pricelist.isEmpty()) {
                    EventBus.getDefault().post(mGetSuperVipResponse.vip.get(index).pricelist.get(0));
                }
            }
        });
        // Same steps as the first card, but for plan 1 with the highlight moved to the second
        // card.
        ll_vip02.setOnClickListener(v -> {
            if(index!=1){
                index=1;
                ll_vip01.setBackgroundResource(R.drawable.shape_fffcf5_stroke_ffffff_r14);
                ll_vip02.setBackgroundResource(R.drawable.shape_fffcf5_stroke_ffdfb4_r14);
                description.setText(Html.fromHtml("开通立享<font color='#E85040'>" + mGetSuperVipResponse.vip.get(index).quanyi.size() + "项</font>特权"));
                rvServer.setAdapter(new VipServerAdapter(0, mGetSuperVipResponse.vip.get(index).quanyi));
                if (mGetSuperVipResponse.vip.get(index).pricelist != null
                        && !mGetSuperVipResponse.vip.get(index).pricelist.isEmpty()) {
                    EventBus.getDefault().post(mGetSuperVipResponse.vip.get(index).pricelist.get(0));
                }
            }
        });
        // Each card is labelled with the name and price of the first entry in its plan's
        // `pricelist`. A plan without prices keeps the layout's own text.
        TextView tv_title_vip01=(TextView)view.findViewById(R.id.tv_title_vip01);
        TextView tv_mount_vip01=(TextView)view.findViewById(R.id.tv_mount_vip01);
        TextView tv_title_vip02=(TextView)view.findViewById(R.id.tv_title_vip02);
        TextView tv_mount_vip02=(TextView)view.findViewById(R.id.tv_mount_vip02);
        Log.d("chhh","initView: "+ GsonUtil.toString(mGetSuperVipResponse.vip));
        if(mGetSuperVipResponse.vip!=null && !mGetSuperVipResponse.vip.isEmpty()){
            // Only indexes 0 and 1 are acted on, so any plans past the second are ignored here.
            for (int i = 0; i < mGetSuperVipResponse.vip.size(); i++) {
                if (i == 0) {
                    if(mGetSuperVipResponse.vip.get(0).pricelist!=null && !mGetSuperVipResponse.vip.get(0).pricelist.isEmpty()){
                        tv_title_vip01.setText(mGetSuperVipResponse.vip.get(0).pricelist.get(0).name);
                        tv_mount_vip01.setText(mGetSuperVipResponse.vip.get(0).pricelist.get(0).price);
                    }

                }
                if (i == 1) {
                    if( mGetSuperVipResponse.vip.get(1).pricelist!=null && !mGetSuperVipResponse.vip.get(1).pricelist.isEmpty()){
                        tv_title_vip02.setText(mGetSuperVipResponse.vip.get(1).pricelist.get(0).name);
                        tv_mount_vip02.setText(mGetSuperVipResponse.vip.get(1).pricelist.get(0).price);
                    }
                }
            }
        }
    }

    /**
     * Runs on show and hide transactions. On becoming visible, it re-posts the first price of the
     * plan at `index` so listeners see this page's price again. A missing list or entry throws,
     * and that is only logged.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                EventBus.getDefault().post(mGetSuperVipResponse.vip.get(index).pricelist.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreateView`.
        EventBus.getDefault().unregister(this);
    }
}
