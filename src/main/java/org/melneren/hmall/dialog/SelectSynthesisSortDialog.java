/*
 * Shows a bottom-anchored, full-width list of plain strings in a vertical RecyclerView; the
 * strings come from setScaleList. It reuses the price picker's dialog_select_price layout and
 * depends on the item_view and recycler_select_item ids found there. The list is read only once,
 * when dialogView builds the adapter. Tapping the outer container dismisses the dialog.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.adapter.SelectItemPopWindowAdapter;

public class SelectSynthesisSortDialog extends BaseDialog {

    public int type;

    private List<String> companyScaleList;

    private String tag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    public void setScaleList(List<String> companyScaleList)
    {
        this.companyScaleList = companyScaleList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gravity BOTTOM with width MATCH_PARENT anchors the sheet across the bottom of the
        // screen.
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
        // Shares its layout with SelectPriceDialog, so a change to dialog_select_price affects
        // both dialogs.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_price, null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.item_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_select_item);
        SelectItemPopWindowAdapter serviceCategoryPopWindowAdapter = new SelectItemPopWindowAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(serviceCategoryPopWindowAdapter);
        serviceCategoryPopWindowAdapter.addList(companyScaleList);
        // The adapter gets the string SelectCompanyScaleDialog as its tag, not this class's name.
        // notifyDataSetChanged comes after addList and setTag so the first draw sees both.
        serviceCategoryPopWindowAdapter.setTag("SelectCompanyScaleDialog");
        serviceCategoryPopWindowAdapter.notifyDataSetChanged();

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
