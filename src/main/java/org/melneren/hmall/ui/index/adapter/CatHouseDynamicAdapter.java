/*
 * Shows a shop's posts as a paged RecyclerView list in which each row has a text post with 0–9
 * images or a video cover, plus an optional linked resource. The view type is worked out from each
 * post: its image count, 10 for a video, 11 for the empty row and 12 for the trailing "no more"
 * row. onCreateViewHolder maps that type to a layout and VH wires click handlers once per holder.
 * The row handlers read the post through getAdapterPosition into the shared data list, so setData,
 * addData and the delete flow change what they see. The showEmpty and showNoMore flags are shared
 * by getItemCount and getItemViewType, and they decide the extra rows and whether the refresh
 * layout still allows load-more.
 */
package org.melneren.hmall.ui.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * 猫屋动态列表，图片1-9张或视频
 */
public class CatHouseDynamicAdapter extends RecyclerView.Adapter {
    // 上下文
    private Context context;
    // 下拉刷新布局
    private SmartRefreshLayout refreshLayout;
    // 猫屋id
    private int shopId;

    // 多类型布局
    private LayoutInflater inflater;
    /**
     * Indexed by view type minus one, so type 1 maps to item_discovery1, type 9 to
     * item_discovery9, and the video type 10 to item_discovery10.
     */
    private int[] layoutIds = {
        R.layout.item_discovery1, R.layout.item_discovery2, R.layout.item_discovery3,
        R.layout.item_discovery4, R.layout.item_discovery5, R.layout.item_discovery6,
        R.layout.item_discovery7, R.layout.item_discovery8, R.layout.item_discovery9,
        R.layout.item_discovery10
    };

    // 数据源
    private List<Discovery> data;

    // 弹出窗
    private PopupWindow pwDelete;

    // 是否显示空数据/无更多数据布局
    private boolean showEmpty = false;
    /**
     * Set when the last page came back short, so a footer row is appended after the data rows.
     */
    private boolean showNoMore = false;

    // glide请求选项
    private RequestOptions options;

    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private int fromType;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * 构造方法，控件初始化，初始化数据源
     * @param context 上下文
     * @param refreshLayout 下拉刷新布局
     * @param shopId 猫屋id
     */
    public CatHouseDynamicAdapter(Context context, SmartRefreshLayout refreshLayout, Integer shopId) {
        // The context is later cast to BaseActivity by the menu and like handlers, so it must be
        // one for those clicks to work.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.refreshLayout = refreshLayout;
        data = new ArrayList<>();
        options = GlideUtil.options();
        // The Integer parameter is unboxed here, so a null shopId throws; 0 marks the viewer's own
        // posts in onBindViewHolder.
        this.shopId = shopId;
        // Parsed once so binding does not re-parse the status colours for every row; color1 is
        // used for pending posts and color2 for rejected ones.
        color1 = Color.parseColor("#4AB365");
        color2 = Color.parseColor("#E78A1F");
    }

    /**
     * 获取数据源
     * @return List<Discovery>
     */
    public List<Discovery> getData() {
        return data;
    }

