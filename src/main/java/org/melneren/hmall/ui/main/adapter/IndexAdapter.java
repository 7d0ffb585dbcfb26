/*
 * Feeds the home resource list into a RecyclerView laid out by a StaggeredGridLayoutManager. It
 * turns one list of Resource objects into up to four row kinds: an empty-state row, full-width
 * cards for the first ten resources, single-column cards for the rest, and a "no more data"
 * footer. The owner calls setData for a fresh page and addData for each further page. Both set the
 * showEmpty and showNoMore flags and the refresh layout's load-more switch, and getItemCount and
 * getItemViewType then read those to decide the rows. Tapping a card opens ResourceDetailActivity
 * with a shared-element transition and reports the click, tagged with the fragment's current
 * filter type.
 */
package org.melneren.hmall.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Resource;
import org.melneren.hmall.ui.index.ResourceDetailActivity;
import org.melneren.hmall.ui.main.fragment.IndexFragment;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.LogUtil;

public class IndexAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Backing list. setData replaces it with the caller's own list, while addData and clearData
     * change it in place, so getData exposes the live list.
     */
    private List<Resource> data;
    private Context context;
    /**
     * Refresh layout whose load-more switch is turned on or off here, matching whether another
     * page can be expected.
     */
    private SmartRefreshLayout refreshLayout;
    private RequestOptions options;
    /**
     * Set by setData with an empty list or by clearData. When the list is empty it decides whether
     * getItemCount reports one empty-state row or none, so before the first setData nothing is
     * drawn.
     */
    private boolean showEmpty = false;
    /**
     * When true, one extra footer row follows the last resource, at position data.size().
     */
    private boolean showNoMore = false;
    private static final int TOP_SIZE = 10;
    /**
     * Time in milliseconds of the last accepted card tap. It is shared by every holder, so any tap
     * within 2000 ms of it, on any card, is ignored.
     */
    private long lastTime;
    /**
     * Event names used by analysis, indexed by the fragment's filter type minus one, so types 1 to
     * 3 select entries 0 to 2.
     */
    private static String[] clickTypes = {"为你推荐", "最新资源", "热门资源"};
    private IndexFragment indexFragment;

    public IndexAdapter(Context context, SmartRefreshLayout refreshLayout, IndexFragment indexFragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
        this.refreshLayout = refreshLayout;
        this.options = GlideUtil.options();
        this.indexFragment = indexFragment;
    }

    public List<Resource> getData() {
        return data;
    }

    /**
     * A page shorter than 10 is taken as the last page. For example, 7 items set showNoMore and
     * turn load-more off, while 10 or more keep load-more on.
     */
    public void setData(List<Resource> data) {
        this.data = data;
        if (data.size() == 0) {
            showEmpty = true;
            showNoMore = false;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showEmpty = false;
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
     * Only the size of the appended batch matters, not the total: adding 4 items to 20 marks the
     * end and shows the footer. A full batch clears showNoMore but leaves the load-more switch as
     * it was.
     */
    public void addData(List<Resource> data) {
        this.data.addAll(data);
        if (data.size() < 10) {
            showNoMore = true;
            refreshLayout.setEnableLoadMore(false);
        } else {
            showNoMore = false;
        }
        notifyDataSetChanged();
    }

    public void setNoMoreData() {
        showNoMore = true;
        refreshLayout.setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * Leaves the load-more switch unchanged. With the list now empty, getItemCount reports the
     * single empty-state row.
     */
    public void clearData() {
        showEmpty = true;
        showNoMore = false;
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows of types 1, 2 and 3 are made full-span so they cross every column of the staggered
     * grid, while type 4 takes one column. The cast assumes the list is laid out by a
     * StaggeredGridLayoutManager. Empty-state and footer rows need no holder fields, so a bare
     * anonymous holder is used for them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_discovery_empty, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new RecyclerView.ViewHolder(view) { };
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_no_more_data, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new RecyclerView.ViewHolder(view) { };
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_index_viewtype1, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new VH1(view);
        } else {
            View view = inflater.inflate(R.layout.item_index_viewtype2, parent, false);
            return new VH2(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only types 3 and 4 carry data. The empty-state and footer rows are static layouts and
        // are left untouched.
        int viewType = getItemViewType(position);
        if (viewType == 3) {
            Resource resource = data.get(position);
            VH1 vh = (VH1)holder;
            vh.tvTitle.setText(resource.getName());
            String aword = resource.getAword();
            vh.tvDesc.setText(aword);
            GlideUtil.show(context, resource.getCover_url(), vh.imageView, options);
            // Every tag and badge view is set to visible or gone on each bind, because holders are
            // reused and would otherwise keep tags from a previously bound resource.
            vh.ivCopyright.setVisibility(resource.getCopyright() == 1 ? View.VISIBLE : View.GONE);
            // Up to three shop labels are shown in order. For example, two labels fill slots 1 and
            // 2 and hide slot 3, while a missing shop or an empty label list hides all three.
            if (resource.getShop() != null && resource.getShop().getLable() != null && resource.getShop().getLable().size() > 0) {
                ArrayList<Resource.ShopLableBean> tags = resource.getShop().getLable();
                Resource.ShopLableBean lableBean = tags.get(0);
                GlideUtil.show(context, lableBean.getIcon(), vh.ivTag1, options);
                vh.tvTag1.setText(lableBean.getName());
                vh.ivTag1.setVisibility(View.VISIBLE);
                vh.tvTag1.setVisibility(View.VISIBLE);
                if (tags.size() > 1) {
                    lableBean = tags.get(1);
                    GlideUtil.show(context, lableBean.getIcon(), vh.ivTag2, options);
                    vh.tvTag2.setText(lableBean.getName());
                    vh.ivTag2.setVisibility(View.VISIBLE);
                    vh.tvTag2.setVisibility(View.VISIBLE);
                    if (tags.size() > 2) {
                        lableBean = tags.get(2);
                        GlideUtil.show(context, lableBean.getIcon(), vh.ivTag3, options);
                        vh.tvTag3.setText(lableBean.getName());
                        vh.ivTag3.setVisibility(View.VISIBLE);
                        vh.tvTag3.setVisibility(View.VISIBLE);
                    } else {
                        vh.tvTag3.setVisibility(View.GONE);
                        vh.ivTag3.setVisibility(View.GONE);
                    }
                } else {
                    vh.tvTag2.setVisibility(View.GONE);
                    vh.ivTag2.setVisibility(View.GONE);
                    vh.tvTag3.setVisibility(View.GONE);
                    vh.ivTag3.setVisibility(View.GONE);
                }
            } else {
                vh.ivTag1.setVisibility(View.GONE);
                vh.ivTag2.setVisibility(View.GONE);
                vh.ivTag3.setVisibility(View.GONE);
                vh.tvTag1.setVisibility(View.GONE);
                vh.tvTag2.setVisibility(View.GONE);
                vh.tvTag3.setVisibility(View.GONE);
            }
        } else if (viewType == 4) {
            Resource resource = data.get(position);
            VH2 vh = (VH2)holder;
            vh.tvTitle.setText(resource.getName());
            // Unlike the full-width card, this smaller card hides the description entirely when it
            // is null or empty.
            if (resource.getAword() == null || resource.getAword().equals("")) {
                vh.tvDesc.setVisibility(View.GONE);
            } else {
                vh.tvDesc.setText(resource.getAword());
                vh.tvDesc.setVisibility(View.VISIBLE);
            }
            GlideUtil.show(context, resource.getCover_url(), vh.imageView, options);
            vh.ivCopyright.setVisibility(resource.getCopyright() == 1 ? View.VISIBLE : View.GONE);
            // This card has room for only two labels, and any beyond the second are not shown.
            if (resource.getShop() != null && resource.getShop().getLable() != null && resource.getShop().getLable().size() > 0) {
                ArrayList<Resource.ShopLableBean> tags = resource.getShop().getLable();
                Resource.ShopLableBean lableBean = tags.get(0);
                GlideUtil.show(context, lableBean.getIcon(), vh.ivTag1, options);
                vh.tvTag1.setText(lableBean.getName());
                vh.ivTag1.setVisibility(View.VISIBLE);
                vh.tvTag1.setVisibility(View.VISIBLE);
                if (tags.size() > 1) {
                    lableBean = tags.get(1);
                    GlideUtil.show(context, lableBean.getIcon(), vh.ivTag2, options);
                    vh.tvTag2.setText(lableBean.getName());
                    vh.ivTag2.setVisibility(View.VISIBLE);
                    vh.tvTag2.setVisibility(View.VISIBLE);
                } else {
                    vh.tvTag2.setVisibility(View.GONE);
                    vh.ivTag2.setVisibility(View.GONE);
                }
            } else {
                vh.ivTag1.setVisibility(View.GONE);
                vh.ivTag2.setVisibility(View.GONE);
                vh.tvTag1.setVisibility(View.GONE);
                vh.tvTag2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 条目类型：
     * 1、空数据提示
     * 2、“没有更多数据了”的提示
     * 3、前10个资源，占满整行
     * 4、其余资源
     */
    @Override
    public int getItemViewType(int position) {
        // Position data.size() exists only when showNoMore adds the footer, so it is checked
        // before the top-ten test. With 12 resources and the footer, positions 0 to 9 are type 3,
        // 10 and 11 are type 4, and 12 is type 2.
        if (data.size() == 0) {
            return 1;
        }
        if (showNoMore) {
            if (position == data.size()) {
                return 2;
            } else if (position <= 9) {
                return 3;
            } else {
                return 4;
            }
        } else {
            if (position <= 9) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields the empty-state row only after setData or clearData has set
        // showEmpty.
        if (data.size() == 0) {
            return showEmpty ? 1 : 0;
        }
        return showNoMore ? data.size() + 1 : data.size();  // 增加一个条目，显示“没有更多数据了”的提示
    }

    /**
     * Holder for the full-width top cards, with three label slots and a description that is always
     * set.
     */
    final class VH1 extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView tvTitle;
        TextView tvDesc;
        ImageView ivTag1;
        TextView tvTag1;
        ImageView ivTag2;
        TextView tvTag2;
        ImageView ivTag3;
        TextView tvTag3;
        ImageView ivCopyright;

        public VH1(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            ivTag1 = itemView.findViewById(R.id.ivTag1);
            tvTag1 = itemView.findViewById(R.id.tvTag1);
            ivTag2 = itemView.findViewById(R.id.ivTag2);
            tvTag2 = itemView.findViewById(R.id.tvTag2);
            ivTag3 = itemView.findViewById(R.id.ivTag3);
            tvTag3 = itemView.findViewById(R.id.tvTag3);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns a negative value when the holder is no longer bound
                // to a position, for example while the list is being re-laid out, so such taps are
                // dropped.
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // lastTime starts at 0, so the first tap always passes. Later taps must come more
                // than 2000 ms after the last accepted one.
                if (System.currentTimeMillis() - lastTime <= 2000) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                Resource resource = data.get(position);
                // Name, cover and description are sent along with the id. The cover view is the
                // shared element under the transition name share, and the cast needs the adapter's
                // context to be an Activity.
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", resource.getId());
                intent.putExtra("coverUrl", resource.getCover_url());
                intent.putExtra("name", resource.getName());
                intent.putExtra("aword", resource.getAword());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, imageView, "share");
                context.startActivity(intent, options.toBundle());
                analysis(resource.getId());
            });
        }
    }

    /**
     * Holder for the cards after the first ten, with two label slots. Its click handling matches
     * VH1.
     */
    final class VH2 extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView tvTitle;
        TextView tvDesc;
        ImageView ivTag1;
        TextView tvTag1;
        ImageView ivTag2;
        TextView tvTag2;
        ImageView ivCopyright;

        public VH2(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            ivTag1 = itemView.findViewById(R.id.ivTag1);
            tvTag1 = itemView.findViewById(R.id.tvTag1);
            ivTag2 = itemView.findViewById(R.id.ivTag2);
            tvTag2 = itemView.findViewById(R.id.tvTag2);
            ivCopyright = itemView.findViewById(R.id.ivCopyright);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                if (System.currentTimeMillis() - lastTime <= 2000) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                Resource resource = data.get(position);
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                intent.putExtra("rid", resource.getId());
                intent.putExtra("coverUrl", resource.getCover_url());
                intent.putExtra("name", resource.getName());
                intent.putExtra("aword", resource.getAword());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, imageView, "share");
                context.startActivity(intent, options.toBundle());
                analysis(resource.getId());
            });
        }
    }

    /**
     * Logs every id but reports only positive ones. It reads the fragment's filter type at tap
     * time, so the event name reflects the list being browsed when the card was tapped.
     */
    private void analysis(int rid) {
        LogUtil.d("rid: " + rid);
        if (rid > 0) {
            int type = indexFragment.getFilterType();
            AnalysisTask.create("首页", 2).addEventName(clickTypes[type - 1]).addEventValue(String.valueOf(rid)).report();
        }
    }

}
