/*
 * Adds a 28 dp band above each pet kind whose prefix differs from the one before it, and paints
 * the prefix letter in that band. getDataIndex maps an adapter position to a data index, and
 * isGroupFirst decides by comparing neighbouring prefixes. getItemOffsets reserves the space and
 * onDraw paints into it, so both use the same test for group starts. data and startIndex are set
 * from outside and read on every layout and draw.
 */
package com.project.mengquan.androidbase.common.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.model.PetTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a letter header above the first kind of each prefix group. The kinds sit in the
 * RecyclerView from adapter position startIndex on, in the order of the data list.
 */
public class PetTypeDecoration extends RecyclerView.ItemDecoration {

    private List<PetTypeModel> data = new ArrayList<>();
    /**
     * Adapter position of the first kind; rows before it, such as a header, get no band.
     */
    private int startIndex = 0;
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PetTypeDecoration() {
        bgPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setColor(Color.parseColor("#666666"));
    }

    public void setData(List<PetTypeModel> data) {
        this.data = data;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Index into data for an adapter position, or -1 when it is no kind.
     */
    private int getDataIndex(int adapterPosition) {
        int index = adapterPosition - startIndex;
        // Example: with startIndex 2 and 10 kinds, positions 2 to 11 map to 0 to 9, while
        // positions 0, 1 and 12 give -1.
        return index >= 0 && index < data.size() ? index : -1;
    }

    private boolean isGroupFirst(int index) {
        if (index == 0) {
            return true;
        }
        String prefix = data.get(index).prefix;
        String previous = data.get(index - 1).prefix;
        // A null prefix counts as its own group: null after "A" starts a group, null after null
        // does not.
        return prefix == null ? previous != null : !prefix.equals(previous);
    }

    private int headerHeight(View view) {
        return (int) (28 * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition gives -1 for a child without a position; that falls outside the
        // range, so such a child gets no band.
        int index = getDataIndex(parent.getChildAdapterPosition(view));
        if (index != -1 && isGroupFirst(index)) {
            outRect.set(0, headerHeight(view), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = getDataIndex(parent.getChildAdapterPosition(child));
            if (index == -1 || !isGroupFirst(index)) {
                continue;
            }
            int height = headerHeight(child);
            // The band fills the offset reserved above the child, from top minus height up to the
            // child's top.
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
            textPaint.setTextSize(height / 2f);
            // Centres the text vertically in the band: ascent is negative, so subtracting half of
            // descent plus ascent moves the baseline down from the band's middle.
            float baseline = bottom - height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            // String.valueOf prints a null prefix as "null" instead of throwing.
            c.drawText(String.valueOf(data.get(index).prefix), parent.getPaddingLeft() + height / 2f, baseline, textPaint);
        }
    }
}
