/*
 * Adds a fixed gap to the right of and below every RecyclerView item. Items whose layout position
 * is lower than a count taken from the layout manager also get the gap above them.
 */
package org.melneren.hmall.ui.resource.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

public class TagSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TagSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.right = spacing;
        outRect.bottom = spacing;


        // With a layout manager that is not Flexbox the count is 1, so only position 0 gets a top
        // gap. For example, spacing 8 gives position 0 offsets of top 8, right 8 and bottom 8, and
        // every other item right 8 and bottom 8.
        if (parent.getChildLayoutPosition(view) < getSpanCount(parent)) {
            outRect.top = spacing;
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof FlexboxLayoutManager) {

            FlexboxLayoutManager flexboxLayoutManager = (FlexboxLayoutManager) layoutManager;
            if (flexboxLayoutManager.getFlexDirection() == FlexDirection.COLUMN) {

                return flexboxLayoutManager.getFlexWrap();
            } else {

                return flexboxLayoutManager.getFlexItemCount();
            }
        }
        return 1;

    }
}
