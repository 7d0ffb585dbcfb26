/*
 * Shows the last 30 days as a strip, oldest first and today last, with one date highlighted. The
 * highlighted position decides both the layout, through view type 0 or 1, and the cast in
 * onBindViewHolder. Each constructor ties the adapter to one host, either a CustomerInfoActivity
 * or a WorkbenchFragment. Taps are ignored while that host is loading; otherwise they move the
 * selection, redraw all rows and call the listener. The listener takes no arguments and reads the
 * choice through getSelectedDate or getSelectedIndex.
 */
package org.melneren.hmall.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Date;
import org.melneren.hmall.ui.mine.CustomerInfoActivity;
import org.melneren.hmall.ui.mine.fragment.WorkbenchFragment;
import org.melneren.hmall.util.Utils;

public class CatHouseManagementDateAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Index 29 is today in the 30-entry list. Both constructors overwrite this value with their
     * select argument.
     */
    private int selectedIndex = 29;
    private OnItemClickListener onItemClickListener;
    private List<Date> data;
    private CustomerInfoActivity customerInfoActivity;
    private WorkbenchFragment workbenchFragment;

    public CatHouseManagementDateAdapter(Context context, int select, CustomerInfoActivity customerInfoActivity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>(30);

        // i runs from -29 to 0, so index 0 is 29 days before today and index 29 is today. For
        // example, select 28 highlights yesterday.
        for (int i = -29; i <= 0; i++) {
            data.add(Utils.getDateRelativeToday(i));
        }

        this.selectedIndex = select;
        this.customerInfoActivity = customerInfoActivity;
    }

    public CatHouseManagementDateAdapter(Context context, int select, WorkbenchFragment workbenchFragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>(30);

        for (int i = -29; i <= 0; i++) {
            data.add(Utils.getDateRelativeToday(i));
        }

        this.selectedIndex = select;
        this.workbenchFragment = workbenchFragment;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * select must lie within 0 to 29 for this to return a date.
     */
    public Date getSelectedDate(){
        return data.get(selectedIndex);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Type 0 is the highlighted layout and type 1 the plain one. Because this reads selectedIndex,
     * every change to that field is followed by notifyDataSetChanged, so rows are rebound or
     * recreated under matching types.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == selectedIndex){
            return  0;
        }else {
            return  1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0){

            View view = inflater.inflate(R.layout.item_cat_house_management_date1, parent, false);

            view.setOnClickListener(v -> {

                // Only one of the two hosts is non-null, set by whichever constructor ran. If
                // neither is set, the tap does nothing.
                if (customerInfoActivity != null) {
                    // Both rlLook and rlCall are checked, because changing the date while either
                    // list is refreshing or loading would mix results for two dates.
                    if (customerInfoActivity.rlLook.getState() != RefreshState.None ||
                            customerInfoActivity.rlCall.getState() != RefreshState.None
                    ){
                        // 下拉刷新或加载中
                        return;
                    }
                    // On the already highlighted cell, the listener runs before selectedIndex is
                    // reassigned. The tag equals that same position, so the date the listener sees
                    // does not change.
                    if (onItemClickListener != null) onItemClickListener.onItemClick();
                    selectedIndex = (int) v.getTag();
                    notifyDataSetChanged();
                } else if (workbenchFragment != null) {
                    // isRequesting on the fragment plays the same role as the refresh states
                    // checked above.
                    if (workbenchFragment.isRequesting) {
                        return;
                    }
                    if (onItemClickListener != null) onItemClickListener.onItemClick();
                    selectedIndex = (int) v.getTag();
                    notifyDataSetChanged();
                }
            });

            return new VH1(view);

        }else {

            View view = inflater.inflate(R.layout.item_cat_house_management_date2, parent, false);

            view.setOnClickListener(v -> {

                if (customerInfoActivity != null) {
                    if (customerInfoActivity.rlLook.getState() != RefreshState.None ||
                            customerInfoActivity.rlCall.getState() != RefreshState.None
                    ){
                        // 下拉刷新或加载中
                        return;
                    }

                    // Here the index is updated before the listener runs, so the listener reads
                    // the newly tapped date through getSelectedDate.
                    selectedIndex = (int) v.getTag();
                    notifyDataSetChanged();

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick();
                    }

                } else if (workbenchFragment != null) {

                    if (workbenchFragment.isRequesting) {
                        return;
                    }

                    selectedIndex = (int) v.getTag();
                    notifyDataSetChanged();
                    if (onItemClickListener != null) onItemClickListener.onItemClick();
                }
            });

            return new VH2(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Date date = data.get(position);

        // This is the same test as getItemViewType, so the holder passed in was created for the
        // matching type and the cast holds.
        if (position == selectedIndex){

            VH1 vh1 = (VH1) holder;
            vh1.tvDayOfWeek.setText(date.getDayOfWeek());
            vh1.tvDayOfMonth.setText(date.getDayOfMonth());
            // The tag carries the position for the click handlers set up in onCreateViewHolder.
            vh1.itemView.setTag(position);

        }else {
            VH2 vh2 = (VH2) holder;
            vh2.tvDayOfWeek.setText(date.getDayOfWeek());
            vh2.tvDayOfMonth.setText(date.getDayOfMonth());
            vh2.itemView.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static final class VH2 extends RecyclerView.ViewHolder {

        TextView tvDayOfWeek;
        TextView tvDayOfMonth;

        public VH2(@NonNull View itemView) {
            super(itemView);
            tvDayOfWeek = itemView.findViewById(R.id.tvDayOfWeek);
            tvDayOfMonth = itemView.findViewById(R.id.tvDayOfMonth);
        }
    }

    static final class VH1 extends RecyclerView.ViewHolder {

        TextView tvDayOfWeek;
        TextView tvDayOfMonth;

        public VH1(@NonNull View itemView) {
            super(itemView);
            tvDayOfWeek = itemView.findViewById(R.id.tvDayOfWeek);
            tvDayOfMonth = itemView.findViewById(R.id.tvDayOfMonth);
        }
    }


    public interface OnItemClickListener{
        void onItemClick();
    }
}
