/*
 * Shows a bottom-anchored, full-width sheet of company scale options taken from a caller-supplied
 * list of strings. setScaleList must be called before the view is built, because dialogView hands
 * the list to a new SelectItemPopWindowAdapter only once, at inflation. A tap on the item_view
 * container closes the sheet.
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

/**
 * 企业规模数据
 */

public class SelectCompanyScaleDialog extends BaseDialog {

    private List<String> companyScaleList;//企业规模数据
    public int type;
    private String tag = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    public void setScaleList(List<String> list) {
        // Stores the caller's reference itself, not a copy, so whatever the list holds when
        // dialogView runs is what gets shown.
        companyScaleList = list;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity plus MATCH_PARENT width turns the window into a sheet along the lower
        // screen edge.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_select_company_scale, null);
        RelativeLayout item_view = view.findViewById(R.id.item_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_select_item);
        SelectItemPopWindowAdapter adapter = new SelectItemPopWindowAdapter(getActivity());
        // A vertical, non-reversed linear layout lists the options top to bottom in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.addList(companyScaleList);
        // Identifies this dialog to the shared adapter. The type dialog passes its own name here,
        // and apart from the list and the layout this string is what sets the two apart.
        adapter.setTag("SelectCompanyScaleDialog");
        // Refreshes the RecyclerView after addList so the newly added rows are drawn.
        adapter.notifyDataSetChanged();
        // The item_view container from the inflated layout acts as the close target.
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
