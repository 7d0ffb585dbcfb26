/*
 * Stand-in for BaseRecyclerViewAdapterHelper v2's MultiItemEntity
 * (com.chad.library.adapter.base.entity), which no registry serves: own code written from the app's
 * calls. An item that tells a BaseMultiItemQuickAdapter which layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type, as registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
