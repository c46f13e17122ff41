package com.project.mengquan.androidbase.common.widget.flowTag;

import android.view.View;

/**
 * Tap on one tag of a FlowTagLayout; position is the adapter position.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
