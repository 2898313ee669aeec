package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that names its view type
 * for BaseMultiItemQuickAdapter.
 */
public interface MultiItemEntity {
    int getItemType();
}
