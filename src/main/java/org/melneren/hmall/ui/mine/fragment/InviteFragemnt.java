/*
 * Shows an invite screen made of two images. initData loads a background image from the "item"
 * Parcelable in the fragment arguments, then posts the user's token to the invite-code endpoint.
 * onResponse draws the returned code image on top. The request id 1164 links the request in
 * getImage to its handling in onResponse.
 */
package org.melneren.hmall.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.entity.InviteBean;
import org.melneren.hmall.entity.InviteRuleBean;
import org.melneren.hmall.ui.base.OldBaseFragment;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.LogUtil;

public class InviteFragemnt extends OldBaseFragment implements HttpCallBack {
    @Override
    protected void initData() {
        super.initData();
        getImage();
        // The "item" argument must be set by whoever creates the fragment; its URL is also written
        // to the error log before loading.
        InviteRuleBean.ImageList item = getArguments().getParcelable("item");
        Log.e("url",item.getUrl());
        Picasso.with(mActivity).load(item.getUrl()).into(inviteBack);
    }

    /**
     * 获取邀请码图片
     */
    private void getImage() {
        HashMap map = new HashMap();
        // If the token lookup throws NetException, the stack trace is printed and the request
        // still goes out without a "token" entry.
        try {
            map.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        // The id 1164 is passed back to onResponse, which only handles that id.
        OkHttpUtil.getInstance().post(map,Agent.SERVICE_URL + "/index.php?s=APIV1/Program/createUserInviteCode",1164,this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.invite_image;
    }

    ImageView inviteBack;
    ImageView inviteCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Both image views are looked up in the view returned by the base class.
        inviteBack = view.findViewById(R.id.invite_back);
        inviteCode = view.findViewById(R.id.invite_code);
        return view;
    }

    @Override
    public void onResponse(int id, String result) {
        // Responses with any other id are ignored.
        if (id == 1164){
            InviteBean inviteBean = GsonUtil.gson().fromJson(result, InviteBean.class);
            LogUtil.dJson(inviteBean);
            // Only a status of 0 is handled; for any other status the code view stays empty.
            if (inviteBean.getStatus() == 0){
                if (inviteBean.getData().getImage() != null && !TextUtils.isEmpty(inviteBean.getData().getImage())){
                    Picasso.with(mActivity).load(inviteBean.getData().getImage()).into(inviteCode);
                }
            }
        }
    }
}
