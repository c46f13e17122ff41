/*
 * Stand-in for MagicIndicator's IPagerTitleView: a tab title that a CommonNavigator tells when it
 * is selected or deselected, and how far a swipe has taken the selection away from it
 * (onLeave) or towards it (onEnter), 0 to 1.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
