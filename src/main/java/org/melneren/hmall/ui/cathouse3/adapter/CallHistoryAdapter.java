/*
 * Binds call history entries to item_call_history rows with avatar, user name and time. The last
 * row gets a rounded-bottom background and hides its divider line so the list closes visually.
 */
package org.melneren.hmall.ui.cathouse3.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.CallHistory;
import org.melneren.hmall.util.GlideUtil;

public class CallHistoryAdapter extends BaseQuickAdapter<CallHistory, BaseViewHolder> {

    public CallHistoryAdapter(List<CallHistory> data) {
        super(R.layout.item_call_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallHistory item) {
         // The last row is detected by comparing the holder position with the data size. With 4
         // items, only position 3 matches. Both branches set the background and divider, because
         // recycled rows would otherwise keep the last-row look.
         if (helper.getAdapterPosition() == getData().size() -1){
             helper.setBackgroundRes(R.id.cl_parent,R.drawable.shape_bottom_corner_white6);
             helper.setVisible(R.id.line, false);
         }else {
             helper.setBackgroundRes(R.id.cl_parent,R.color.white);
             helper.setVisible(R.id.line, true);
         }

        GlideUtil.show(mContext, item.headimgurl, (ImageView) helper.getView(R.id.iv_user_img), GlideUtil.headImgOptions());

        helper.setText(R.id.tv_name, item.username);
        helper.setText(R.id.tv_time, item.create_time);

    }

}
