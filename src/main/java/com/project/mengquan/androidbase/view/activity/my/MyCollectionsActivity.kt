/*
 * Favourites screen with two tabs, articles and parties, in one ViewPager. MagicIndicator's
 * `CommonNavigator` draws the tab labels and is bound to the pager. Each tab's fragment loads its
 * own list. The screen itself has no presenter and loads nothing.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.view.fragment.MyArticleCollectionsFragment
import com.project.mengquan.androidbase.view.fragment.MyPartyCollectionsFragment
import kotlinx.android.synthetic.main.activity_my_collections.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 我的收藏: favorited articles and favorited parties, one tab each. Opened from the "我的收藏"
 * menu item.
 */
@Route(path = "/my/collections")
class MyCollectionsActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {

    override fun initView() {
        // Both fragments are built once here, and `getItem` returns these same instances every
        // time.
        val myArticleCollectionsFragment = MyArticleCollectionsFragment()
        val myPartyCollectionsFragment = MyPartyCollectionsFragment()

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 gives articles. Any other position gives parties, and with a count of 2
            // that can only be position 1.
            override fun getItem(p0: Int) = when (p0) {
                0 -> myArticleCollectionsFragment
                else -> myPartyCollectionsFragment
            }

            override fun getCount() = 2
        }

        // Label order must match getItem positions: 0 is articles, 1 is parties.
        val strList = arrayListOf("文章", "活动")

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two labels evenly across the indicator's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = NavigatorAdapter(viewPager, strList)
        indicator.navigator = commonNavigator
        // Binding keeps the indicator in step with pager swipes, and tab taps go to the pager
        // through `NavigatorAdapter`.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun getPresenter(): BasePresenter<IBaseView>? {
        // No presenter, because this screen makes no requests of its own.
        return null
    }

    override fun loadData() {

    }

    override fun getContentLayout() = R.layout.activity_my_collections

    override fun hasTitle() = true

    override fun getTitleStr() = "我的收藏"
    override fun getFullBackground() = R.drawable.bg_common
}
