/*
 * Binds the user's own help requests into list rows: avatar and name, publish time, type, budget,
 * city, deadline, status text, optional title and description, and a grid of pictures. The see and
 * cancel buttons report the tapped row's layout position through ClickListenerInterface, which the
 * host sets with setClicklistener before rows are bound. The adapter does not act on those taps
 * itself. Tapping a picture in the nested grid opens GalleryActivity on that item's full picture
 * list, starting at the tapped picture.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.ui.GalleryActivity;
import org.melneren.hmall.ui.main.adapter.HelpPicAdapter;
import org.melneren.hmall.ui.utils.Tools;
import org.melneren.hmall.ui.view.CircleImageView;
import org.melneren.hmall.util.GlideUtil;

/**
 * 我的求助的adapter
 */

public class MyHelpAdapter extends BaseQuickAdapter<HelpInfo, BaseViewHolder> {

    /**
     * Receiver for the see and cancel taps. It is set through setClicklistener and read by the
     * click handlers attached in every bound row.
     */
    private MyHelpAdapter.ClickListenerInterface anInterface;

    /**
     * Both callbacks get the row's layout position, so the host finds the HelpInfo at that index
     * in its own list.
     */
    public interface ClickListenerInterface {
        void doSee(int position);

        void doCancel(int position);
    }


    public void setClicklistener(MyHelpAdapter.ClickListenerInterface anInterface) {
        this.anInterface = anInterface;
    }


    public MyHelpAdapter(int layoutResId, List<HelpInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, HelpInfo item) {

        CircleImageView ivFace = helper.getView(R.id.iv_face);
        TextView tvName = helper.getView(R.id.tv_name);
        final TextView tvSee = helper.getView(R.id.help_quote);
        TextView cancel = helper.getView(R.id.help_celcel);

        // Listeners are reattached on every bind. They read the holder's layout position when
        // tapped, not a captured item, so a recycled row reports the index it now occupies.
        tvSee.setOnClickListener(v -> anInterface.doSee(helper.getLayoutPosition()));
        cancel.setOnClickListener(v -> anInterface.doCancel(helper.getLayoutPosition()));

        // A value of 1 shows the default picture and a grey name instead of the user's avatar. Any
        // other value loads the avatar, when a user exists, and uses the blue name colour.
        if (item.getIsUseCircleNick() == 1) {
            ivFace.setImageResource(R.drawable.ic_default_pic);
            tvName.setTextColor(mContext.getResources().getColor(R.color.gray_txt));
        } else {
            // When user is null, the recycled avatar and name are not reset. A reused row can then
            // keep the previous item's face and name.
            if (item.user != null) {
                GlideUtil.show(mContext, item.user.headimgurl, ivFace, GlideUtil.headImgOptions());
            }
            tvName.setTextColor(mContext.getResources().getColor(R.color.blue_txt));
        }

        String time = Tools.formatHelpTime(item.getApplyTime());

        int status = item.getStatus();

        // These defaults cover every status other than 1 and 2: status 0 shows 删除 with 已停止. Status
        // 1 turns the button into 求助完成 with 求助中. Status 2 keeps 删除 and shows 求助完成.
        String btnStr = "删除";
        String statusStr = "已停止";
        if (status == 1) {
            btnStr = "求助完成";
            statusStr = "求助中";
        } else if (status == 2) {
            btnStr = "删除";
            statusStr = "求助完成";
        }

        if (item.user != null) {
            helper.setText(R.id.tv_name, item.user.nickname);
        }
        // Empty or null fields are written as empty strings, so a reused row never keeps the
        // previous item's text. The deadline keeps its 截止: prefix even when the date is empty.
        helper.setText(R.id.tv_time, "发布于:" + time)
                    .setText(R.id.tv_type, TextUtils.isEmpty(item.getTypeName()) ? "" : item.getTypeName())
                    .setText(R.id.tv_budget, TextUtils.isEmpty(item.getBudget()) ? "" : item.getBudget())
                    .setText(R.id.tv_city, TextUtils.isEmpty(item.getCity()) ? "" : item.getCity())
                    .setText(R.id.tv_end, "截止:" + (TextUtils.isEmpty(item.getAct_date()) ? "" : item.getAct_date()))
                    .setText(R.id.help_celcel, btnStr)
                    .setText(R.id.tv_status, statusStr);

        TextView tvTheme = helper.getView(R.id.tv_theme);
        // Title and description collapse with GONE when empty and are set VISIBLE otherwise. This
        // also undoes a GONE left on a recycled row.
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTheme.setVisibility(View.GONE);
        } else {
            tvTheme.setVisibility(View.VISIBLE);
            tvTheme.setText("求助主题：" + item.getTitle());
        }

        TextView tvDescribe = helper.getView(R.id.tv_describe);
        if (TextUtils.isEmpty(item.getContent())) {
            tvDescribe.setVisibility(View.GONE);
        } else {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(item.getContent());
        }

        RecyclerView rvPic = helper.getView(R.id.rv_pic);
        if (item.getPicList() != null && item.getPicList().size() > 0) {
            rvPic.setVisibility(View.VISIBLE);
            //设置图片显示
            int num = item.getPicList().size();
            // The column count depends on the picture count. One picture gives 1 column; 2 or 4
            // give 2 columns, so 4 forms a 2x2 grid. Any other count, such as 3 or 5, uses 3
            // columns.
            int spanCount = 1;
            if (num == 2 || num == 4) {
                spanCount = 2;
            } else if (num != 1) {
                spanCount = 3;
            }

            // A new layout manager and HelpPicAdapter are built on every bind, so the grid always
            // matches this item. The same span count is handed to the picture adapter.
            rvPic.setLayoutManager(new GridLayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false));
            HelpPicAdapter adapter = new HelpPicAdapter(R.layout.item_help_pic, item.getPicList());
            adapter.setSpanCount(spanCount);
            rvPic.setAdapter(adapter);

            // Position here is the index inside the picture grid, passed to the gallery as the
            // starting picture.
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                Intent intent1 = GalleryActivity.getStartIntent(mContext, item.getPicList(), position, false);
                mContext.startActivity(intent1);
            });
        } else {
            rvPic.setVisibility(View.GONE);
        }
    }

}