    /**
     * 由首次页刷新后，设置数据源，并刷新数据，根据设置的数据源来判断是否显示空数据/无更多数据
     * @param data List<Discovery>
     */
    public void setData(List<Discovery> data) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up in the adapter.
        this.data = data;
        // An empty first page gives one empty-state row; for example, 0 items makes getItemCount 1
        // and getItemViewType 11.
        if (data.size() == 0) {
            showEmpty = true;
            showNoMore = false;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showEmpty = false;
            // Pages hold 10 items, so a short page is the last one; for example, 7 items set
            // showNoMore, getItemCount returns 8, and load-more is turned off.
            if (data.size() < 10) {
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
     * 由非首次加载刷新后，添加数据源，并刷新数据，根据添加的数据源来判断是否显示无更多数据
     * @param data List<Discovery>
     */
    public void addData(List<Discovery> data) {
        // Appends to the current list, so setData must have run first if the caller needs its own
        // list kept separate.
        this.data.addAll(data);
        // Only the size of the newly added page is checked, not the total; for example, adding 4
        // to 20 gives 24 rows plus the footer. A full page leaves the load-more setting unchanged.
        if (data.size() < 10) {
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新数据，显示无更多数据布局
     */
    public void setNoMoreData() {
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * 清空数据，显示空数据布局
     */
    public void clearData() {
        // Setting showEmpty before clearing makes getItemCount return 1, so the empty-state row
        // appears instead of a blank list.
        showEmpty = true;
        showNoMore = false;
        data.clear();
        notifyDataSetChanged();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 显示操作弹出窗
     * @param v View
     * @param id 动态id
     */
    private void popupWindow(View v, final int id) {
        // 关闭前一个弹出窗
        if (pwDelete != null) {
            // Only one delete popup exists at a time; the old one is closed before a new one is
            // built for another row.
            if (pwDelete.isShowing()) {
                pwDelete.dismiss();
            }
            pwDelete = null;
        }

        // 显示弹出窗
        View p = inflater.inflate(R.layout.popup_window_delete, null);
        ((TextView)p.findViewById(R.id.tvDelete)).setOnClickListener(v1 -> {
            // 确定删除
            pwDelete.dismiss();
            // The popup is dismissed before the dialog opens, and the dismiss listener then clears
            // pwDelete.
            AlertUtil.dialog2(context, "确定删除该动态吗？", v2 -> {
                // 先删除列表中的数据
                Iterator<Discovery> i = data.iterator();
                while (i.hasNext()) {
                    // Removes only the first post with a matching id, then stops.
                    if (i.next().getId() == id) {
                        i.remove();
                        break;
                    }
                }
                // Passes the same list back in so the empty and no-more flags are recomputed; for
                // example, deleting one post from a 10-item list leaves 9, which turns on the
                // footer and turns off load-more.
                setData(data);

                // 后台删除
                Map<String, Object> params = new HashMap<>();
                params.put("pid", id);
                // The server delete runs after the local removal and has no callback, so the row
                // stays gone whatever the server replies.
                HttpUtil.deleteJson("publish", context, params, null);
            });
        });

        int w = ViewGroup.LayoutParams.WRAP_CONTENT, h = ViewGroup.LayoutParams.WRAP_CONTENT;
        pwDelete = new PopupWindow(p, w, h);
        pwDelete.setFocusable(true);
        pwDelete.setOutsideTouchable(true);
        // The negative 67dp y-offset moves the popup up from its default spot under the menu icon
        // so it overlaps the anchor.
        pwDelete.showAsDropDown(v, 0, -Utils.dp2px(context, 67));
        pwDelete.setOnDismissListener(() -> pwDelete = null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 11 and 12 come from getItemViewType for the empty state and the footer; they get
        // plain holders with no bindings.
        if (viewType == 11) {
            // 空数据布局
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_empty_data, parent, false)) {
            };
        } else if (viewType == 12) {
            // 无更多数据布局
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_no_more_data, parent, false)) {
            };
        } else {
            // 图片数据布局
            View v = inflater.inflate(layoutIds[Math.max(viewType, 1) - 1], parent, false);
            // 纯文字动态（0张图）借用单图布局并隐藏图片
            if (viewType == 0) v.findViewById(R.id.imageView1).setVisibility(View.GONE);
            // More than 10 pictures would overflow the array.
            return new VH(v);
        }
    }

    private int color1, color2;

    /**
     * The view type is worked out again here instead of being read from the holder, so it must
     * agree with the type used when the holder was created.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 11 || type == 12) {
            return;
        }

        VH h = (VH) holder;
        Discovery discovery = data.get(position);

        // 以下几行必有
        GlideUtil.show(context, discovery.getShop().getLogo(), h.ivLogo, options);
        h.tvName.setText(discovery.getShop().getName());
        h.tvContent.setText(discovery.getContent());
        List<String> imgs = discovery.getImgs();
        // For type 10, only the first image is bound, as the video cover.
        if (type == 10) {
            // 显示封面
            GlideUtil.show(context, imgs.get(0), h.ivCover, options);
        } else {
            // 显示9宫格图片
            for (int i = 0; i < type; i++) {
                // Binds the first `type` images into the first `type` slots; a post with 3 images
                // fills imageViews[0..2]. Type 0 runs no iterations.
                GlideUtil.show(context, discovery.getImgs().get(i), h.imageViews[i], options);
            }
        }
        h.tvLike.setText(String.valueOf(discovery.getLike_num()));
        if (discovery.getIs_like() == 1) {
            h.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan, 0, 0, 0);
        } else {
            h.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan2, 0, 0, 0);
        }

        // 显示动态资源
        Discovery.ResourceBean r = discovery.getResource();
        // Every resource view has its visibility set both ways, because holders are reused and may
        // still show a previous post's resource.
        if (r != null) {
            h.vRes.setVisibility(View.VISIBLE);
            h.tvRes1.setVisibility(View.VISIBLE);
            h.tvRes2.setVisibility(View.VISIBLE);
            h.ivRes.setVisibility(View.VISIBLE);
            h.tvRes2.setText(r.getName());
            GlideUtil.show(context, r.getCover_url(), h.ivRes, options);
        } else {
            h.vRes.setVisibility(View.GONE);
            h.tvRes1.setVisibility(View.GONE);
            h.tvRes2.setVisibility(View.GONE);
            h.ivRes.setVisibility(View.GONE);
        }

        // 自己的动态显示审核状态及操作菜单
        if (shopId == 0) {
            // 0:审核中，2:已驳回，其余不显示状态
            switch (discovery.getStatus()) {
                // Status 0 shows plain text in color1 with no drawable; status 2 shows color2 with
                // a trailing icon. The drawable is reset in case 0 because a reused holder may
                // still carry the rejected icon.
                case 0:
                    h.tvStatus.setText("审核中...");
                    h.tvStatus.setTextColor(color1);
                    h.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    h.tvStatus.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    h.tvStatus.setVisibility(View.GONE);
                    break;
                case 2:
                    h.tvStatus.setText("已被驳回");
                    h.tvStatus.setTextColor(color2);
                    h.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.beibohui, 0);
                    h.tvStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    h.tvStatus.setVisibility(View.GONE);
                    break;
            }
            // The menu (delete) is shown only on the viewer's own list, which is when shopId is 0.
            h.ivMenu.setVisibility(View.VISIBLE);
        } else {
            h.ivMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows one row only when showEmpty is set, so a new adapter shows nothing
        // until setData or clearData runs.
        if (data.size() == 0) {
            if (showEmpty) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (showNoMore) {
                return data.size() + 1;
            } else {
                return data.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data every position is the empty row; getItemCount ensures there is at most one.
        if (data.size() == 0) {
            return 11;
        } else {
            if (showNoMore) {
                // Only when the footer is on can a position pass the end of data; position ==
                // data.size() is the footer.
                if (position < data.size()) {
                    // 返回n时，加载item_discoveryn
                    Discovery d = data.get(position);
                    // A non-empty video URL wins over images, so a post that has both is shown as
                    // a video using its first image as the cover.
                    if (d.getVideo_url() != null && !d.getVideo_url().equals("")) {
                        // 视频
                        return 10;
                    } else {
                        // 图片数量
                        return d.getImgs().size();
                    }
                } else {
                    return 12;
                }
            } else {
                Discovery d = data.get(position);
                if (d.getVideo_url() != null && !d.getVideo_url().equals("")) {
                    return 10;
                } else {
                    return d.getImgs().size();
                }
            }
        }
    }

    /**
     * Looks up every view that any of the layouts might contain; ids absent from the current
     * layout come back null. Whether ivCover exists decides between video and image wiring.
     */
    final class VH extends RecyclerView.ViewHolder {
        // 多类型布局
        RoundedImageView ivLogo;
        RoundedImageView ivCover;
        ImageView ivCover2;
        MyImageView[] imageViews;
        ImageView ivRes;
        View vRes;
        TextView tvLike, tvRes1, tvRes2, tvStatus;
        ImageView ivMenu;
        TextView tvName, tvContent;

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
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // 点击查看驳回理由
            tvStatus.setOnClickListener(v -> {
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is being removed or
                // re-laid out; each handler stops in that case instead of indexing data.
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                Discovery discovery = data.get(pos);
                // Only rejected posts (status 2) with a reason open the dialog; clicks on other
                // statuses do nothing.
                if (discovery.getStatus() == 2) {
                    // 显示驳回原因
                    String reason = discovery.getReason();
                    if (reason != null) {
                        AlertUtil.warning2(context, "驳回理由", reason);
                    }
                }
            });

            vRes.setOnClickListener(view -> {
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                Discovery discovery = data.get(pos);
                // 进入资源详情页
                Intent i = new Intent(context, ResourceDetailActivity.class);
                // Reads the resource without a null check; the binding hides vRes when the post
                // has no resource, so this only runs for posts that have one.
                i.putExtra("rid", discovery.getResource().getId());
                context.startActivity(i);
                // 统计
                AnalysisTask.create("店铺动态", 2)
                        .addEventName("资源")
                        .addEventValue(String.valueOf(discovery.getResource().getId()))
                        .report();
            });

            // 图片或视频封面的点击事件
            if (ivCover != null) {
                // 视频布局
                ivCover.setOnClickListener(v -> {
                    // Opens the player with the post's video URL under the "path" key.
                    int pos = getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    // 打开视频
                    Intent i = new Intent(context, VideoActivity.class);
                    i.putExtra("path", data.get(pos).getVideo_url());
                    context.startActivity(i);
                });
            } else {
                // 图片布局1-9
                imageViews = new MyImageView[9];
                // 为每一个图片添加点击事件，点击以后打开相册
                final View.OnClickListener imv_onclick_listener = v -> {
                    // A single listener is shared by all nine slots; each slot's stored index
                    // tells which image was tapped.
                    int pos = getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    // 拿到动态图片视图的index，也就是第几张图片
                    int index = ((MyImageView) v).getIndex();
                    // 拿到当前条目所有图片的url
                    ArrayList<String> imgs = data.get(pos).getImgs();
                    // 打开图片放大页
                    Intent i = new Intent(context, GalleryActivity.class);
                    // Passes the whole image list and the tapped index so the gallery opens on
                    // that picture.
                    i.putStringArrayListExtra("imgs", imgs);
                    i.putExtra("index", index);
                    context.startActivity(i);
                };
                // Each image layout holds only its own number of slots, so absent ids are skipped
                // and their array entries stay null; item_discovery4, for example, fills entries
                // 0–3.
                for (int i = 0; i < imageViewIds.length; i++) {
                    MyImageView imv = itemView.findViewById(imageViewIds[i]);
                    if (imv != null) {
                        imv.setIndex(i);
                        imv.setOnClickListener(imv_onclick_listener);
                        imageViews[i] = imv;
                    }
                }
            }

            // 动态操作
            ivMenu.setOnClickListener(v -> {
                // Login is checked before the position so a logged-out tap goes to login even for
                // a row that is leaving.
                BaseActivity b = (BaseActivity) context;
                // 先判断是否登录
                if (!b.isLogin()) {
                    b.gotoLogin();
                    return;
                }
                // 取当前位置，无效时不处理
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // The popup captures the post id rather than its position, so the later delete
                // finds the right post even if rows have shifted.
                popupWindow(v, data.get(pos).getId());
            });

            // 点赞
            tvLike.setOnClickListener(v -> {
                // 先判断是否登录
                BaseActivity b = (BaseActivity) context;
                // The like flag is adapter-wide, so while any like request is pending, taps on
                // every row are ignored until anyhow() resets it.
                if (!b.isLogin()) {
                    b.gotoLogin();
                    return;
                }
                // 此请求未回复，禁止点赞
                if (isLikeRequesting) {
                    return;
                }
                // 取当前位置，无效时不处理
                int pos = getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // 发出取消赞/点赞的请求
                Discovery discovery = data.get(pos);
                // The UI is updated before the request is sent; the empty onSuccess and onFailure
                // mean a failed request leaves the local count and icon as changed.
                if (discovery.getIs_like() == 1) {
                    discovery.setLike_num(discovery.getLike_num() - 1);
                    // Clamps the count at 0 so un-liking a post whose count is already 0 never
                    // shows a negative number.
                    if (discovery.getLike_num() < 0) {
                        discovery.setLike_num(0);
                    }
                    discovery.setIs_like(0);
                    tvLike.setText(String.valueOf(discovery.getLike_num()));
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan2, 0, 0, 0);

                    // 后台取消赞
                    Map<String, Object> params = new HashMap<>();
                    params.put("pid", discovery.getId());
                    params.put("type", 1);
                    isLikeRequesting = true;
                    // Unlike uses DELETE and like uses POST on the same publish/like path, with
                    // the same pid and type=1 parameters.
                    HttpUtil.deleteJson("publish/like", context, params, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String info, Object data) {
                        }

                        @Override
                        public void onFailure(int errorCode, String error, String data) {
                        }

                        @Override
                        public void anyhow() {
                            isLikeRequesting = false;
                        }
                    });
                } else {
                    discovery.setLike_num(discovery.getLike_num() + 1);
                    discovery.setIs_like(1);
                    tvLike.setText(String.valueOf(discovery.getLike_num()));
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan, 0, 0, 0);

                    // 后台点赞
                    isLikeRequesting = true;
                    Map<String, Object> params = new HashMap<>();
                    params.put("pid", discovery.getId());
                    params.put("type", 1);
                    HttpUtil.postJson("publish/like", context, params, new OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(String info, Object data) {
                        }

                        @Override
                        public void onFailure(int errorCode, String error, String data) {
                        }

                        @Override
                        public void anyhow() {
                            isLikeRequesting = false;
                        }
                    });
                }
            });
        }
    }

    // 点赞请求进行中
    private boolean isLikeRequesting = false;
    // 图片九宫格布局控件
    private int[] imageViewIds = {
        R.id.imageView1, R.id.imageView2, R.id.imageView3,
        R.id.imageView4, R.id.imageView5, R.id.imageView6,
        R.id.imageView7, R.id.imageView8, R.id.imageView9
    };
}
