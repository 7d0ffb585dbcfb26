/*
 * Builds a detail screen as one RecyclerView whose row types come from a position-to-type map.
 * Rows 0 and 1 are caller-supplied header views, then one image row per URL, then a third supplied
 * header, then one row per Operate. setImgs and addOperates rebuild the map before notifying, and
 * getItemCount and getItemViewType read only that map, so it must always match imgs and operates.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.cathouse2.entity.Operate;
import org.melneren.hmall.util.GlideUtil;
import org.melneren.hmall.util.Utils;

/**
 * Row types: 1, 2 and 4 show the fixed header views given to the constructor, 3 is an image and 5
 * is one Operate record.
 */
public class BusinessDetailAdapter extends RecyclerView.Adapter {
    private int color7F88B0;
    private int colorB07F7F;
    private Context context;
    private View headerView;
    private View headerView2;
    private View headerView4;
    private List<String> imgs = new ArrayList();
    private LayoutInflater inflater;
    // 下标对应类型
    private HashMap<Integer, Integer> itemViewTypeMap;
    /**
     * Only ever appended to by addOperates; nothing here removes entries.
     */
    private List<Operate> operates = new ArrayList();

    /**
     * The map is built at once, so before any data arrives the list already has three rows: both
     * headers and the type-4 header.
     */
    public BusinessDetailAdapter(Context context, View headerView, View headerView2, View headerView4) {
        this.itemViewTypeMap = new HashMap<>();
        this.color7F88B0 = Color.parseColor("#7F88B0");
        this.colorB07F7F = Color.parseColor("#B07F7F");
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.headerView = headerView;
        this.headerView2 = headerView2;
        this.headerView4 = headerView4;
        setItemViewTypeMap();
    }

    /**
     * Replaces the whole image list, unlike addOperates, which appends.
     */
    public void setImgs(List<String> list) {
        this.imgs = list;
        setItemViewTypeMap();
        notifyDataSetChanged();
    }

    public void addOperates(List<Operate> list) {
        this.operates.addAll(list);
        setItemViewTypeMap();
        notifyDataSetChanged();
    }

    /**
     * Worked example: with two images and three operates the types run 0:1, 1:2, 2:3, 3:3, 4:4,
     * 5:5, 6:5, 7:5, giving 8 rows, that is 3 + imgs + operates.
     */
    private void setItemViewTypeMap() {
        this.itemViewTypeMap.clear();
        // 0索引对应1类型，1索引对应2类型
        this.itemViewTypeMap.put(0, 1);
        this.itemViewTypeMap.put(1, 2);
        // 从2索引开始，每张图片对应类型3
        int position = 2;
        for (int n = 0; n < this.imgs.size(); n++) {
            this.itemViewTypeMap.put(position, 3);
            position++;
        }
        // 图片之后的下标对应4
        // operatePosition is taken before the put so the operate rows start right after the
        // type-4 header.
        int operatePosition = position + 1;
        this.itemViewTypeMap.put(position, 4);
        // 后面下标对应5
        for (int n = 0; n < this.operates.size(); n++) {
            this.itemViewTypeMap.put(operatePosition, 5);
            operatePosition++;
        }
    }

    /**
     * Header rows wrap the views from the constructor instead of inflating, so each header view is
     * held by exactly one holder; only types 3 and 5 are inflated per row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new VH1(this.headerView);
        }
        if (viewType != 2) {
            if (viewType == 3) {
                return new VH3(this.inflater.inflate(R.layout.item_business_type3, viewGroup, false));
            }
            if (viewType != 4) {
                if (viewType != 5) {
                    return null;
                }
                return new VH5(this.inflater.inflate(R.layout.item_business_type5, viewGroup, false));
            }
            return new VH4(this.headerView4);
        }
        return new VH2(this.headerView2);
    }

    /**
     * Types 1, 2 and 4 bind nothing; their content is set by whoever owns those header views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 3) {
            // Images start at row 2, so row 2 shows imgs[0].
            GlideUtil.show(this.context, this.imgs.get(position - 2), ((VH3) viewHolder).imageView);
        } else if (itemViewType == 5) {
            // Operate rows follow two headers, the images and the type-4 header. With two images,
            // row 5 gives 5 - 3 - 2 = 0, the first operate.
            Operate operate = this.operates.get((position - 3) - this.imgs.size());
            VH5 holder = (VH5) viewHolder;
            GlideUtil.show(this.context, operate.getHeadimgurl(), holder.ivHead, GlideUtil.headImgOptions());
            holder.tvNickname.setText(operate.getNickname());
            holder.tvTime.setText(Utils.yyyyMMddhhmm4(operate.getUpdate_time().intValue()));
            // An is_call of 1 shows the call label on the B07F7F background and returns; any other
            // value shows the read label on 7F88B0. Both branches set text and colour because
            // holders are recycled.
            if (operate.getIs_call() == 1) {
                holder.tvRead.setText("拨打");
                holder.tvRead.setBackgroundColor(this.colorB07F7F);
                return;
            }
            holder.tvRead.setText("已读");
            holder.tvRead.setBackgroundColor(this.color7F88B0);
        }
    }

    @Override
    public int getItemCount() {
        // Equals the number of map entries, which setItemViewTypeMap fills for every position from
        // 0 upward with no gaps.
        return this.itemViewTypeMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.itemViewTypeMap.get(position);
    }

    class VH1 extends RecyclerView.ViewHolder {
        public VH1(View view) {
            super(view);
        }
    }

    class VH2 extends RecyclerView.ViewHolder {
        public VH2(View view) {
            super(view);
        }
    }

    /**
     * Expects the item_business_type3 layout to have an ImageView as its root view, since the root
     * itself is cast.
     */
    class VH3 extends RecyclerView.ViewHolder {
        ImageView imageView;

        public VH3(View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }

    class VH4 extends RecyclerView.ViewHolder {
        public VH4(View view) {
            super(view);
        }
    }

    /**
     * Holds the avatar, nickname, time and status label of one Operate row from
     * item_business_type5.
     */
    class VH5 extends RecyclerView.ViewHolder {
        RoundedImageView ivHead;
        TextView tvNickname;
        TextView tvRead;
        TextView tvTime;

        public VH5(View view) {
            super(view);
            this.tvRead = view.findViewById(R.id.tvRead);
            this.ivHead = view.findViewById(R.id.ivHead);
            this.tvNickname = view.findViewById(R.id.tvNickname);
            this.tvTime = view.findViewById(R.id.tvTime);
        }
    }
}
