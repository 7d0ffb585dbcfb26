/*
 * Stands in for BaseRecyclerViewAdapterHelper v2's com.chad.library.adapter.base.entity.MultiItemEntity
 * (not served by any registry): an item that tells a BaseMultiItemQuickAdapter which layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type, as registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
