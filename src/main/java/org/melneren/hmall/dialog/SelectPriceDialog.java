/*
 * Shows a bottom-anchored, full-width dialog that lists price options in a vertical RecyclerView
 * and passes a tapped option to the SelectPriceDialogListener given to the constructor.
 * setPriceList must be called before the view is built, because dialogView reads the list only
 * once, when it creates the adapter. Before handing the list over, dialogView puts an all-prices
 * entry at the top. Tapping the outer item_view container dismisses the dialog.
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
import org.melneren.hmall.adapter.SelectPriceAdapter;
import org.melneren.hmall.entity.PriceEntity;

public class SelectPriceDialog extends BaseDialog {

    /**
     * The field holds a reference to the caller's list, so the entry that dialogView inserts also
     * shows up in the caller's list.
     */
    List<PriceEntity> priceEntityList;
    public int type;

    protected SelectPriceDialogListener selectPriceDialogListener;

    public SelectPriceDialog(SelectPriceDialogListener selectPriceDialogListener) {
        this.selectPriceDialogListener = selectPriceDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
    }

    public void setPriceList(List<PriceEntity> priceEntityList)
    {
        this.priceEntityList = priceEntityList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the base dialog and only changes its window: gravity BOTTOM with width
        // MATCH_PARENT pins it across the bottom edge of the screen.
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_price, null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.item_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_select_item);
        // The adapter calls back with the tapped entry, which goes straight to the listener; the
        // dialog does not dismiss itself here.
        SelectPriceAdapter priceAdapter = new SelectPriceAdapter(getActivity(), new SelectPriceAdapter.ChoosePriceListener() {
            @Override
            public void selectItem(PriceEntity priceEntity) {
                selectPriceDialogListener.selectItem(priceEntity);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(priceAdapter);
        // Inserts an entry labelled 全部, built with 0 and Long.MAX_VALUE, at position 0 unless it
        // is already first. Because the insert changes the shared list, this check stops a rebuilt
        // view from adding the entry twice. A null or empty list gets no entry, and neither does a
        // list whose first price_str is null. Example: a two-entry list [a, b] becomes [全部, a, b].
        if (priceEntityList != null && priceEntityList.size() > 0 && priceEntityList.get(0).getPrice_str() != null &&!priceEntityList.get(0).getPrice_str().equals("全部")) {
            priceEntityList.add(0, new PriceEntity((long) 0, Long.MAX_VALUE, "全部"));
        }
        priceAdapter.addList(priceEntityList);
        priceAdapter.notifyDataSetChanged();

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    public interface SelectPriceDialogListener {
        void dismiss();
        void selectItem(PriceEntity item);
    }
}
