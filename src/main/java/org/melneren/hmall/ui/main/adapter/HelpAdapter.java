/*
 * Binds each HelpInfo to one row of a help list. Each row gets an avatar and name colour, a
 * request or offer label, a badge, and budget and status text that depend on whether a LoginUser
 * has been set. It also gets text fields and a nested three-column picture grid that opens
 * GalleryActivity. The row's three click targets pass the holder's current layout position to the
 * ClickListenerInterface from setClickListener. That listener must be set before any click, since
 * the lambdas call it directly. setUser stores the logged-in user and redraws every row, which
 * switches between the logged-out branch and the owner or non-owner branch.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.LoginUser;
import org.melneren.hmall.beans.HelpInfo;
import org.melneren.hmall.ui.GalleryActivity;
import org.melneren.hmall.ui.utils.Tools;
import org.melneren.hmall.ui.view.CircleImageView;
import org.melneren.hmall.util.LogUtil;

public class HelpAdapter extends BaseQuickAdapter<HelpInfo, BaseViewHolder> {
    /**
     * Receives the row's quote, collect and call clicks as layout positions.
     */
    private ClickListenerInterface anInterface;
    /**
     * Null means logged out: the budget is replaced by a login prompt and the owner checks are
     * skipped.
     */
    private LoginUser user;

    /**
     * Reassigned on every bind that has pictures; it holds at most the first three entries of that
     * item's picture list.
     */
    private List<String> picsToShow;    //要显示的图片列表

    /**
     * notifyDataSetChanged rebinds every row, so the budget, status and button visibility follow
     * the new login state.
     */
    public void setUser(LoginUser user) {
        this.user = user;
        notifyDataSetChanged();
    }

    public HelpAdapter(int layoutResId, List<HelpInfo> data) {
        super(layoutResId, data);
    }

    public void setClickListener(ClickListenerInterface anInterface) {
        this.anInterface = anInterface;
    }

    @Override
    protected void convert(BaseViewHolder holder, HelpInfo item) {
        CircleImageView iv_face = holder.getView(R.id.iv_face);

        TextView tv_name = holder.getView(R.id.tv_name);

        // A flag value of 1 shows the item anonymously: the default avatar and a grey name, with
        // headimgurl ignored.
        if (item.getIsUseCircleNick() == 1) {
            iv_face.setImageResource(R.drawable.ic_default_pic);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_txt));
        } else {
            // An empty avatar URL falls back to the default image instead of asking Picasso to
            // load an empty path.
            if (TextUtils.isEmpty(item.user.headimgurl)) {
                iv_face.setImageResource(R.drawable.ic_default_pic);
            } else {
                Picasso.with(mContext).load(item.user.headimgurl).into(iv_face);
            }
            tv_name.setTextColor(mContext.getResources().getColor(R.color.blue_txt));
        }


        // Type 1 gets the request label and any other value gets the other label; the status texts
        // below branch on type the same way.
        if (item.getType() == 1) {
            holder.setText(R.id.help_item_type, "求");

        } else {
            holder.setText(R.id.help_item_type, "招");
        }


        // A string comparison, so a null auth value gets the business badge.
        if ("2".equals(item.getUser_auth())) {
            holder.setImageResource(R.id.help_business, R.mipmap.help_public);

        } else {
            holder.setImageResource(R.id.help_business, R.mipmap.help_business);
        }

        LinearLayout cancel_collect = holder.getView(R.id.cancel_collect);
        TextView tv_quote = holder.getView(R.id.tv_quote);
        LinearLayout ll_call = holder.getView(R.id.ll_call);
        // The quote button starts hidden on every bind because recycled rows may still show it
        // from a previous item; only open items make it visible again.
        tv_quote.setVisibility(View.INVISIBLE);
        // getLayoutPosition is read when the click happens, not at bind time, so the reported
        // position stays current after the list shifts.
        tv_quote.setOnClickListener(v -> {
            anInterface.doQuote(holder.getLayoutPosition());
        });
        cancel_collect.setOnClickListener(v -> {
            anInterface.doStart(holder.getLayoutPosition());
        });
        ll_call.setOnClickListener(v -> {
            anInterface.doCall(holder.getLayoutPosition());
        });

        // Stays empty when the status value matches none of the branches below.
        String status = "";
        String budget;
        if (user == null) {
            budget = "登录后查看";
            holder.setText(R.id.tv_budget, budget);
            if (item.getStatus() == -1) {
                if (item.getType() == 1) {
                    status = "求助完成";
                } else {
                    status = "招商完成";
                }
                tv_quote.setVisibility(View.INVISIBLE);
                holder.setGone(R.id.help_finsh, true);

            } else if (item.getStatus() == 1) {
                if (item.getType() == 1) {
                    status = "求助中";
                } else {
                    status = "招商中";
                }
                tv_quote.setVisibility(View.VISIBLE);
                holder.setGone(R.id.help_finsh, false);
            }

        } else {
            // When the logged-in user owns the item, the collect button is hidden and so is the
            // finished marker; getUid must be non-null here.
            if (item.getUid().equals(user.getId())) {
                cancel_collect.setVisibility(View.INVISIBLE);
                holder.setGone(R.id.help_finsh, false);
            } else {
                cancel_collect.setVisibility(View.VISIBLE);
            }

            // An empty budget shows as a blank string rather than null.
            budget = (TextUtils.isEmpty(item.getBudget())) ? "" : item.getBudget();
            holder.setText(R.id.tv_budget, budget);
            if (item.getStatus() == 1) {

                if (item.getType() == 1) {
                    status = "求助中";
                } else {
                    status = "招商中";
                }
                // Owners never get the quote button, even on open items.
                if (!item.getUid().equals(user.getId())) {
                    tv_quote.setVisibility(View.VISIBLE);
                    holder.setGone(R.id.help_finsh, false);
                }

            } else if (item.getStatus() == 2) {
                if (item.getType() == 1) {
                    status = "求助完成";
                } else {
                    status = "招商完成";
                }
                tv_quote.setVisibility(View.INVISIBLE);
                holder.setGone(R.id.help_finsh, true);

            }
        }


        String publish_time = Tools.formatHelpTime(item.getApplyTime());

        // item.user must be non-null, because its nickname is read whatever the anonymous flag is.
        holder.setText(R.id.tv_name, item.user.nickname)
                .setText(R.id.tv_status, status)
                .setText(R.id.tv_type, "求助类型:" + (TextUtils.isEmpty(item.getTypeName()) ? "" : item.getTypeName()))
                .setText(R.id.tv_city, TextUtils.isEmpty(item.getCity()) ? "" : item.getCity())
                .setText(R.id.tv_end, "截止:" + (TextUtils.isEmpty(item.getAct_date()) ? "" : item.getAct_date()))
                .setText(R.id.tv_time, "发布于:" + publish_time)
                .setText(R.id.tv_call_times, "" + item.getCallTimes());


        TextView tv_theme = holder.getView(R.id.tv_theme);

        // An empty title hides the whole line so that no bare label is shown.
        if (TextUtils.isEmpty(item.getTitle())) {
            tv_theme.setVisibility(View.GONE);
        } else {
            tv_theme.setVisibility(View.VISIBLE);
            tv_theme.setText("求助主题：" + item.getTitle());
        }


        TextView tv_describe = holder.getView(R.id.tv_describe);

        if (TextUtils.isEmpty(item.getContent())) {
            tv_describe.setVisibility(View.GONE);
        } else {
            tv_describe.setVisibility(View.VISIBLE);
            tv_describe.setText(item.getContent());
        }


        RecyclerView rv_pic = holder.getView(R.id.rv_pic);
        // A null or empty picture list hides the grid entirely.
        if (item.getPicList()!= null && item.getPicList().size()>0) {
            rv_pic.setVisibility(View.VISIBLE);

            // With more than three pictures, the extra-pictures indicator is shown and only a
            // subList view of the first three is bound; for example, 5 pictures show 3 cells plus
            // the indicator.
            if (item.getPicList().size() > 3) {

                holder.setGone(R.id.item_help_add, true);
                picsToShow = item.getPicList().subList(0, 3);

            } else {
                holder.setGone(R.id.item_help_add, false);
                picsToShow = item.getPicList();

            }

            // A fresh layout manager and child adapter are created on each bind; span 3 here
            // matches the square sizing case 3 in HelpPicAdapter.
            rv_pic.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
            HelpPicAdapter mHomeMallAdapter = new HelpPicAdapter(R.layout.item_help_pic, picsToShow);
            mHomeMallAdapter.setSpanCount(3);
            rv_pic.setAdapter(mHomeMallAdapter);

            // The gallery receives the full list, and the grid position maps directly onto it
            // because the shown subList starts at index 0.
            mHomeMallAdapter.setOnItemClickListener((adapter, view, pos) -> {
                LogUtil.dJson(item.getPicList());
                Intent i = GalleryActivity.getStartIntent(mContext, item.getPicList(), pos, false);
                mContext.startActivity(i);
            });

        } else {
            rv_pic.setVisibility(View.GONE);
        }

    }


    /**
     * Each callback gets the row's layout position in this adapter.
     */
    public interface ClickListenerInterface {
        void doStart(int position);

        void doQuote(int position);

        void doCall(int position);

    }
}
