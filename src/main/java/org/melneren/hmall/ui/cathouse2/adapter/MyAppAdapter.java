/*
 * Builds a fixed list of nine app entries from two parallel arrays. Taps are forwarded to an
 * optional listener as the tapped position, and the action is left to the caller.
 */
package org.melneren.hmall.ui.cathouse2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.R;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.VH> {

    /**
     * icons and texts are read by the same index, and getItemCount uses icons.length, so texts
     * must have at least as many entries as icons or binding throws.
     */
    private int[] icons = new int[]{R.mipmap.ziyuanguanli2, R.mipmap.ziyuanshangchuan2,
            R.mipmap.yingxiaotuiguang2, R.mipmap.dianpudongtai2, R.mipmap.pingtaizhishu2,
            R.mipmap.neirongpaihang2, R.mipmap.dianpushezhi2, R.mipmap.yuangongguanli2, R.mipmap.fuwuhao};
    private String[] texts = new String[]{"资源管理", "资源上传", "营销推广", "店铺动态",
            "平台指数", "内容排行", "店铺设置", "员工管理", "绑定服务号"};
    public Context context;
    private LayoutInflater inflater;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public MyAppAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VH(inflater.inflate(R.layout.item_my_app, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyAppAdapter.VH vh, int i) {
        vh.textView.setText(texts[i]);
        // Places the icon above the label at the drawable's intrinsic size.
        vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView ivNew;

        public VH(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            ivNew = (ImageView) itemView.findViewById(R.id.ivNew);
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position < 0) return;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Callback that receives the adapter position, which maps directly to an entry of icons and
     * texts, for example 5 for the sixth entry.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
