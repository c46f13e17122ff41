/*
 * Stand-in for TSnackbar (com.androidadvance.topsnackbar): a bar with one line of text shown at
 * the top of the screen's content frame for a while, then removed. getView() is the bar, a
 * LinearLayout whose message TextView has the id android.support.design.R.id.snackbar_text (the
 * same value as the app's R.id.snackbar_text), so callers can restyle both before show(). One
 * bar at a time: showing a new one removes the one on screen.
 */
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {

    public static final int LENGTH_SHORT = -1;

    private static final int SHORT_MILLIS = 1500;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static TSnackbar sShown;

    private final View mAnchor;
    private final LinearLayout mView;
    private final int mDuration;
    private int mActionTextColor = Color.WHITE;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(View anchor, CharSequence text, int duration) {
        mAnchor = anchor;
        mDuration = duration;
        Context context = anchor.getContext();
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setBackgroundColor(Color.parseColor("#323232"));
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView message = new TextView(context);
        message.setId(android.support.design.R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER_VERTICAL;
        mView.addView(message, messageParams);
    }

    /**
     * A bar with text, to be shown over the content frame that holds view.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(view, text, duration);
    }

    /** Colour of the bar's action text; this stand-in's bars carry no action. */
    public TSnackbar setActionTextColor(int color) {
        mActionTextColor = color;
        return this;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        ViewGroup parent = findParent(mAnchor);
        if (parent == null) {
            return;
        }
        if (sShown != null) {
            sShown.dismiss();
        }
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (parent instanceof FrameLayout) {
            parent.addView(mView, new FrameLayout.LayoutParams(params.width, params.height, Gravity.TOP));
        } else {
            parent.addView(mView, 0, new ViewGroup.LayoutParams(params.width, params.height));
        }
        sShown = this;
        HANDLER.postDelayed(mDismissRunnable, mDuration > 0 ? mDuration : SHORT_MILLIS);
    }

    private void dismiss() {
        HANDLER.removeCallbacks(mDismissRunnable);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        if (sShown == this) {
            sShown = null;
        }
    }

    /** The window's content frame above view, else the outermost frame, else view itself. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }
}
