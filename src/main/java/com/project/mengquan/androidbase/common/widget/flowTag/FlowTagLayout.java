/*
 * Shows one child per adapter item, placed left to right in rows that wrap at the available width,
 * with an 8dp gap between tags and between rows. Each data change reaches reloadData through the
 * DataSetObserver that setAdapter registers. reloadData rebuilds all children and reapplies
 * selectedList. A tap goes through toggle, which updates selectedList, repaints every child and
 * reports a copy of the list. onMeasure and onLayout walk the children in the same order with the
 * same wrap test. Set the check mode and the select listener before setAdapter, because reloadData
 * reads both for tags the adapter marks as preselected.
 */
package com.project.mengquan.androidbase.common.widget.flowTag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays the adapter's views out left to right and wraps them into new rows. In mode
 * FLOW_TAG_CHECKED_SINGLE or FLOW_TAG_CHECKED_MULTI a tap toggles the tag's selected state and
 * reports all selected positions.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * NONE never changes the selection on a tap. SINGLE clears every other position on each tap.
     * MULTI toggles each position on its own.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Kept so that the next setAdapter call can unregister it from the old adapter.
     */
    private DataSetObserver observer;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Holds the adapter positions that are now selected. toggle keeps it sorted, and both listener
     * calls pass a copy of it.
     */
    private List<Integer> selectedList = new ArrayList<>();
    /**
     * 8dp converted to pixels, for example 24 at density 3. The same value spaces tags within a
     * row and spaces the rows apart.
     */
    private int gap;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Positions from the old adapter mean nothing for the new one.
        selectedList.clear();
        if (adapter != null) {
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public void setTagCheckedMode(int tagCheckMode) {
        this.tagCheckMode = tagCheckMode;
    }

    private void reloadData() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Positions past the new count are dropped; the others keep their selection.
        for (int i = selectedList.size() - 1; i >= 0; i--) {
            if (selectedList.get(i) >= adapter.getCount()) {
                selectedList.remove(i);
            }
        }
        boolean preselected = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so every reload inflates fresh views.
            final View child = adapter.getView(i, null, this);
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Preselection only ever adds positions. A kept position that the adapter no longer
            // marks stays selected, and contains() stops duplicates when reloads repeat.
            if (tagCheckMode != FLOW_TAG_CHECKED_NONE && adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i) && !selectedList.contains(i)) {
                selectedList.add(i);
                preselected = true;
            }
            setChecked(child, selectedList.contains(i));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagCheckMode != FLOW_TAG_CHECKED_NONE) {
                        // Runs before the click listener, so onTagSelectListener hears about a tap
                        // first.
                        toggle(position);
                    }
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(FlowTagLayout.this, child, position);
                    }
                }
            });
        }
        // Tags the adapter starts selected are reported as a tap's selection would be.
        if (preselected && onTagSelectListener != null) {
            onTagSelectListener.onItemSelect(this, new ArrayList<>(selectedList));
        }
    }

    /**
     * Example in MULTI with [0, 2]: tapping 2 gives [0], then tapping 1 gives [0, 1]. Example in
     * SINGLE with [0]: tapping 2 gives [2], and tapping 2 again gives [].
     */
    private void toggle(int position) {
        boolean selected = !selectedList.contains(position);
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            selectedList.clear();
        } else {
            // Boxing selects remove(Object). remove(int) would delete by list index instead.
            selectedList.remove(Integer.valueOf(position));
        }
        if (selected) {
            selectedList.add(position);
        }
        Collections.sort(selectedList);
        // Every child is repainted because SINGLE may have cleared another tag. Child index i is
        // read as adapter position i, since reloadData adds the children in adapter order.
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(getChildAt(i), selectedList.contains(i));
        }
        if (onTagSelectListener != null) {
            onTagSelectListener.onItemSelect(this, new ArrayList<>(selectedList));
        }
    }

    /**
     * Sets selected for state_selected drawables and, on Checkable views, sets checked as well.
     */
    private void setChecked(View child, boolean checked) {
        child.setSelected(checked);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width gives no wrap limit, so all tags stay on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // lineWidth already includes the gap after the previous tag, so lineWidth + cw is the
            // new tag's right edge. With maxWidth 300, gap 24 and tags 100 wide, the edges run 0 →
            // 124, then 224 fits → 248, then 348 wraps. The lineWidth > 0 test puts an over-wide
            // tag alone on its own row rather than leaving a row empty.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                height += lineHeight + gap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw + gap;
            lineHeight = Math.max(lineHeight, ch);
            // Removes the trailing gap. Two 100px tags give 248 − 24 = 224.
            usedWidth = Math.max(usedWidth, lineWidth - gap);
        }
        // The last row adds no gap. With no visible children, only the padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This is the same test as in onMeasure, because left equals paddingLeft + lineWidth.
            // Rows therefore break at the same tags.
            if (left > getPaddingLeft() && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(left, top, left + cw, top + ch);
            left += cw + gap;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
