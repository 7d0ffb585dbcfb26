/*
 * Drives the discovery feed list: a fixed header view sits above posts, and getItemViewType picks
 * each post's layout from its video URL and image count, with an optional empty row or no-more
 * footer after them. setData, addData, setNoMoreData and clearData change the list and the
 * showEmpty and showNoMore flags together, and they switch the refresh layout's load-more on or
 * off so paging stops once a page comes back short. Holders read their post from data at adapter
 * position minus one and open the shop, resource, video or gallery screens. They send like, unlike
 * and shield requests through HttpUtil after first updating the row locally.
 */
package org.melneren.hmall.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Discovery;
import org.melneren.hmall.ui.base.BaseActivity;
import org.melneren.hmall.ui.cathouse3.store.IndexActivity;
import org.melneren.hmall.ui.index.GalleryActivity;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.index.VideoActivity;
import org.melneren.hmall.ui.view.MyImageView;
import org.melneren.hmall.util.AlertUtil;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.HttpUtil;
import org.melneren.hmall.util.Utils;
import org.melneren.hmall.util.callback.OnResponseListener;

/**
 * Feed adapter. Position 0 is always the external header view, and feed items follow at position
 * minus one. View types are 0 for the header, 1 to 9 for the image count, 10 for video, 11 for
 * empty, 12 for the no-more footer and 13 for a text-only item.
 */
