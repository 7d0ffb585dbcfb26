/*
 * Shows a bottom-anchored, full-width list of ResourceServiceType entries in a vertical
 * RecyclerView, using the dialog_select_company_type layout. setTypeList must be called before the
 * view is built, because dialogView hands that list to the adapter only once. The dialog registers
 * no selection callback of its own. Tapping the outer container dismisses it.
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
import org.melneren.hmall.adapter.SelectServiceTypeItemPopWindowAdapter;
import org.melneren.hmall.entity.ResourceServiceType;

public class SelectServiceTypeDialog extends BaseDialog {

    public int type;

    /**
     * Read only in dialogView, where the reference is passed to the adapter's addList.
     */
    private List<ResourceServiceType> serviceTypeList;

    private String tag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    public void setTypeList(List<ResourceServiceType> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same window setup as the other picker dialogs: gravity BOTTOM with width MATCH_PARENT.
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_company_type, null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.item_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_select_item);
        SelectServiceTypeItemPopWindowAdapter serviceCategoryPopWindowAdapter = new SelectServiceTypeItemPopWindowAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(serviceCategoryPopWindowAdapter);
        serviceCategoryPopWindowAdapter.addList(serviceTypeList);
        // The tag is set after addList, and notifyDataSetChanged follows both, so the first draw
        // already sees the list and the tag.
        serviceCategoryPopWindowAdapter.setTag("SelectServiceTypeDialog");
        serviceCategoryPopWindowAdapter.notifyDataSetChanged();

        // item_view is the outer container, and tapping it closes the dialog without any report to
        // a caller.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
