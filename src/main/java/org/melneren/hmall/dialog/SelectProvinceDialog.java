/*
 * Builds a bottom-sheet region picker with a three-column grid of provinces and two fixed choices,
 * the default service region and nationwide. One choice at a time is kept in
 * currentCheckedProvinceId and currentCheckedProvinceName. The caller must call setProvinceList
 * and setCheckItem before the view is built, because dialogView reads both only once. The initial
 * state, grid clicks and the two fixed buttons all rewrite the same two fields and restyle the
 * buttons. Only the confirm button reports the pair to the listener.
 */
package org.melneren.hmall.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.adapter.SelectProvinceAdapter;
import org.melneren.hmall.beans.CityItem;

public class SelectProvinceDialog extends BaseDialog {

    private List<CityItem> provinceList;

    private SelectProvinceAdapter selectProvinceAdapter;

    /**
     * Holds the current choice: null is the default service region, 0 is nationwide, and any other
     * value is a region_code from the grid.
     */
    Integer currentCheckedProvinceId;
    String currentCheckedProvinceName;
    Integer  oldId;
    /**
     * Controls which fixed button appears: 1 shows the default-region button, 0 shows the
     * nationwide button, and any other value shows neither.
     */
    int isShow;

    public int type;

    protected SelectProvinceDialogListener selectProvinceDialogListener;

    public SelectProvinceDialog(SelectProvinceDialogListener selectProvinceDialogListener) {
        this.selectProvinceDialogListener = selectProvinceDialogListener;
    }

    /**
     * Sets the current id and oldId to the same value. The styling and button visibility based on
     * these values are applied only while dialogView runs, so a later call changes what confirm
     * sends but not what is on screen.
     */
    public void setCheckItem(Integer id,int isShow) {
        this.currentCheckedProvinceId = id;
        this.oldId = id;
        this.isShow = isShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    public void setProvinceList(List<CityItem> provinceList) {
        this.provinceList = provinceList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_province, null);
        RelativeLayout itemView = (RelativeLayout)view.findViewById(R.id.item_view);
        ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
        TextView tvConfirm  = (TextView)view.findViewById(R.id.tv_confirm);
        TextView tvNormal   = (TextView)view.findViewById(R.id.tv_normal);
        TextView tvCountry  = (TextView)view.findViewById(R.id.tv_country);
        RecyclerView rvProvince = view.findViewById(R.id.recycler_province);

        selectProvinceAdapter = new SelectProvinceAdapter(getActivity());
        rvProvince.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvProvince.setAdapter(selectProvinceAdapter);
        // The branches below mark the selection on the adapter's list, as returned by getList.
        selectProvinceAdapter.addList(provinceList);
        selectProvinceAdapter.notifyDataSetChanged();

        // null: default service region, 0: nationwide, otherwise a specific province
        if(currentCheckedProvinceId==null)
        {
            // This null test has to come before the ==0 branch, because that branch unboxes the
            // Integer and would throw NullPointerException on null. The default button gets the
            // selected style (color787483 background, white text), nationwide gets the plain style
            // (colorEDEDED, color2E2C34), and every grid item is cleared.
            tvNormal.setBackground(getContext().getResources().getDrawable(R.color.color787483));
            tvNormal.setTextColor(getContext().getResources().getColor(R.color.white));
            currentCheckedProvinceName = "资源服务地区";
            tvCountry.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
            tvCountry.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
            selectProvinceAdapter.clearChecked();
            selectProvinceAdapter.notifyDataSetChanged();
        }
        else if(currentCheckedProvinceId==0)
        {
            // Nationwide highlights tvCountry, dims tvNormal and leaves the grid flags as they
            // are.
            currentCheckedProvinceName = "全国";
            tvCountry.setBackground(getContext().getResources().getDrawable(R.color.color787483));
            tvCountry.setTextColor(getContext().getResources().getColor(R.color.white));

            tvNormal.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
            tvNormal.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
        }
        else
        {
            // For any other id, both fixed buttons get the plain style and the grid is scanned so
            // that only items whose region_code equals the id stay selected. Example: id 310000
            // marks that province and takes its region_name as the name. An id that matches no
            // item leaves every item unselected and the name unchanged.
            tvCountry.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
            tvCountry.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));

