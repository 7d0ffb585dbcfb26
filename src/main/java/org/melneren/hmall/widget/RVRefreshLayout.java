/*
 * Builds a pull-to-refresh layout that creates and owns its scrolling list, so callers reach the
 * list through getRecyclerView instead of declaring a child. The header, its height and the
 * auto-load setting are fixed in the constructor.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.melneren.hmall.ui.view.RefreshHeader;

public class RVRefreshLayout extends SmartRefreshLayout {

  private RecyclerView recyclerView;

  public RVRefreshLayout(Context context) {
    this(context, null);
  }

  public RVRefreshLayout(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    setRefreshHeader(new RefreshHeader(getContext()));
    setHeaderHeight(50f);
    // The list is created in code and added as a full-size child, with over-scroll effects turned
    // off.
    recyclerView = new RecyclerView(context);
    recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(recyclerView, lp);
    setEnableAutoLoadMore(false);
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }
}
