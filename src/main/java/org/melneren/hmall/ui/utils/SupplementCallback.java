/*
 * An ItemTouchHelper callback that keeps the adapter's note list in the same order as the rows on
 * screen. While a note is dragged up or down, each accepted step first reorders the backing list
 * and then reports the move to the adapter, so the data and the RecyclerView stay in step.
 */
package org.melneren.hmall.ui.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.melneren.hmall.entity.Supplement;
import org.melneren.hmall.ui.mine.adapter.AddSupplementAdapter;

/**
 * Long-press drag to reorder the notes of a resource. The add tile (view type 1) neither moves nor
 * takes a note's place; swiping is off.
 */
public class SupplementCallback extends ItemTouchHelper.Callback {
    private final AddSupplementAdapter adapter;

    public SupplementCallback(AddSupplementAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only view type 0 can be dragged; any other type, the add tile included, gets no movement
        // flags.
        if (viewHolder.getItemViewType() != 0) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != 0) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder whose position is not settled reports -1, and then no move is made.
        if (from < 0 || to < 0) {
            return false;
        }
        List<Supplement> data = adapter.getData();
        // Rotating the sublist from the lower to the higher position puts the dragged note at `to`
        // and shifts those between by one. For example, from 1 to 3 rotates [n1,n2,n3] by -1 to
        // [n2,n3,n1], and from 3 to 1 rotates by 1. The sublist is a view of the adapter's list,
        // so the list is changed before `notifyItemMoved`.
        Collections.rotate(data.subList(Math.min(from, to), Math.max(from, to) + 1), from < to ? -1 : 1);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
