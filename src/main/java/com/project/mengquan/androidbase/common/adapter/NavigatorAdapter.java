/*
 * Supplies a MagicIndicator navigator with one title per tab string and a single line indicator
 * under the selected title. The navigator asks getCount for the number of tabs, asks getTitleView
 * for each title by index, and asks getIndicator for the line. A tap on a title moves the given
 * ViewPager to the same index, so tab order must match page order.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.project.mengquan.androidbase.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * A private copy of the tab names; a null or empty list leaves it empty, and getCount then
     * returns 0.
     */
    private ArrayList<String> mTabs = new ArrayList<>();
    private ViewPager mViewPager;

    public NavigatorAdapter(ViewPager viewPager, List<String> tabs) {
        mViewPager = viewPager;
        if (tabs != null && !tabs.isEmpty()) {
            mTabs.addAll(tabs);
        }
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setText(mTabs.get(index));
        colorTransitionPagerTitleView.setTextSize(16);
        // Bold is faked through the text Paint rather than by a bold typeface.
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);

        int normalColor = ContextCompat.getColor(context, R.color.title_color_unselected);
        int selectedColor = ContextCompat.getColor(context, R.color.title_color_selected);
        // ColorTransitionPagerTitleView blends between these two colors as pages change.
        colorTransitionPagerTitleView.setNormalColor(normalColor);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor);

        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is final and captured, so each title moves the pager to its own page.
                mViewPager.setCurrentItem(index);
            }
        });

        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // MODE_EXACTLY uses the fixed 24 dp line width set below rather than the title's width.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        linePagerIndicator.setYOffset(UIUtil.dip2px(context, 4));
        linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
        linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 24));
        linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.theme_color));

        // 100 sp is converted to pixels with the display metrics, a radius far above the 3 dp line
        // height, so the line ends are rounded as fully as the rectangle allows.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics());
        linePagerIndicator.setRoundRadius(radius);
        return linePagerIndicator;
    }
}