            tvNormal.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
            tvNormal.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));

            List<CityItem> data = selectProvinceAdapter.getList();
            for (int i=0;i<data.size();i++)
            {
                CityItem item = data.get(i);
                // Compared by value: both are Integers, and == would match only the small values
                // Java caches, never a region code such as 310000.
                if(currentCheckedProvinceId.equals(item.region_code))
                {
                    item.selected = true;
                    currentCheckedProvinceName = item.region_name;
                }
                else
                {
                    item.selected = false;

                    selectProvinceAdapter.notifyDataSetChanged();
                }
            }
        }
        // Hidden first so that only the isShow == 0 branch below can show it again.
        tvCountry.setVisibility(View.GONE);

        //0：只有全国,1：类型传入,2：只有地区
        if(isShow == 1)//1：类型传入 默认资源服务地区
        {
            tvNormal.setVisibility(View.VISIBLE);
        }
        else if(isShow == 0)//0：只有全国,
        {
            tvNormal.setVisibility(View.GONE);
            tvCountry.setVisibility(View.VISIBLE);
        }
        else//2：只有地区
        {
            tvNormal.setVisibility(View.GONE);
        }


        // The adapter reports the clicked position and item. The selected flag of the item at that
        // position, as the adapter leaves it, decides the outcome. If the flag is set, that item's
        // code and name become the choice. If it is clear, both become null, so confirm then sends
        // (null, null) rather than the default-region name. Every other item is deselected, and
        // both fixed buttons lose their highlight.
        selectProvinceAdapter.setChooseProvinceItemHelper(new SelectProvinceAdapter.ChooseProvinceItem() {
            @Override
            public void clickItem(int position,CityItem item) {
                // single choice: keep only the clicked item, deselect the others
                List<CityItem> data = selectProvinceAdapter.getList();
                for (int i=0;i<data.size();i++)
                {
                    CityItem dataItem = data.get(i);
                    if(i == position)
                    {
                        if(dataItem.selected)
                        {
                            currentCheckedProvinceId = dataItem.region_code;
                            currentCheckedProvinceName = dataItem.region_name;
                        }
                        else
                        {
                            currentCheckedProvinceId = null;
                            currentCheckedProvinceName = null;
                        }

                    }
                    else
                    {
                        dataItem.selected = false;
                        selectProvinceAdapter.notifyDataSetChanged();
                    }
                }

                tvNormal.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
                tvNormal.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
                tvCountry.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
                tvCountry.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
            }
        });

        // Tapping the outer container or the close icon dismisses the dialog without reporting a
        // choice.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current pair as it is: (null, 资源服务地区) after the default button, (0,
                // 全国) after nationwide. The dialog stays open unless the listener closes it.
                selectProvinceDialogListener.selectItem(currentCheckedProvinceId,currentCheckedProvinceName);
            }
        });

        tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the grid flags so the default region is the only choice shown as
                // selected.
                currentCheckedProvinceId = null;
                currentCheckedProvinceName = "资源服务地区";
                tvNormal.setBackground(getContext().getResources().getDrawable(R.color.color787483));
                tvNormal.setTextColor(getContext().getResources().getColor(R.color.white));
                tvCountry.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
                tvCountry.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
                selectProvinceAdapter.clearChecked();
                selectProvinceAdapter.notifyDataSetChanged();
            }
        });

        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the nationwide code 0, highlights this button and clears every grid flag.
                currentCheckedProvinceId = 0;
                currentCheckedProvinceName = "全国";
                tvCountry.setBackground(getContext().getResources().getDrawable(R.color.color787483));
                tvCountry.setTextColor(getContext().getResources().getColor(R.color.white));
                tvNormal.setBackground(getContext().getResources().getDrawable(R.color.colorEDEDED));
                tvNormal.setTextColor(getContext().getResources().getColor(R.color.color2E2C34));
                selectProvinceAdapter.clearChecked();
                selectProvinceAdapter.notifyDataSetChanged();

            }
        });


        return view;
    }

    /**
     * The dialog itself calls only selectItem, from the confirm button.
     */
    public interface SelectProvinceDialogListener {
        void dismiss();
        void selectItem(Integer id,String name);
    }
}
