/*
 * A pager that splits a flat category list into pages of eight and shows each page as a
 * four-column grid. setData chunks the list and builds one RecyclerView per page up front. The
 * inner PagerAdapter only adds and removes those prebuilt views. Each grid cell shows a category
 * icon and name. Tapping a cell opens ClassifyActivity with that category and its children, then
 * reports an analytics event.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.ResourceCategory;
import org.melneren.hmall.ui.index.ClassifyActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.GlideUtil;

public class ClassifyView extends ViewPager {
    private Context mContext;

    public ClassifyView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * These are the prebuilt page views in page order; index i shows pageData.get(i).
     */
    private List<RecyclerView> listRV;
    private List<ResourceCategory> data;
    private List<ArrayList<ResourceCategory>> pageData;
    private MyAdapter adapter;
    private LayoutInflater inflater;
    private RequestOptions options;

    private void init() {
        listRV = new ArrayList<>();
        data = new ArrayList<>();
        pageData = new ArrayList<>();
        adapter = new MyAdapter();
        inflater = LayoutInflater.from(mContext);
        setAdapter(adapter);
        options = GlideUtil.options();
    }

    public List<ArrayList<ResourceCategory>> getPageData() {
        return pageData;
    }

    /**
     * Only the reference is replaced; listRV is not rebuilt and the pager is not notified.
     */
    public void setPageData(List<ArrayList<ResourceCategory>> pageData) {
        this.pageData = pageData;
    }

    public List<ResourceCategory> getData() {
        return data;
    }

    /**
     * A null or empty input clears all three lists in place and notifies the adapter, so the pager
     * shows zero pages.
     */
    public void setData(List<ResourceCategory> data) {
        if (data == null) data = new ArrayList<>();
        if (data.size() == 0) {
            this.data.clear();
            pageData.clear();
            listRV.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        this.data = data;
        //每页8个，生成总页数
        int pages = (int) Math.ceil(data.size() / 8.0);
        pageData = new ArrayList<>(pages);
        //填充每页数据，0~7是第一页，8~15是第二页，依此类推
        for (int i = 0, j = 0; i < data.size(); i++) {
            // i % 8 is the slot inside a page. A new page list opens at slot 0 and j advances
            // after slot 7, so pageData.get(j) is always the page just opened.
            int a = i % 8;
            //a=0时，是每页起头
            if (a == 0) {
                pageData.add(new ArrayList<>());
            }
            pageData.get(j).add(data.get(i));
            //a=7时，是每页结尾
            if (a == 7) {
                j++;
            }
        }
        // Setting the limit to the page count keeps all prebuilt grids attached instead of
        // destroying and recreating them while swiping.
        setOffscreenPageLimit(pages);
        //创建数据对应的RecyclerView作为VP的子View
        listRV.clear();
        for (int i = 0; i < pages; i++) {
            RecyclerView rv = new RecyclerView(mContext);
            //设置布局为四列的GridLayoutManager
            rv.setLayoutManager(new GridLayoutManager(mContext, 4));
            rv.setAdapter(new RVAdapter(pageData.get(i)));
            rv.setLayoutParams(new LayoutParams());
            listRV.add(rv);
        }
        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop every page
        // and instantiate the new grids.
        adapter.notifyDataSetChanged();
    }

    final class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listRV.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is the prebuilt grid for this index. It is added here and removed in
            // destroyItem, so it must not still have another parent.
            View v = listRV.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as changed forces a full page rebuild on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    final class RVAdapter extends RecyclerView.Adapter<VH> {
        ArrayList<ResourceCategory> list;

        public RVAdapter(ArrayList<ResourceCategory> list) {
            this.list = list;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_index_classify, parent, false);
            // The position is read from the tag set in onBindViewHolder, so one listener per
            // holder stays correct after the holder is rebound.
            v.setOnClickListener(v1 -> {
                int p = (int) v1.getTag();
                ResourceCategory data = list.get(p);
                // The category goes in the "father" extra and its child list in the "childList"
                // extra.
                mContext.startActivity(new Intent(mContext, ClassifyActivity.class).putExtra("father", data)
                        .putParcelableArrayListExtra("childList", data.getChild()));

                // The event is reported after the activity is started, with the category name as
                // its value.
                AnalysisTask.create("\u9996\u9875", 2).addEventName("\u5206\u7c7b\u5165\u53e3")
                        .addEventValue(String.valueOf(data.getName())).report();
            });
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            ResourceCategory data = list.get(position);
            GlideUtil.show(mContext, data.getIcon(), holder.imageView, options);
            holder.textView.setText(data.getName());
            // This tag is the position that the click listener reads back.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
