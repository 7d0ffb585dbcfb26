/*
 * Lets the user reorder a RecyclerView's items by long-pressing them and dragging left or right;
 * swiping is off. When a dragged item passes over another, both adapter positions are handed to
 * AddImgAdapter.onItemMove. The reorder therefore happens only when the list's adapter is an
 * AddImgAdapter.
 */
package org.melneren.hmall.ui.resource.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.melneren.hmall.ui.mine.adapter.AddImgAdapter;

public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback{
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;  // 设置拖拽方向为左右拖拽
        // No swipe directions are given, so items can only be dragged, never swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        int from = viewHolder.getAdapterPosition();  // 拖动的项的位置
        int to = target.getAdapterPosition();  // 目标位置

        // With any other adapter the move is ignored, yet true is still returned below.
        if (recyclerView.getAdapter() instanceof AddImgAdapter) {
            AddImgAdapter adapter = (AddImgAdapter) recyclerView.getAdapter();
            adapter.onItemMove(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 返回true表示允许长按拖动
        return true;
    }
}
