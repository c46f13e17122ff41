package com.project.mengquan.androidbase.common.widget.flowTag;

import java.util.List;

/**
 * Selection change of a FlowTagLayout in single or multi mode; selectedList holds every selected
 * adapter position, in ascending order.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
