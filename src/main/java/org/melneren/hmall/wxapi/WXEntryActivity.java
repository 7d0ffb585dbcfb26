/*
 * Handles WeChat SDK responses. A successful authorization response with a non-empty code is
 * posted as a WxEvent on the default EventBus, and the activity then finishes; any other response
 * goes to the parent callback activity.
 */
package org.melneren.hmall.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.melneren.hmall.entity.WxEvent;
import org.melneren.hmall.ui.utils.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if(resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            if(!StringUtil.isNullOrEmpty(sendResp.code)) {
                String code = sendResp.code;

                EventBus.getDefault().post(new WxEvent(0, code));
            }

            // Finishes even when the code is empty, so that case posts nothing.
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