public class DiscoveryAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Discovery> data;
    /**
     * Indexed by view type minus one: types 1 to 9 pick the layout for that many images, type 10
     * picks the video layout, and type 13 reuses index 0.
     */
    private int[] layoutIds = {R.layout.item_discovery1, R.layout.item_discovery2, R.layout.item_discovery3,
            R.layout.item_discovery4, R.layout.item_discovery5, R.layout.item_discovery6, R.layout.item_discovery7,
            R.layout.item_discovery8, R.layout.item_discovery9, R.layout.item_discovery10};
    /**
     * Header shown at position 0; this single view instance backs the type 0 holder.
     */
    private View vCatHouse;
    private SmartRefreshLayout refreshLayout;
    /**
     * When the list is empty, showEmpty decides whether an empty row follows the header; when it
     * has posts, showNoMore adds the footer row after the last one.
     */
    private boolean showEmpty = false;
    private boolean showNoMore = false;
    /**
     * Slot i is looked up in VH and tagged with index i, so a tap on imageView3 opens the gallery
     * at index 2.
     */
    private int[] imageViewIds = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
            R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9};
    /**
     * Shared by every holder, so while one like or unlike request is in flight, all like taps in
     * the feed are ignored until its anyhow callback clears the flag.
     */
    private boolean isLikeRequesting = false;
    private RequestOptions options;
    /**
     * At most one shield popup exists at a time; the field is cleared on dismiss so the next
     * popupWindow call starts fresh.
     */
    private PopupWindow pwShield;

    public DiscoveryAdapter(Context context, SmartRefreshLayout refreshLayout, View cathouseIndexView){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vCatHouse = cathouseIndexView;
        this.refreshLayout = refreshLayout;
        data = new ArrayList<>();
        options = GlideUtil.options();
    }

    public List<Discovery> getData() {
        return data;
    }

    /**
     * Keeps the given list by reference, so later removals in popupWindow act on that same list. A
     * page is taken as 10 posts: for example, 7 posts set showNoMore and turn load-more off, while
     * 10 or more keep load-more on.
     */
    public void setData(List<Discovery> data){
        this.data = data;
        if(data.size() == 0){
            showEmpty = true;
            showNoMore = false;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showEmpty = false;
            //不足10条 说明没有更多了
            if(data.size() < 10){
                showNoMore = true;
                refreshLayout.setEnableLoadMore(false);
            } else {
                showNoMore = false;
                refreshLayout.setEnableLoadMore(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The size check looks at the page just appended, not the total: adding 4 posts to 20 shows
     * the footer and stops loading, while a full page of 10 leaves the load-more switch as it was.
     */
    public void addData(List<Discovery> data){
        this.data.addAll(data);
        //不足10条 说明没有更多了
        if(data.size() < 10){
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the footer row without touching the list and switches load-more off.
     */
    public void setNoMoreData(){
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, after which getItemCount returns 2: the header plus the
     * empty row.
     */
    public void clearData(){
        showEmpty = true;
        showNoMore = false;
        data.clear();
        notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Shows the shield menu for one post, shifted up 67dp against the anchor. Confirming in the
     * dialog removes every loaded post from shopId, refreshes through setData and then posts the
     * shop id to publish/shield with no response listener.
     */
    private void popupWindow(View enchor,final int shopId) {
        // Any popup still showing is dismissed first, so two never stack.
        if (pwShield != null) {
            if (pwShield.isShowing()) {
                pwShield.dismiss();
            }
            pwShield = null;
        }

        View view = inflater.inflate(R.layout.popup_window_shield2, null);
        view.findViewById(R.id.tvShield).setOnClickListener(v -> {
            pwShield.dismiss();
            AlertUtil.dialog2(context, "确定屏蔽该公司店铺吗？", v1 -> {
                //移除数据
                Iterator<Discovery> it = data.iterator();
                while (it.hasNext()){
                    Discovery d = it.next();
                    if(d.getShop_id() == shopId){
                        it.remove();
                    }
                }
                // setData recomputes the flags from the shorter list: if 12 posts drop to 9,
                // showNoMore turns on and load-more is disabled.
                setData(data);

                //请求接口
                Map<String,Object> map = new HashMap<>();
                map.put("shop_id",shopId);
                HttpUtil.postJson("publish/shield",context,map,null);
            });
        });
        pwShield = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // close it.
        pwShield.setFocusable(true);
        pwShield.setOutsideTouchable(true);
        pwShield.showAsDropDown(enchor,0,- Utils.dp2px(context,67.0F));

        // Clears the reference on every dismissal, including the one triggered by tapping
        // tvShield.
        pwShield.setOnDismissListener(() -> {
            pwShield = null;
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the externally supplied view instead of inflating a new one.
        if(viewType == 0){
            return new RecyclerView.ViewHolder(vCatHouse) {};
        } else {
            if(viewType == 11){
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_discovery_empty,parent,false)) {};
            }
            if(viewType == 12){
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_no_more_data,parent,false)) {};
            }
            if(viewType == 13){
                //纯文字 借用单图布局并隐藏图片
                View view = inflater.inflate(layoutIds[0],parent,false);
                View img = view.findViewById(R.id.imageView1);
                if(img != null) img.setVisibility(View.GONE);
                // A VH is still used, so onBindViewHolder fills name, content, like and resource
                // views for text-only posts as for any other post.
                return new VH(view);
            }
            // Only types 1 to 10 reach this line. An item with 0 images that is not a video
            // gives type 13 instead.
            View view = inflater.inflate(layoutIds[viewType-1],parent,false);
            return new VH(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the same rules decide both the layout and
        // what gets bound.
        int viewType = getItemViewType(position);
        // Header, empty and footer rows carry no post data; every other type was created as a VH,
        // so the cast holds.
        if(viewType == 0 || viewType == 11 || viewType == 12)return ;
        VH vh = (VH) holder;
        //位置0是头部视图 数据下标要减1
        int positon2 = position - 1;
        Discovery discovery = data.get(positon2);
        // getShop() is dereferenced directly, so every post in the list needs a shop.
        GlideUtil.show(context,discovery.getShop().getLogo(),vh.ivLogo,options);
        vh.tvName.setText(discovery.getShop().getName());
        vh.tvContent.setText(discovery.getContent());

        //显示内容  有视频 显示视频封面 否则显示图片
        ArrayList<String> imgs = discovery.getImgs();
        // Video posts show only their first image as the cover, so imgs needs at least one entry
        // for type 10.
        if(viewType == 10){
            GlideUtil.show(context,imgs.get(0),vh.ivCover,options);
        } else { //图文
            // Exactly as many slots as there are images get loaded.
            for (int i = 0; i < imgs.size(); i++) {
                GlideUtil.show(context,discovery.getImgs().get(i),vh.imageViews[i],options);
            }
        }

        vh.tvLike.setText(String.valueOf(discovery.getLike_num()));
        // An is_like of 1 means liked; any other value shows the not-liked icon.
        if(discovery.getIs_like() == 1){
            vh.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan, 0, 0, 0);
        } else {
            vh.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan2, 0, 0, 0);
        }

        Discovery.ResourceBean rb = discovery.getResource();
        // All four resource views are set on every bind because a recycled holder may still carry
        // the previous post's visibility.
        if(rb != null){
            vh.vRes.setVisibility(View.VISIBLE);
            vh.tvRes1.setVisibility(View.VISIBLE);
            vh.tvRes2.setVisibility(View.VISIBLE);
            vh.ivRes.setVisibility(View.VISIBLE);

            vh.tvRes2.setText(rb.getName());
            GlideUtil.show(context,rb.getCover_url(),vh.ivRes,options);
        } else {
            vh.vRes.setVisibility(View.GONE);
            vh.tvRes1.setVisibility(View.GONE);
            vh.tvRes2.setVisibility(View.GONE);
            vh.ivRes.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Examples: an empty list gives 2 with showEmpty (header plus empty row) and 1 without it;
        // 15 posts give 17 with showNoMore (header, 15 posts, footer) and 16 without it.
        if (data.size() == 0){//没有数据时 显示头部和空数据view
            return showEmpty ? 2 : 1;
        } else {
            return showNoMore ? data.size() + 2 : data.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)return 0;
        // With no posts, every position after the header is the empty row.
        if(data.size() == 0)return 11;

        if(showNoMore){
            // Positions 1 to size are posts, and the one after them is the footer: with 15 posts,
            // position 16 returns 12.
            if(position <= data.size()){
                Discovery discovery = data.get(position - 1);
                // A non-empty video URL takes priority over images, so a post with a video and 3
                // images is type 10; without a video, 0 images give 13 and any other count is
                // returned as the type.
                if(discovery.getVideo_url() != null && !discovery.getVideo_url().equals("")){
                    return 10;
                } else {
                    return discovery.getImgs().size() == 0 ? 13 : discovery.getImgs().size();
                }
            } else {
                return 12;
            }
        } else {
            Discovery discovery = data.get(position - 1);
            if(discovery.getVideo_url() != null && !discovery.getVideo_url().equals("")){
                return 10;
            } else {
                return discovery.getImgs().size() == 0 ? 13 : discovery.getImgs().size();
            }
        }
    }

    /**
     * Holds the views of every post layout. Fields whose id is missing from the inflated layout
     * stay null, and the constructor uses this to tell layouts with ivCover from image layouts.
     * Click handlers are attached once here and find the current post at tap time through
     * getAdapterPosition.
     */
    final class VH extends RecyclerView.ViewHolder {
        ImageView ivMenu;//右上角3点
        RoundedImageView ivLogo;//头像 所属店铺的logo
        TextView tvName,tvContent,tvLike,tvRes1,tvRes2;
        View vRes;
        //封面 显示封面才有值
        RoundedImageView ivCover;
        //视频封面
        ImageView ivCover2;
        //多张图
        MyImageView[] imageViews;
        //关联资源封面
        ImageView ivRes;

        public VH(View itemView) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvName = itemView.findViewById(R.id.tvName);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivCover2 = itemView.findViewById(R.id.ivCover2);

            ivRes = itemView.findViewById(R.id.ivRes);
            tvRes1 = itemView.findViewById(R.id.tvRes1);
            vRes = itemView.findViewById(R.id.vRes);
            tvRes2 = itemView.findViewById(R.id.tvRes2);

            tvLike = itemView.findViewById(R.id.tvLike);

            View.OnClickListener listener = v -> {
                // getAdapterPosition returns -1 while the holder has no known position, so the tap
                // is dropped; otherwise the position minus one skips the header.
                int position = getAdapterPosition();
                if (position < 0) return;
                Discovery item = data.get(position-1);
                //点击了头像  名称
                Intent intent = new Intent(context, IndexActivity.class);
                intent.putExtra("shopId",item.getShop_id());
                context.startActivity(intent);
                AnalysisTask.create("发现", 2).addEventName("店铺").addEventValue(String.valueOf(item.getShop_id())).report();
            };

            //点击了头像 店铺名称  查询对应的店铺 并跳转
            ivLogo.setOnClickListener(listener);
            tvName.setOnClickListener(listener);

            //点击关联资源 跳转
            vRes.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                // This handler can only fire through vRes, which onBindViewHolder makes visible
                // only when getResource() is non-null.
                Discovery item = data.get(position-1);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid",item.getResource().getId());
                context.startActivity(intent);
                AnalysisTask.create("发现",2).addEventName("资源").addEventValue(String.valueOf(item.getResource().getId())).report();
            });

            //点击了图片 跳转图片预览 视频播放
            if(ivCover != null){
                ivCover.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position < 0) return;
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("path",data.get(position - 1).getVideo_url());
                    context.startActivity(intent);
                });
            } else {
                // Only image layouts reach this branch. Slots missing from the layout stay null,
                // and the bind loop relies on an n-image layout holding slots 0 to n-1.
                imageViews = new MyImageView[9];
                View.OnClickListener listener2 = v -> {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    MyImageView imageView = (MyImageView) v;
                    // The index stored by the loop below tells the gallery which image to open
                    // first.
                    int index = imageView.getIndex();

                    ArrayList<String> imgs = data.get(position-1).getImgs();

                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putStringArrayListExtra("imgs",imgs);
                    intent.putExtra("index",index);
                    context.startActivity(intent);
                };

                for (int i = 0; i < imageViewIds.length; i++) {
                    MyImageView imageView = itemView.findViewById(imageViewIds[i]);
                    if(imageView != null){
                        imageView.setIndex(i);
                        imageView.setOnClickListener(listener2);
                        imageViews[i] = imageView;
                    }
                }
            }

            //点击 3点弹出pw
            ivMenu.setOnClickListener(v -> {
                // context must be a BaseActivity. Logged-out users are sent to login before the
                // position is even read.
                BaseActivity activity = (BaseActivity) context;
                if(!activity.isLogin()){
                    activity.gotoLogin();
                    return;
                }

                int position = getAdapterPosition();
                if (position < 0) return;
                popupWindow(v,data.get(position-1).getShop_id());
            });

            //点赞 点击效果
            tvLike.setOnClickListener(v -> {
                BaseActivity activity = (BaseActivity) context;
                if(!activity.isLogin()){
                    activity.gotoLogin();
                    return;
                }

                if(isLikeRequesting)return;
                int position = getAdapterPosition();
                if (position < 0) return;
                Discovery item = data.get(position-1);

                // The row and the post are updated before the request is sent; the callbacks only
                // clear the request flag, so the shown count stays as changed whatever the server
                // answers.
                if(item.getIs_like() == 1){
                    //取消点赞
                    int num = item.getLike_num();
                    num--;
                    // Clamped so that unliking a post whose count is already 0 shows 0, not -1.
                    if(num < 0)num = 0;
                    item.setLike_num(num);//改变数据源
                    item.setIs_like(0);
                    tvLike.setText(String.valueOf(item.getLike_num()) );
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan2, 0, 0, 0);

                    Map<String,Object> map = new HashMap<>();
                    map.put("pid",item.getId());
                    map.put("type",1);
                    isLikeRequesting = true;
                    // Unlike sends DELETE to the same publish/like path with the same pid and type
                    // body that a like sends as POST.
                    HttpUtil.deleteJson("publish/like",context,map, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object data) {}

                        @Override
                        public void onFailure(int code, String msg, String data) {}

                        @Override
                        public void anyhow() {
                            isLikeRequesting = false;
                        }
                    });
                } else {
                    //点赞
                    int num = item.getLike_num();
                    num++;
                    item.setLike_num(num);//改变数据源
                    item.setIs_like(1);
                    tvLike.setText(String.valueOf(item.getLike_num()) );
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan, 0, 0, 0);
                    isLikeRequesting = true;

                    Map<String,Object> map = new HashMap<>();
                    map.put("pid",item.getId());
                    map.put("type",1);
                    HttpUtil.postJson("publish/like", context, map, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String msg, Object data) { }

                        @Override
                        public void onFailure(int code, String msg, String data) { }

                        @Override
                        public void anyhow() {
                            isLikeRequesting = false;
                        }
                    });
                }
            });
        }
    }

}
