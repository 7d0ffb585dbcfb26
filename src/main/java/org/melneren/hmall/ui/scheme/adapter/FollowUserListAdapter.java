/*
 * Binds each followed user to a list row: it loads the avatar through Glide with head-image
 * options, shows the nickname and a fans count, and registers the unfollow button so taps on it go
 * to the adapter's child-click listener.
 */
package org.melneren.hmall.ui.scheme.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.FollowUser;
import org.melneren.hmall.util.GlideUtil;

/**
 * 你关注的人
 */
public class FollowUserListAdapter extends BaseQuickAdapter<FollowUser, BaseViewHolder> {

    /**
     * Built once in the constructor and reused for every row, so all avatars share the same
     * request options.
     */
    private RequestOptions options;

    public FollowUserListAdapter() {
        super(R.layout.item_follow_user);
        this.options = GlideUtil.headImgOptions();
    }
    @Override
    protected void convert(BaseViewHolder helper, FollowUser item) {
        ImageView image = helper.getView(R.id.avatar);
        GlideUtil.show(mContext, item.headimgurl, image, options);

        helper.setText(R.id.name, item.nickname);
        helper.setText(R.id.fans, "粉丝" + item.focusNum);
        helper.addOnClickListener(R.id.unfollow);
    }
}
