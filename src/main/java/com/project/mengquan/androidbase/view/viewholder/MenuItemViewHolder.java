/*
 * Binds a MenuItem to a side-menu row and wires its click. The icon resource and title are shown.
 * Tapping the whole ll_menu_item container hands the item's url and bundle to Router.go.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MenuItem;
import com.project.mengquan.androidbase.router.Router;

/**
 * One side-menu entry: icon and title; a tap opens the entry's url (web page or route) with its
 * bundle.
 */
public class MenuItemViewHolder extends BaseViewHolder<MenuItem> {
    private View llMenuItem;
    private ImageView ivIcon;
    private TextView tvTitle;

    public MenuItemViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        llMenuItem = findViewById(R.id.ll_menu_item);
        ivIcon = findViewById(R.id.iv_menu_icon);
        tvTitle = findViewById(R.id.tv_menu_title);
    }

    @Override
    public void setData(final MenuItem item, int position) {
        // iconRes is a drawable resource id, so the icon comes from the app's resources rather
        // than a URI.
        ivIcon.setImageResource(item.iconRes);
        tvTitle.setText(item.title);
        // The listener is replaced on every bind and captures this bind's item, so a recycled row
        // opens the entry it currently shows.
        llMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url and bundle are passed as they are; the holder's own context is the one the
                // new screen is started from.
                Router.go(getContext(), item.url, item.bundle);
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_menu_item;
    }
}
