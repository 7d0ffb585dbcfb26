/*
 * Lists the friends the user has invited and offers invite actions. initView fires three
 * independent POSTs, each tagged with a number (1185 rule settings, 1188 paged invite list, 1164
 * invite code) that OkHttpUtil hands back to onResponse, which dispatches on it to fill ruleBean,
 * code and the list. Pull-to-refresh resets to page 1 and clears the list; load-more asks for the
 * next page. The click handlers depend on those replies: the rule dialog and poster screen need
 * ruleBean, and the WeChat share needs code.
 */
package org.melneren.hmall.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.Agent;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.NetException;
import org.melneren.hmall.entity.InviteBean;
import org.melneren.hmall.entity.InviteListBean;
import org.melneren.hmall.entity.InviteRuleBean;
import org.melneren.hmall.ui.base.OldBaseActivity;
import org.melneren.hmall.ui.mine.adapter.InviteFriendAdapter;
import org.melneren.hmall.ui.utils.OkhttpUtil.HttpCallBack;
import org.melneren.hmall.ui.utils.OkhttpUtil.OkHttpUtil;
import org.melneren.hmall.ui.utils.StringUtil;
import org.melneren.hmall.ui.view.RefreshHeader;
import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.widget.InviteDialog;

public class InviteFriendActivity extends OldBaseActivity implements View.OnClickListener, HttpCallBack {
    LinearLayout llTitleLeft;
    TextView txtTitle;
    RecyclerView invite_rv;
    SmartRefreshLayout invite_refresh;
    LinearLayout ll_invite_down;
    TextView invite_null;
    TextView invite_num;
    View invite_wx;
    View invite_image;
    View invite_rule;

    private InviteFriendAdapter adapter;
    private InviteFriendActivity mContext;
    /**
     * Stays null until the 1185 reply is parsed; the rule and poster buttons do nothing before
     * that.
     */
    private InviteRuleBean ruleBean;
    /**
     * One-based page index sent with the list request and compared to totalPages to decide whether
     * more can load.
     */
    private int page = 1;
    private String code;
    /**
     * The same list instance is given to the adapter, so addAll plus notifyDataSetChanged in
     * onResponse is how rows reach the screen.
     */
    private List<InviteListBean.ShareList> shareLists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    private void assignViews() {
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        txtTitle = (TextView) findViewById(R.id.title_tv);
        invite_rv = (RecyclerView) findViewById(R.id.invite_rv);
        invite_refresh = (SmartRefreshLayout) findViewById(R.id.invite_refresh);
        ll_invite_down = (LinearLayout) findViewById(R.id.ll_invite_down);
        invite_null = (TextView) findViewById(R.id.invite_null);
        invite_num = (TextView) findViewById(R.id.invite_num);
        invite_wx = findViewById(R.id.invite_wx);
        invite_image = findViewById(R.id.invite_image);
        invite_rule = findViewById(R.id.invite_rule);
    }

    @Override
    protected void initView() {
        assignViews();
        mContext = this;
        txtTitle.setText(getString(R.string.my_friend));
        invite_refresh.setRefreshHeader(new RefreshHeader(this));
        invite_refresh.setHeaderHeight(50);
        invite_refresh.setOnRefreshListener(refreshLayout -> {
            // Clearing before the request makes the refreshed reply replace the list instead of
            // appending to old rows.
            page = 1;
            shareLists.clear();
            getUserInviteList();
        });
        invite_refresh.setOnLoadMoreListener(refreshLayout -> {
            // The page advances before the request, so the reply appends the next page to what is
            // already shown.
            page++;
            getUserInviteList();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        invite_rv.setLayoutManager(layoutManager);
        // The adapter holds shareLists itself, not a copy of its current rows.
        adapter = new InviteFriendAdapter(R.layout.item_invite, shareLists);
        invite_rv.setAdapter(adapter);
        // The three requests run independently and their replies can arrive in any order; each
        // case in onResponse only touches its own data.
        getRule();
        getUserInviteList();
        getImage();
    }

    private void getImage() {
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            // If getting the token throws, the exception is only printed and the request is sent
            // without a token.
            hashMap.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        // Tag 1164 routes the reply to the invite-code branch of onResponse.
        OkHttpUtil.getInstance().post(hashMap, Agent.SERVICE_URL + "/index.php?s=APIV1/Program/createUserInviteCode", 1164, this);
    }

    private void getRule() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The rule settings request sends an empty parameter map.
        OkHttpUtil.getInstance().post(hashMap, Agent.SERVICE_URL + "/index.php?s=APIV1/Member/getInviteSet", 1185, this);
    }

    private void getShareWX() {
        // code stays null until the 1164 reply succeeds; until then the request is sent again
        // and nothing is shared.
        if (code == null) {
            getImage();
            return;
        }
        // The bundled share picture is scaled to 450x360 and turned into bytes as the mini-program
        // thumbnail.
        Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_wx_image);
        //注意不要超过原本图片的大小
        Bitmap bitmap = Bitmap.createScaledBitmap(imgBitmap, 450, 360, true);
        // The description is left empty and the invite code is appended to the mini-program page
        // path as its code parameter.
        Utils.shareWxMiniProgram("找资源，发求助，就上黑猫会", "", StringUtil.bmpToByteArray(bitmap, true), "/page/minePage/pages/registerLogin/registerLogin?code=" + code);
    }

