package org.melneren.hmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.melneren.hmall.agent.MyApplication;

/**
 * The activity WeChat answers a payment to: the answer goes on the bus as a {@link PayEvent}, for
 * the pay screen that waits for it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WeChat starts this activity to deliver its answer, so it shows nothing and finishes once it
     * has handled one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplication.mWechatApi must be registered before WeChat answers, or this call fails.
        MyApplication.mWechatApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The latest intent replaces the old one, so getIntent matches the answer being handled.
        setIntent(intent);
        MyApplication.mWechatApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled, only dismissed.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment answers reach the bus; others just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayEvent(resp.errCode));
        }
        finish();
    }
}
