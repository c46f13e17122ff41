package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

/**
 * One bottom tab of the main shell: an icon over a label, both following the tab's selected
 * state, and a red dot with the unread count in the corner.
 */
public class TabItemView extends FrameLayout {
    private ImageView ivIcon;
    private TextView tvLabel;
    private TextView tvRedDot;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab_item, this, true);
        ivIcon = findViewById(R.id.iv_tab_icon);
        tvLabel = findViewById(R.id.tv_tab_label);
        tvRedDot = findViewById(R.id.tv_red_dot);
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    /**
     * The icon shows selectedRes while the tab is selected and normalRes otherwise.
     */
    public void setIcon(int selectedRes, int normalRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(getContext(), selectedRes));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(getContext(), normalRes));
        ivIcon.setImageDrawable(drawable);
    }

    /**
     * A count above 0 shows the dot with the number (99+ above 99); 0 or less hides it.
     */
    public void setRedDot(int count) {
        if (count > 0) {
            tvRedDot.setText(count > 99 ? "99+" : String.valueOf(count));
            tvRedDot.setVisibility(View.VISIBLE);
        } else {
            tvRedDot.setVisibility(View.GONE);
        }
    }
}
