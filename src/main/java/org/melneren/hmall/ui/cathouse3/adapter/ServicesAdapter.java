package org.melneren.hmall.ui.cathouse3.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.entity.Service;
import org.melneren.hmall.entity.ServiceStatus;

/**
 * The user's services: title, expiry, days left, a renew link and the notification switch of the
 * service. Statuses arrive from a separate request and are matched to a service by service_type.
 */
public class ServicesAdapter extends BaseQuickAdapter<Service, BaseViewHolder> {

    /**
     * Starts empty so findStatus works before the statuses arrive. Until then every switch is
     * hidden.
     */
    private ArrayList<ServiceStatus> mStatusList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ServicesAdapter(List<Service> data) {
        super(R.layout.item_services, data);
    }

    /**
     * The listener also gets clicks on the renew text, with that text as the view.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        // Kept so that clicks on the renew text reach the same listener.
        mOnItemClickListener = listener;
    }

    /**
     * Null keeps the switches as they are.
     */
    public void setMineServicesStatus(ArrayList<ServiceStatus> list) {
        if (list == null) {
            return;
        }
        // The adapter keeps this list and writes is_open into its entries as the switches toggle.
        mStatusList = list;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, Service item) {
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_end_time, item.end_time + "到期");
        holder.setText(R.id.tv_days, "剩余" + item.days + "天");
        holder.getView(R.id.tv_status_desc).setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // A negative position means the row no longer has an adapter position, so the click is
            // dropped.
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });

        // The switch is tagged with its status; a tap goes to the child click listener after the
        // box has toggled.
        CheckBox checkBox = holder.getView(R.id.cb_status);
        // Cleared before setChecked so that rebinding a recycled row does not write into the
        // status of the previous row.
        checkBox.setOnCheckedChangeListener(null);
        ServiceStatus status = findStatus(item.type);
        if (status == null) {
            checkBox.setVisibility(View.GONE);
            // A row without a shown status has no switch, and no child click is registered for it.
            return;
        }
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(status.name);
        checkBox.setChecked(status.is_open == 1);
        checkBox.setTag(status);
        // is_open follows the box at once, so the child click listener reads the new value from
        // the tag.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> status.is_open = isChecked ? 1 : 0);
        holder.addOnClickListener(R.id.cb_status);
    }

    private ServiceStatus findStatus(int serviceType) {
        for (ServiceStatus status : mStatusList) {
            // Only the first shown status of a type is used. Statuses that are not shown are
            // skipped.
            if (status.service_type == serviceType && status.is_show == 1) {
                return status;
            }
        }
        return null;
    }
}
