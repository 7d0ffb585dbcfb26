/*
 * Fills each invite row with the invitee's nickname, creation time and content, and loads their
 * face image with Picasso.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.InviteListBean;

public class InviteFriendAdapter extends BaseQuickAdapter<InviteListBean.ShareList, BaseViewHolder> {
    public InviteFriendAdapter(int layoutResId, List<InviteListBean.ShareList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteListBean.ShareList item) {
        helper.setText(R.id.invite_name, item.getNickname())
                .setText(R.id.invite_time, item.getCreate_time())
                .setText(R.id.invite_content, item.getContent());
        ImageView imageView = helper.getView(R.id.invite_image);
        // Picasso shows ic_default_pic until the image at getFace arrives. A new load into the
        // same ImageView replaces the earlier request, which matters for recycled rows.
        Picasso.with(mContext)
                .load(item.getFace())
                .placeholder(R.drawable.ic_default_pic)
                .into(imageView);
    }
}
