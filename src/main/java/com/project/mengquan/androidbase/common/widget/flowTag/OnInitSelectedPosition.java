package com.project.mengquan.androidbase.common.widget.flowTag;

/**
 * Implemented by an adapter whose tags may start selected when the FlowTagLayout loads them.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
