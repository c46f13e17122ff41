/*
 * Draws a column of letters and maps the vertical position of a touch to one of them. onMeasure
 * sizes the bar from the text size and the letter count. onDraw splits the real height evenly
 * between the letters and highlights touchedIndex. onTouchEvent finds the row under the finger on
 * down and move events, and notifies the listener only when that row differs from touchedIndex. Up
 * and cancel clear the highlight.
 */
package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of letters. Touching or sliding over it reports the letter under the finger
 * each time it changes.
 */
public class QuickSelectorBar extends View {

    private List<String> letters = new ArrayList<>();
    private OnTouchLetterChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row under the finger, or -1 when no touch is in progress; onDraw reads it for the highlight.
     */
    private int touchedIndex = -1;

    public QuickSelectorBar(Context context) {
        this(context, null);
    }

    public QuickSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels, so the size follows the user's font scale.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<String> letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * One row per letter, as high as the text plus some space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 36 px text gives 57 px rows and a 72 px width; ten letters ask for 570 px plus
        // padding, which the parent's spec may override.
        int rowHeight = (int) (paint.getTextSize() * 1.6f);
        int width = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(rowHeight * letters.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.size() == 0) {
            return;
        }
        // The real height, not the measured request, is split, so the letters spread evenly over
        // whatever height the bar gets.
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#F5732D") : Color.parseColor("#666666"));
            float baseline = getPaddingTop() + rowHeight * i + rowHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.size() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
                // Example: a height of 570 with no padding and 10 letters gives 57 px rows, so a
                // touch at y = 130 is row 2. A view with no height reads as row 0.
                int index = rowHeight > 0 ? (int) ((event.getY() - getPaddingTop()) / rowHeight) : 0;
                // Clamping lets the finger slide above or below the bar and still select the first
                // or last letter.
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.touchLetterChanged(letters.get(index));
                    }
                }
                // Consuming the down event keeps the move and up events that follow coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
