package org.melneren.hmall.ui.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.melneren.hmall.ui.discovery.adapter.PublishAdapter;

/**
 * Long-press drag for the picked pictures of a post: a picture moves to another picture's place,
 * and a picture let go over the delete strip is removed. The add tile does not move. While
 * dragged, the picture is drawn at the set scale and alpha.
 */
public class PicDragHelperCallback extends ItemTouchHelper.Callback {
    private final PublishAdapter adapter;
    private final View deleteArea;
    private float scale = 1f;
    private float alpha = 1f;
    private DragListener dragListener;
    /** The dragged picture is over the delete strip. */
    private boolean inDeleteArea;
    /** The finger has let go of the dragged picture. */
    private boolean released;

    public PicDragHelperCallback(PublishAdapter adapter, View deleteArea) {
        this.adapter = adapter;
        this.deleteArea = deleteArea;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The add tile gets no movement flags, so it can never be picked up.
        if (viewHolder.getItemViewType() == PublishAdapter.TYPE_PIC_ADD) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Refusing the add tile as a target keeps pictures from taking its place.
        if (target.getItemViewType() == PublishAdapter.TYPE_PIC_ADD) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder that is being laid out or removed reports -1 (NO_POSITION), and swapping with
        // it would move the wrong entries.
        if (from < 0 || to < 0) {
            return false;
        }
        // Step by step, so the pictures in between each shift by one place.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.getList(), i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.getList(), i, i - 1);
            }
        }
        // One notifyItemMoved matches the result of the swap chain. From 1 to 4, the picture lands
        // at 4 and those at 2..4 slide to 1..3.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // This also runs with a null holder and ACTION_STATE_IDLE when a drag ends. Only a drag
        // start applies the drag look and resets the per-drag flags.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setScaleX(scale);
            viewHolder.itemView.setScaleY(scale);
            viewHolder.itemView.setAlpha(alpha);
            inDeleteArea = false;
            released = false;
            if (dragListener != null) {
                dragListener.onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Super applies the dX/dY translation first, so the screen position read below already
        // includes the drag offset.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
            return;
        }
        // isCurrentlyActive turns false once the finger lifts and the picture animates back.
        // released then stays true until clearView resets it.
        if (!isCurrentlyActive) {
            released = true;
        }
        int[] itemLocation = new int[2];
        viewHolder.itemView.getLocationOnScreen(itemLocation);
        int[] deleteLocation = new int[2];
        deleteArea.getLocationOnScreen(deleteLocation);
        // The picture counts as inside once its bottom edge reaches the top of the strip, both
        // measured on screen.
        boolean inArea = itemLocation[1] + viewHolder.itemView.getHeight() >= deleteLocation[1];
        // The listener hears only changes of side, not every frame.
        if (inArea != inDeleteArea) {
            inDeleteArea = inArea;
            if (dragListener != null) {
                dragListener.onDragAreaChange(inArea, released);
            }
        }
        // A picture let go over the strip is not animated back to its place.
        if (released && inDeleteArea) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A zero duration ends the return animation at once, so a picture dropped on the strip
        // goes straight to clearView.
        if (inDeleteArea) {
            return 0;
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setVisibility(View.VISIBLE);
        // The view is restored first because the holder is reused. The delete decision uses the
        // flag as it was, before the reset below.
        boolean deleted = inDeleteArea;
        if (deleted) {
            adapter.removeItemFromDrag(viewHolder.getAdapterPosition());
        }
        inDeleteArea = false;
        released = false;
        if (dragListener != null) {
            dragListener.onDragFinish(deleted);
        }
    }

    /**
     * Per drag, the calls come in this order: onDragStart, then any onDragAreaChange calls, then
     * onDragFinish with whether the picture was removed.
     */
    public interface DragListener {
        void onDragStart();

        void onDragFinish(boolean isDeleted);

        /**
         * The dragged picture entered (isEnd2StartArea true) or left the delete strip; isFinish
         * says the finger had already let go.
         */
        void onDragAreaChange(boolean isEnd2StartArea, boolean isFinish);
    }
}
