/*
 * Stand-in for MagicIndicator's IPagerIndicator: the mark a CommonNavigator draws over its tabs.
 * It is given the title views (laid out in its own coordinates) and the pager's page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
