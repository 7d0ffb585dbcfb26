/*
 * Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize), which no registry serves:
 * own code written from the app's calls. The activity WeChat answers to; Umeng's share service
 * can't be had here, so an answer that the subclass passes on just closes the screen.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
