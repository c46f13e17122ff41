/*
 * Builds a paged sticker panel. initData lays out the drawables from EmojiUtils.getDrawable in 2 ×
 * 4 grids, each cell an image with a text label, and the pager adapter from initContentView shows
 * one grid per page. The adapter's count is views.size(), so initData calls notifyDataSetChanged
 * after filling views. initData also uses pagerAdapter, so initContentView must run first, which
 * BaseFragment's hook order ensures. Every cell gets the click listener from
 * GlobalOnItemClickManagerUtils for the current activity.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionImageFragment extends BaseFragment {
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Pages in pager order, read by every adapter callback.
     */
    private List<View> views = new ArrayList<>();
    private int row = 2;
    private int column = 4;

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.viewpager_emoji);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void setIndicator(int position) {
        RelativeLayout rlIndicator = mRootLayout.findViewById(R.id.rl_indicator);
        rlIndicator.getChildAt(0).setSelected(false);
        rlIndicator.getChildAt(1).setSelected(false);
        if (position < rlIndicator.getChildCount())
            rlIndicator.getChildAt(position).setSelected(true);
    }

    @Override
    protected void initData() {
        int perSize = row * column;

        List<Drawable> drawableList = EmojiUtils.getDrawable(getContext());

        // Labels match drawables by index, so label i appears under drawableList item i.
        String[] emotions = new String[]{"要房", "要钱", "咖啡", "暗中观察", "难受", "心疼", "告状", "耍赖", "要房"};

        // Adding 0.9999 before truncating rounds up: 9 drawables over 8 cells give 1.125 + 0.9999
        // = 2.12, so 2 pages, the second holding one item.
        int pageNum = (int) ((drawableList.size() / (perSize * 1.0f)) + .9999f);

        // With a 1080 px screen, a 32 px inset on each side and 60 px per column, itemWidth =
        // (1080 - 64 - 240) / 4 = 194 px.
        int itemWidth = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) -
                getResources().getDimensionPixelSize(R.dimen.x32) * 2 -
                getResources().getDimensionPixelSize(R.dimen.x60) * column) / (column * 1.0f));

        // Runs across pages, so page 1 continues at drawable 8.
        int index = 0;
        // A rerun (view recreated or refreshData) builds the pages anew.
        views.clear();

        for (int pos = 0; pos < pageNum; pos++) {
            RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_grid_emoji, null);
            GridLayout gridlayout = relativeLayout.findViewById(R.id.gridlayout);
            gridlayout.setColumnCount(column);
            gridlayout.setRowCount(row);
            gridlayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.x30), 0, getResources().getDimensionPixelOffset(R.dimen.x30), 0);

            // Stops at 8 cells or when the drawables run out, so the last page may be only partly
            // filled.
            for (int i = 0; i < perSize && index < drawableList.size(); index++, i++) {
                // Inflated with no parent, it has no layout params until addView gives it
                // GridLayout defaults, which is why the cast below comes after addView.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_image, null);
                ImageView imageView = itemView.findViewById(R.id.iv_emoji);
                imageView.setImageDrawable(drawableList.get(index));
                TextView textView = itemView.findViewById(R.id.tv_emoji);
                textView.setText(emotions[index]);
                gridlayout.addView(itemView);
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                // Only the width is set here; the height keeps the default that addView assigned.
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x30),getResources().getDimensionPixelOffset(R.dimen.x8),getResources().getDimensionPixelOffset(R.dimen.x30),getResources().getDimensionPixelOffset(R.dimen.x8));
                itemView.setLayoutParams(layoutParams);
            }

            for (int i = 0; i < gridlayout.getChildCount(); i++) {
                gridlayout.getChildAt(i).setOnClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).emojiOnclickListener());
            }

            views.add(relativeLayout);
        }

        // Needed because getCount reads views.size(); without it the pager would keep the count
        // from before initData.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji;
    }
}
