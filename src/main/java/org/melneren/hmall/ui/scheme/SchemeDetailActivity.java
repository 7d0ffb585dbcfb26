/*
 * Shows one scheme's detail screen for the id passed in the launching Intent, and re-requests that
 * detail from the presenter on every resume. The public setters render the response: header, tag
 * icons, title indent, info rows, images, like, collect and follow state, a VIP banner and the
 * main action button. The button's text and click action depend on the scheme type (1 or 2), its
 * price, its VIP-only flag, the login state and the user's VIP status. Paid type-1 schemes create
 * an order, then pay through WeChat or Alipay. Both success paths lead to checkPayResult, which
 * polls the order status through the shared mCreateOrderResponse and queryTimes until it succeeds,
 * fails or gives up.
 */
package org.melneren.hmall.ui.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.ruffian.library.widget.RImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.agent.HMAgent;
import org.melneren.hmall.agent.MyApplication;
import org.melneren.hmall.beans.AliPayResult;
import org.melneren.hmall.dialog.DownloadDialog;
import org.melneren.hmall.entity.CategoryInfo;
import org.melneren.hmall.entity.Pay;
import org.melneren.hmall.entity.PayResult;
import org.melneren.hmall.entity.PaymentTypeItem;
import org.melneren.hmall.entity.RecommendScheme;
import org.melneren.hmall.entity.SchemeEntity;
import org.melneren.hmall.entity.request.CreateOrderRequest;
import org.melneren.hmall.entity.response.GetSchemeDetailResponse;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.mine.PayResultActivity;
import org.melneren.hmall.ui.scheme.adapter.ImagesAdapter;
import org.melneren.hmall.ui.scheme.adapter.RecommendAdapter;
import org.melneren.hmall.ui.scheme.adapter.SchemeListAdapter;
import org.melneren.hmall.ui.scheme.adapter.TagsAdapter;
import org.melneren.hmall.ui.scheme.adapter.TasInfo;
import org.melneren.hmall.ui.utils.ApiUtils;
import org.melneren.hmall.ui.view.popupWindow.PaymentTypePopWindow;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.LogUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;
import org.melneren.hmall.wxapi.PayEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SchemeDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which start() stores the scheme id and initView reads it back.
     */
    public static final String EXTRA_DETAIL_ID = "extraDetailId";

    /**
     * Launches a new detail screen for the given id. Related-scheme and set-list taps also go
     * through here, so instances stack on top of each other.
     */
    public static void start(Context context, String detailId) {
        Intent intent = new Intent(context, SchemeDetailActivity.class);
        intent.putExtra(EXTRA_DETAIL_ID, detailId);
        context.startActivity(intent);
    }

    /**
     * Created with the field initializers, so it exists before initView and onResume use it.
     */
    private SchemeDetailSimplePresenter mSchemeDetailSimplePresenter = new SchemeDetailSimplePresenter(this);
    private String mDetailId;
    private TextView mTitleTv;
    private ImageView mTagVipIv;
    private ImageView mTagPPTIv;
    private ImageView mTagMFIv;
    /**
     * Grid of child schemes, filled only for a type-2 response that has a non-empty setlist.
     */
    RecyclerView mSetListRv;
    private RecyclerView mTagsRv;
    private TextView mConfirmTv;
    private RecyclerView mCommendRv;
    private TextView mZanTv;
    private TextView mCollectTv;
    private TextView mFollowTv;
    private ImageView mTagSFIv;
    /**
     * Attached once in initView; setRecommendList only swaps its data, so the click listener set
     * there stays valid.
     */
    private RecommendAdapter mRecommendAdapter = new RecommendAdapter(new ArrayList<>());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scheme_detail;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initView() {
        // EventBus is registered before the missing-extras check so that onDestroy's unregister
        // always has a matching register, even when the screen finishes at once.
        super.initView();
        EventBus.getDefault().register(this);

        // Without extras there is no scheme id to load, so the screen closes instead of requesting
        // a null id.
        if (null == getIntent().getExtras()) {
            finish();
            return;
        }

        mDetailId = getIntent().getExtras().getString(EXTRA_DETAIL_ID);

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mTitleTv = findViewById(R.id.tv_title);
        mTagVipIv = findViewById(R.id.iv_tag_vip);
        mTagPPTIv = findViewById(R.id.iv_tag_ppt);
        mTagMFIv = findViewById(R.id.iv_tag_mf);
        mTagSFIv = findViewById(R.id.iv_tag_sf);
        mTagsRv = findViewById(R.id.rv_tags);
        mConfirmTv = findViewById(R.id.tv_open_vip);
        mCommendRv = findViewById(R.id.rv_recommend);
        mSetListRv = findViewById(R.id.rv_set_list);
        // Two columns with 10dp spacing that includes the outer edges (the third argument to
        // GridSpacingItemDecoration).
        mSetListRv.setLayoutManager(new GridLayoutManager(this, 2));
        mSetListRv.addItemDecoration(new GridSpacingItemDecoration(2,
                SizeUtils.dp2px(10), true));
        findViewById(R.id.tv_more_scheme).setOnClickListener(v -> mSchemeDetailSimplePresenter.getRecommendList(mDetailId));
        findViewById(R.id.tv_more_img).setOnClickListener(v -> mSchemeDetailSimplePresenter.getMoreImg(mDetailId));
        mZanTv = findViewById(R.id.tv_zan);
        // Like, collect and follow share one rule: a logged-out tap goes to login and never
        // reaches the presenter.
        mZanTv.setOnClickListener(v -> {
            if (isLogin()) {
                mSchemeDetailSimplePresenter.likeScheme(mDetailId);
            } else {
                gotoLogin();
            }
        });

        mCollectTv = findViewById(R.id.tv_collect);
        mCollectTv.setOnClickListener(v -> {
            if (isLogin()) {
                mSchemeDetailSimplePresenter.collectScheme(mDetailId);
            } else {
                gotoLogin();
            }
        });

        mFollowTv = findViewById(R.id.tv_focus);
        mFollowTv.setOnClickListener(v -> {
            if (isLogin()) {
                mSchemeDetailSimplePresenter.focus();
            } else {
                gotoLogin();
            }
        });

        mTagsRv.setLayoutManager(new GridLayoutManager(this, 2));
        mCommendRv.setLayoutManager(new GridLayoutManager(this, 2));
        // A tapped recommendation opens another detail screen for its relate_id, stacked on top of
        // this one.
        mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            RecommendScheme scheme = mRecommendAdapter.getItem(position);

            if(null != scheme) {
                start(this, "" + scheme.relate_id);
            }
        });
        mCommendRv.setAdapter(mRecommendAdapter);

        // Each tap on a related scheme stacks another SchemeDetailActivity. Going back home
        // finishes every instance in the activity list, not only this one.
        findViewById(R.id.tv_back_home).setOnClickListener(v -> {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity instanceof SchemeDetailActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Entry point for a loaded detail. A null response or an empty title counts as nothing loaded,
     * and the view is left untouched. Type 1 asks the presenter for recommendations. Type 2 shows
     * its child list only when setlist is non-empty. Every updater then runs for both types and
     * branches on response.type itself.
     */
    public void setDetailResponse(GetSchemeDetailResponse response) {
        if (null == response || TextUtils.isEmpty(response.title)) {
            return;
        }

        if (1 == response.type) {
            mSchemeDetailSimplePresenter.getRecommendList(mDetailId);
        } else if(2 == response.type && null != response.setlist && !response.setlist.isEmpty()) {
            setSetList(response.setlist);
        }

        setHeadBg(response);
        setTagAndTitle(response);
        setImages(response, true);
        updateLike(response);
        updateCollect(response);
        updateFollow(response);
        updateConfirm(response);
        updateVipGuid(response);
    }

    private void setSetList(List<SchemeEntity> setlist) {
        // Shows the set-list block and writes the count twice: in the header as "共N个方案" and in the
        // tips label as "N个方案". For example, 3 entries give "共3个方案".
        findViewById(R.id.ll_set_list).setVisibility(View.VISIBLE);
        TextView setListTv = findViewById(R.id.tv_set_list);
        TextView tipsTv = findViewById(R.id.tv_set_list_tips);
        tipsTv.setVisibility(View.VISIBLE);
        setListTv.setText("共" + setlist.size() + "个方案");
        tipsTv.setText(setlist.size() + "个方案");

        // A new adapter is built on each call, so a repeated response replaces the grid contents
        // instead of appending to them.
        SchemeListAdapter schemeListAdapter = new SchemeListAdapter(0);
        schemeListAdapter.setWithoutJing(true);
        mSetListRv.setAdapter(schemeListAdapter);

        // Tapping a child scheme opens its own detail screen, keyed by the entity id as a string.
        schemeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SchemeEntity entity = schemeListAdapter.getItem(position);
                start(SchemeDetailActivity.this, entity.id + "");
            }
        });

        schemeListAdapter.setNewData(setlist);
    }

    private void setHeadBg(GetSchemeDetailResponse response) {
        RImageView headBg = findViewById(R.id.iv_hj);
        // Only type 2 shows the cover image header; every other type hides it.
        if (2 == response.type) {
            headBg.setVisibility(View.VISIBLE);
            GlideUtil.show(this, response.cover_img, headBg, GlideUtil.options());
        } else {
            headBg.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all four image views to GONE first, so a call with different data or a different
     * hasMore never leaves stale visibility behind. Type 2 keeps them all hidden. For other types,
     * hasMore drives the "more" button and its mask, and the image list appears only when imgs is
     * non-empty.
     */
    public void setImages(GetSchemeDetailResponse response, boolean hasMore) {
        findViewById(R.id.cl_images).setVisibility(View.GONE);
        findViewById(R.id.tv_more_img).setVisibility(View.GONE);
        findViewById(R.id.tv_more_img_tips).setVisibility(View.GONE);
        findViewById(R.id.iv_more_mask).setVisibility(View.GONE);

        if (2 == response.type) {
            return;
        }

        if(hasMore) {
            findViewById(R.id.tv_more_img).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_more_mask).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_more_img).setVisibility(View.GONE);
            findViewById(R.id.iv_more_mask).setVisibility(View.GONE);
        }

        if (null != response.imgs && !response.imgs.isEmpty()) {
            findViewById(R.id.cl_images).setVisibility(View.VISIBLE);
            if (hasMore) {
                findViewById(R.id.tv_more_img).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.tv_more_img_tips).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = findViewById(R.id.rv_img);
            // A vertical list holding one adapter built from the response's image list.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImagesAdapter imagesAdapter = new ImagesAdapter(response.imgs);
            recyclerView.setAdapter(imagesAdapter);
        }
    }

    /**
     * Works out how far the title's first line is indented so it clears the tag icons drawn beside
     * it. It adds 36dp for a ppt/pptx/pdf icon, 30dp for each other visible tag and 5dp of padding
     * when any tag shows.
     */
    public void setTagAndTitle(GetSchemeDetailResponse response) {
        float currentSize = 0;
        boolean hasTag = false;

        // Format matching ignores case. "PDF" gets the pdf icon; "ppt" and "pptx" share the ppt
        // icon.
        if ("ppt".equalsIgnoreCase(response.format) || "pptx".equalsIgnoreCase(response.format) ||
                "pdf".equalsIgnoreCase(response.format)) {
            hasTag = true;
            currentSize += 36;
            if ("pdf".equalsIgnoreCase(response.format)) {
                mTagPPTIv.setImageResource(R.drawable.ic_pdf);
            } else {
                mTagPPTIv.setImageResource(R.drawable.ic_ppt);
            }
            mTagPPTIv.setVisibility(View.VISIBLE);
        } else {
            mTagPPTIv.setVisibility(View.GONE);
        }

        if (response.vip_only == 1) {
            hasTag = true;
            currentSize += 30;
            mTagVipIv.setVisibility(View.VISIBLE);
        } else {
            mTagVipIv.setVisibility(View.GONE);
        }

        // The free and paid tags are mutually exclusive and both need vip_only != 1. Price 0
        // selects free and price > 0 selects paid. A negative price shows neither, so it adds no
        // width.
        if (response.price == 0 && response.vip_only != 1) {
            hasTag = true;
            currentSize += 30;
            mTagMFIv.setVisibility(View.VISIBLE);
        } else {
            mTagMFIv.setVisibility(View.GONE);
        }

        if (response.price > 0 && response.vip_only != 1) {
            hasTag = true;
            currentSize += 30;
            mTagSFIv.setVisibility(View.VISIBLE);
        } else {
            mTagSFIv.setVisibility(View.GONE);
        }

        // Worked example: format "pdf", vip_only 0, price 0 gives 36 + 30 + 5 = 71dp. Format "doc"
        // with vip_only 1 gives 30 + 5 = 35dp.
        if(hasTag) {
            currentSize = currentSize + 5;
        }

        // Type 2 hides the whole tag row, so the indent is reset to zero regardless of the tags
        // counted above.
        if(2 == response.type) {
            findViewById(R.id.ll_tag).setVisibility(View.GONE);
            currentSize = 0;
        }

        SpannableString spannableString = new SpannableString(response.title);
        // Utils.dp2px converts the dp total to pixels. The margin applies to the first line only
        // (rest 0), and the span covers the whole title.
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(Utils.dp2px(this, currentSize), 0);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTitleTv.setText(spannableString);

        // The info rows are built in a fixed order: category, then two secondary categories (type
        // 1 only), then format and size for every type, then view and download counts for type 2.
        // Missing values still add a row with an empty value, so the layout keeps its shape.
        ArrayList<TasInfo> tasInfoList = new ArrayList<>();
        if (response.type == 1) {
            if (null != response.category_id && !TextUtils.isEmpty(response.category_id.name)) {
                tasInfoList.add(new TasInfo("方案类型:", response.category_id.name));
            } else {
                tasInfoList.add(new TasInfo("方案类型:", ""));
            }
        }
        // When category_two is null, neither secondary row is added. When it is empty, the first
        // placeholder is added. When it has fewer than two entries, the second placeholder is
        // added. Entries whose getFirst() is null add no row at all.
        if (response.type == 1 && null != response.category_two) {
            if (null != response.category_two && !response.category_two.isEmpty()) {
                CategoryInfo categoryInfo = response.category_two.get(0);
                if (null != categoryInfo.getFirst()) {
                    tasInfoList.add(new TasInfo(categoryInfo.name + ":", categoryInfo.getFirst().name));
                }
            } else {
                tasInfoList.add(new TasInfo("行业类型:", ""));
            }
            if (null != response.category_two && response.category_two.size() > 1) {
                CategoryInfo categoryInfo = response.category_two.get(1);
                if (null != categoryInfo.getFirst()) {
                    tasInfoList.add(new TasInfo(categoryInfo.name + ":", categoryInfo.getFirst().name));
                }
            } else {
                tasInfoList.add(new TasInfo("活动类型:", ""));
            }
        }
        // The format value is pink for type 1 and black otherwise, whether it is present or empty.
        if (!TextUtils.isEmpty(response.format)) {
            tasInfoList.add(new TasInfo("文件格式:", response.format,
                    response.type == 1 ? R.color.colorFF3672 : R.color.black));
        } else {
            tasInfoList.add(new TasInfo("文件格式:", "", response.type == 1 ? R.color.colorFF3672 : R.color.black));
        }
        // Size is printed with an "M" suffix, for example 12 becomes "12M". Zero or negative sizes
        // show an empty value.
        if (response.size > 0) {
            tasInfoList.add(new TasInfo("文件大小:", response.size + "M"));
        } else {
            tasInfoList.add(new TasInfo("文件大小:", ""));
        }

        if(2 == response.type) {
            if (response.view_num > 0) {
                tasInfoList.add(new TasInfo("查看次数:", response.view_num + ""));
            } else {
                tasInfoList.add(new TasInfo("查看次数:", ""));
            }
            if (response.download_num > 0) {
                tasInfoList.add(new TasInfo("下载次数:", response.download_num + ""));
            } else {
                tasInfoList.add(new TasInfo("下载次数:", ""));
            }
        }

        TagsAdapter tagsAdapter = new TagsAdapter(tasInfoList);
        mTagsRv.setAdapter(tagsAdapter);

        // Author avatar and name are set only when the response carries a user.
        if(null != response.user) {
            GlideUtil.show(SchemeDetailActivity.this, response.user.getHeadimgurl(),
                    findViewById(R.id.userAvatar), GlideUtil.options());
            ((TextView) findViewById(R.id.tv_name)).setText(response.user.getNickname());

            findViewById(R.id.userAvatar).setOnClickListener(v -> {
                // The user id arrives as a string. If it does not parse as an int, the exception
                // is caught and the tap does nothing.
                try {
                   SchemeUserIndexActivity.start(this, Integer.parseInt(response.user.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Makes the recommendation section visible and replaces the adapter's data with the given
     * list.
     */
    public void setRecommendList(ArrayList<RecommendScheme> data) {
        findViewById(R.id.ll_recommend).setVisibility(View.VISIBLE);
        mRecommendAdapter.setNewData(data);
    }

    /**
     * The like button appears only for type 1. is_like == 1 picks the filled icon and the "已点赞"
     * text; any other value shows the unliked state.
     */
    public void updateLike(GetSchemeDetailResponse response) {
        if(1 == response.type) {
            mZanTv.setVisibility(View.VISIBLE);
        } else {
            mZanTv.setVisibility(View.GONE);
        }
        mZanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, (1 == response.is_like) ?
                R.drawable.ic_zan_y : R.drawable.ic_zan_n, 0, 0);
        mZanTv.setText((1 == response.is_like) ? "已点赞" : "点赞");
    }

    /**
     * Same pattern as updateLike, driven by is_collect: visible only for type 1, with the filled
     * icon and text when is_collect == 1.
     */
    public void updateCollect(GetSchemeDetailResponse response) {
        if(1 == response.type) {
            mCollectTv.setVisibility(View.VISIBLE);
        } else {
            mCollectTv.setVisibility(View.GONE);
        }
        mCollectTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, (1 == response.is_collect) ?
                R.drawable.ic_colloect_y : R.drawable.ic_collect_n, 0, 0);
        mCollectTv.setText((1 == response.is_collect) ? "已收藏" : "收藏");
    }

    /**
     * Followed and not-followed swap the fill and the text colour. A followed state draws pink
     * text on a white pill; otherwise it draws white text on a pink pill.
     */
    public void updateFollow(GetSchemeDetailResponse response) {
        mFollowTv.setText((1 == response.is_follow) ? "已关注" : "关注");
        mFollowTv.setBackgroundResource((1 == response.is_follow) ? R.drawable.shape_ffffff_r45_ff3672
                : R.drawable.shape_ff3672_r45);
        mFollowTv.setTextColor(getResources().getColor((1 == response.is_follow) ? R.color.colorFF3672
                : R.color.white));
    }

    /**
     * The VIP promotion banner is only for paid, non-VIP-only schemes. It stays hidden for those
     * too when a logged-in user already has scheme VIP. Otherwise it opens the VIP screen on tap
     * and shows the scheme count, discount and saving from the response.
     */
    private void updateVipGuid(GetSchemeDetailResponse response) {
        LinearLayout headLl = findViewById(R.id.ll_guid_vip);
        TextView tipsTv = findViewById(R.id.tv_guid_tips);

        if(response.vip_only == 1 || response.price <= 0) {
            headLl.setVisibility(View.GONE);
        } else {
            if(isLogin() && HMAgent.get().getLoginUser().getVip().getScheme().hasVip()) {
                headLl.setVisibility(View.GONE);
            } else {
                headLl.setVisibility(View.VISIBLE);
                headLl.setOnClickListener(v -> OpenVipActivity.start(this, false));

                tipsTv.setText(String.format("%s份VIP方案免费下载\r\n付费方案享%s折，立减%s元",
                        response.vip_shceme_num, response.vip_discount, response.vip_discount_amount));
            }
        }
    }

    /**
     * Decides the main button for each case. For type 1 there are three branches: free (not
     * VIP-only, price <= 0), VIP-only free (price <= 0) and paid (not VIP-only, price > 0). When
     * vip_only == 1 and price > 0, no branch matches and the button keeps its previous text and
     * listener. Type 2 branches on subscribe.
     */
    public void updateConfirm(GetSchemeDetailResponse response) {
        if(1 == response.type) {
            if (response.vip_only != 1 && response.price <= 0) {
                mConfirmTv.setText("免费下载");
                // The login check runs at tap time, not at render time, so logging in later works
                // without re-rendering.
                mConfirmTv.setOnClickListener(v -> {
                    if (isLogin()) {
                        mSchemeDetailSimplePresenter.startDownload(mDetailId, response.type);
                    } else {
                        gotoLogin();
                    }
                });
            }

            if (response.vip_only == 1 && response.price <= 0) {
                mConfirmTv.setText("开通VIP");
                findViewById(R.id.tv_open_vip_mf).setVisibility(View.VISIBLE);
                // Login state is read at render time here. onResume fetches the detail again, so
                // the button is rebuilt after the user returns from login or VIP purchase.
                if (isLogin()) {
                    if (HMAgent.get().getLoginUser().getVip() != null &&
                            HMAgent.get().getLoginUser().getVip().getScheme().hasVip() &&
                            1 == response.is_download) {
                        mConfirmTv.setText("下载方案");
                        mConfirmTv.setOnClickListener(v -> {
                            mSchemeDetailSimplePresenter.startDownload(mDetailId, response.type);
                        });
                    } else {
                        mConfirmTv.setOnClickListener((v) -> {
                            OpenVipActivity.start(this, false);
                        });
                    }
                } else {
                    mConfirmTv.setOnClickListener(v -> {
                        gotoLogin();
                    });
                }
            }

            // Paid scheme: a scheme already downloadable (is_download == 1) offers download.
            // Otherwise the button shows vip_price to scheme-VIP users and price to everyone else,
            // and its tap opens the payment type picker.
            if (response.vip_only != 1 && response.price > 0) {
                if (isLogin()) {
                    if (1 == response.is_download) {
                        mConfirmTv.setText("下载方案");
                        mConfirmTv.setOnClickListener(v -> {
                            mSchemeDetailSimplePresenter.startDownload(mDetailId, response.type);
                        });
                    } else {
                        if (HMAgent.get().getLoginUser().getVip().getScheme().hasVip()) {
                            mConfirmTv.setText(String.format("¥%s元立即购买", response.vip_price));
                        } else {
                            mConfirmTv.setText(String.format("¥%s元立即购买", response.price));
                        }
                        
                        mConfirmTv.setOnClickListener(v -> {
                            // The picker's callback creates the order, keyed by the scheme id and
                            // the chosen payment type. A successful order is stored in
                            // mCreateOrderResponse before paying, because checkPayResult and
                            // startToResult both read it afterwards.
                            PaymentTypePopWindow paymentTypePopWindow = new PaymentTypePopWindow(this,
                                    HMAgent.get().getLoginUser().getVip().getScheme().hasVip() ?
                                            response.vip_price : response.price + "",
                                    response.title, (item) -> {
                                showLoadingDialog();
                                HttpUtil.postJson(ApiUtils.getApi2("scheme/buy/order"), this,
                                        new CreateOrderRequest(response.id + "", item.typeId),
                                        new OnResponseListener<Pay>() {
                                            @Override
                                            public void onSuccess(String message, Pay entity) {
                                                if (null != entity) {
                                                    mCreateOrderResponse = entity;
                                                    // Only the WeChat and Alipay type ids start a
                                                    // payment; any other typeId does nothing after the
                                                    // order is created.
                                                    if (item.typeId == PaymentTypeItem.PAYMENT_WECHAT) {
                                                        wxPay(entity);
                                                    } else if (item.typeId == PaymentTypeItem.PAYMENT_ALI) {
                                                        aliPay(entity.getOrderString());
                                                    }
                                                } else {
                                                    toast("创建订单失败，请重试！");
                                                }
                                            }

                                            @Override
                                            public void anyhow() {
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onFailure(int code, String message, String json) {
                                                AlertUtil.singleToast(message);
                                            }
                                        });
                            });
                            paymentTypePopWindow.showAsDropDown(findViewById(R.id.cl_parent));
                        });
                    }
                } else {
                    // Logged-out users see the full price, since their VIP status is unknown, and
                    // a tap sends them to login.
                    mConfirmTv.setText(String.format("¥%s元立即购买", response.price));
                    mConfirmTv.setOnClickListener(v -> {
                        gotoLogin();
                    });
                }
            }
        } else if(2 == response.type) {
            // For type 2, subscribe == 0 is a download offer: a scheme-VIP user downloads
            // directly, and anyone else is sent to buy VIP. The label says "VIP会员免费" for VIP-only
            // schemes and "免费下载" otherwise.
            if(0 == response.subscribe) {
                mConfirmTv.setText(response.vip_only == 1 ? "VIP会员免费" : "免费下载");
                mConfirmTv.setOnClickListener(v -> {
                    if(isLogin()) {
                        if(HMAgent.get().getLoginUser().getVip() != null &&
                                HMAgent.get().getLoginUser().getVip().getScheme().hasVip()) {
                            mSchemeDetailSimplePresenter.startDownload(mDetailId, response.type);
                        } else {
                            OpenVipActivity.start(this, false);
                        }
                    } else {
                        gotoLogin();
                    }
                });
            } else if(1 == response.subscribe) {
                if (response.vip_only == 1) {
                    mConfirmTv.setText("开通VIP");
                    findViewById(R.id.tv_open_vip_mf).setVisibility(View.VISIBLE);
                    if (isLogin()) {
                        if (HMAgent.get().getLoginUser().getVip() != null &&
                                HMAgent.get().getLoginUser().getVip().getScheme().hasVip()) {
                            mConfirmTv.setText("下载方案");
                            mConfirmTv.setOnClickListener(v -> {
                                mSchemeDetailSimplePresenter.startDownload(mDetailId, response.type);
                            });
                        } else {
                            mConfirmTv.setOnClickListener((v) -> {
                                OpenVipActivity.start(this, false);
                            });
                        }
                    } else {
                        mConfirmTv.setOnClickListener(v -> {
                            gotoLogin();
                        });
                    }
                } else {
                    mConfirmTv.setText(1 == response.is_subscribe ? "取消订阅" : "+订阅");
                    mConfirmTv.setOnClickListener(v -> {
                        if(isLogin()) {
                            mSchemeDetailSimplePresenter.subscribe(mDetailId);
                        } else {
                            gotoLogin();
                        }
                    });
                }
            }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string reaches aliPayHandler as message what = 1, back on the thread that created the
     * handler.
     */
    final void aliPay(final String payInfo) {
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(SchemeDetailActivity.this);
            String resultStr = alipay.pay(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = resultStr;
            aliPayHandler.sendMessage(msg);
        };
        // 在子线程中执行支付
        new Thread(payRunnable).start();
    }

    /**
     * The order from the last successful create call. Null until one exists, which makes
     * checkPayResult return without polling.
     */
    Pay mCreateOrderResponse;

    /**
     * Created with the activity's field initializers, so it is bound to that thread's looper. Only
     * what == 1 is handled.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult payResult = new AliPayResult((String) msg.obj);

                    LogUtil.dJson(payResult);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The counter is reset before the first query so each payment gets a fresh
                        // set of attempts.
                        queryTimes = 0;
                        showProgressDialog("查询支付状态中...");
                        checkPayResult();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 8000 and 6001 each get their own toast; every other status is
                            // reported as a failure. Only 9000 starts polling.
                            toast("支付结果确认中");
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                toast("操作已取消");
                            } else {
                                toast("支付失败");
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Holds the delayed polling callbacks so they can be removed together once a final status
     * arrives.
     */
    private Handler handler = new Handler();
    /**
     * Number of status queries already sent for the current payment. Reset to 0 by both payment
     * success paths.
     */
    private int queryTimes = 0;

    private void checkPayResult() {
        // Both the Alipay and WeChat success paths land here, and polling needs the order created
        // in the buy flow; without it there is no order id to query. A destroyed screen polls
        // no more.
        if(null == mCreateOrderResponse || isDestroyed()) {
            return;
        }

        // Allows up to five queries about 2 seconds apart. After the fifth has completed, the next
        // scheduled call sees queryTimes == 5, closes the dialog and sends the user to customer
        // service instead of querying again.
        if (queryTimes >= 5) {
            dismissProgressDialog();
            AlertUtil.customerService(SchemeDetailActivity.this);
        } else {
            queryTimes = queryTimes + 1;
            HttpUtil.get("order?orderid=" + mCreateOrderResponse.getOrderid(), SchemeDetailActivity.this, new OnResponseListener<PayResult>() {
                @Override
                public void onSuccess(String message, PayResult entity) {
                    // Status 2 ends polling as a purchase success and opens the result screen. Any
                    // status other than 1 or 2 ends polling with the server message.
                    if (entity.getStatus() == 1) {
                        // 仍在处理中，由 anyhow() 继续轮询
                    } else if (entity.getStatus() == 2) {
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                        Toast.makeText(mActivity, "购买成功", Toast.LENGTH_SHORT).show();
                        startToResult();
                    } else {
                        toast(message);
                        dismissProgressDialog();
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                @Override
                public void onFailure(int code, String message, String json) {
                }

                @Override
                public void anyhow() {
                    // Each completed query schedules the next check 2 seconds later.
                    // checkPayResult itself stops when the screen is gone or the attempt limit is
                    // reached.
                    handler.postDelayed(() -> checkPayResult(), 2000);
                }
            }, true);
        }
    }

    /**
     * Copies the server-signed fields from the order into a WeChat PayReq and sends it through the
     * app-wide API instance. The result arrives later as a PayEvent.
     */
    final void wxPay(Pay response) {
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackageX();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();

        MyApplication.mWechatApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail on every resume, including the first one after initView, so the
        // button and the like and collect state are rebuilt after the user returns from other
        // screens.
        mSchemeDetailSimplePresenter.getSchemeDetail(mDetailId);
        // The presenter's page state is cleared on each resume along with the reload.
        mSchemeDetailSimplePresenter.clearPage();
    }

    /**
     * Receives the WeChat payment result over EventBus. This screen is registered in initView and
     * unregistered in onDestroy.
     */
    @Subscribe
    public void onPayEvent(PayEvent event) {
        int code = event.getCode();
        switch (code) {
            // A WeChat success starts the same bounded status polling as Alipay's 9000 result.
            case BaseResp.ErrCode.ERR_OK:
                queryTimes = 0;
                showProgressDialog("查询支付状态中...");
                checkPayResult();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toast("取消支付");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            // Auth denied, communication errors, send failures, unsupported requests and any
            // unknown code all share the generic failure toast.
            default:
                toast("支付失败");
                break;
        }
    }

    /**
     * Opens the payment result screen with the order's pay price as a double. A price string that
     * does not parse leaves 0.0, for example "abc" gives 0.0, and the screen still opens.
     */
    private void startToResult() {
        Intent intent = new Intent(this, PayResultActivity.class);
        double price = 0;
        try {
            price = Double.parseDouble(mCreateOrderResponse.getPay_price());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("price", price);
        intent.putExtra("title", "付款成功");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the download dialog for the given scheme id and type, added to this activity's
     * fragment manager with an empty tag.
     */
    public void showDownloadPopWindow(String detailId, int type) {
        DownloadDialog downloadDialog = new DownloadDialog(detailId, type);
        downloadDialog.show(getSupportFragmentManager(), "");
    }
}
