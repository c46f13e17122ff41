/*
 * Stand-in for the system-message entry of the app's NetEase UI kit fork (a row of its
 * recent-contacts list, placed in the message centre's layout): "系统消息", the text and unread
 * count last given to NimUIKit.updateSysMsg, and a tap runs NimUIKit.onSysMsgClickListener.
 */
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

public class SysMsgEntryView extends LinearLayout {

    private static final List<SysMsgEntryView> ATTACHED = new ArrayList<>();
    private static String sText = "暂无新消息";
    private static int sUnreadCount;

    private final TextView mTextView;
    private final TextView mCountView;

    public SysMsgEntryView(Context context) {
        this(context, null);
    }

    public SysMsgEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText("系统消息");
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setSingleLine();
        LayoutParams textParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = dp(12);
        addView(mTextView, textParams);

        mCountView = new TextView(context);
        mCountView.setTextColor(Color.WHITE);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountView.setGravity(Gravity.CENTER);
        mCountView.setBackgroundColor(Color.RED);
        mCountView.setPadding(dp(6), 0, dp(6), 0);
        addView(mCountView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18)));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.onSysMsgClickListener != null) {
                    NimUIKit.onSysMsgClickListener.onClick(v);
                }
            }
        });
        refresh();
    }

    /** Called by NimUIKit.updateSysMsg; every entry on screen shows the new values. */
    public static void update(String text, int unreadCount) {
        sText = text;
        sUnreadCount = unreadCount;
        for (SysMsgEntryView view : new ArrayList<>(ATTACHED)) {
            view.refresh();
        }
    }

    private void refresh() {
        mTextView.setText(sText);
        mCountView.setText(sUnreadCount > 99 ? "99+" : String.valueOf(sUnreadCount));
        mCountView.setVisibility(sUnreadCount > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ATTACHED.add(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        ATTACHED.remove(this);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