    private void getUserInviteList() {
        Log.e("loginUser", "" + HMAgent.get().getLoginUser());
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("token", HMAgent.get().getToken());
        } catch (NetException e) {
            e.printStackTrace();
        }
        // Page and size go as strings; each request asks for 10 entries.
        map.put("page", page + "");
        map.put("size", "10");
        OkHttpUtil.getInstance().post(map, Agent.SERVICE_URL + "/index.php?s=APIV1/Member/getUserInviteList", 1188, this);
    }

    @Override
    protected void setListener() {
        llTitleLeft.setOnClickListener(this);
        invite_wx.setOnClickListener(this);
        invite_rule.setOnClickListener(this);
        invite_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_wx:
                getShareWX();
                break;
            case R.id.invite_rule:
                // Both poster and rule actions silently ignore taps until ruleBean has arrived.
                if (ruleBean != null) {
                    new InviteDialog(this, ruleBean.getData().getRule().getContent()).show();
                }
                break;
            case R.id.invite_image:
                if (ruleBean != null) {
                    Intent intent = InviteImageActivity.getIntentContent(this, ruleBean.getData().getImage_list());
                    startActivity(intent);
                }
                break;
            case R.id.ll_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onResponse(int status, String info) {
        switch (status) {
            case 1185:
                //邀请规则
                ruleBean = GsonUtil.gson().fromJson(info, InviteRuleBean.class);
                break;
            case 1164:
                //获取邀请码
                InviteBean inviteBean = GsonUtil.gson().fromJson(info, InviteBean.class);
                // The code is kept only when the reply's own status is 0; any other status leaves
                // code null, so the next share tap requests it again.
                if (inviteBean.getStatus() == 0) {
                    code = inviteBean.getData().getCode();
                }
                break;
            case 1188:
                // Both spinners are stopped before parsing, so they end even when the reply's
                // status is not 0.
                invite_refresh.finishLoadMore();
                invite_refresh.finishRefresh();
                InviteListBean listBean = GsonUtil.gson().fromJson(info, InviteListBean.class);
                if (listBean.getStatus() == 0) {
                    LogUtil.dJson(listBean.getData());
                    // The invited count is shown with the number and unit in a blue font tag, e.g.
                    // a count of 3 renders as "已邀请" followed by blue "3人".
                    invite_num.setText(Html.fromHtml("已邀请<font color='#3C88EE'>" + listBean.getData().getCount() + "人</font>"));
                    // Rows are appended; after a refresh the list was cleared first, so it then
                    // holds only page 1.
                    shareLists.addAll(listBean.getData().getList().getList());
                    adapter.notifyDataSetChanged();
                    // The empty-state text depends on the accumulated list, not just this page.
                    if (shareLists.size() == 0) {
                        invite_null.setVisibility(View.VISIBLE);
                    } else {
                        invite_null.setVisibility(View.GONE);
                    }
                    // With totalPages 3, page 2 keeps load-more on and hides the footer; page 3
                    // turns load-more off and shows the footer.
                    if (page >= listBean.getData().getList().getTotalPages()) {
                        invite_refresh.setEnableLoadMore(false);
                        ll_invite_down.setVisibility(View.VISIBLE);
                    } else {
                        invite_refresh.setEnableLoadMore(true);
                        ll_invite_down.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }

    @Override
    protected void logOff() {

    }

    @Override
    protected void removedByShop() {

    }
}
