/*
 * Shows a user's likes as two pages, articles and moments, under a tab indicator bound to the
 * pager. The id from the intent goes to both fragments through a shared Bundle and picks the
 * title. The moments fragment is kept in a field so EventBus deletion events can remove the
 * matching item from it. Registration happens in initView and unregistration in onDestroy.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent
import com.project.mengquan.androidbase.contract.my.MyLikeContract
import com.project.mengquan.androidbase.presenter.my.MyLikePresenter
import com.project.mengquan.androidbase.view.fragment.MyArticleLikeFragment
import com.project.mengquan.androidbase.view.fragment.MyMomentsLikeFragment
import kotlinx.android.synthetic.main.activity_my_like.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/my/like")
class MyLikeActivity : BaseActivity<MyLikeContract.IPresenter>(), MyLikeContract.IView {

    override fun getPresenter(): MyLikeContract.IPresenter = MyLikePresenter(this)

    override fun initView() {

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        val id = intent.getIntExtra("id", -1)

        if (AppConfigLib.getUserInfo()?.id == id) {
            setTitle("我的点赞")
        } else {
            setTitle("TA的点赞")
        }

        val myArticleLikeFragment = MyArticleLikeFragment()
        // Stored in a field rather than a local so onEvent can reach it later.
        myMomentsLikeFragment = MyMomentsLikeFragment()

        var bundle = Bundle()
        bundle.putInt("id", id)
        myArticleLikeFragment.arguments = bundle
        // The shared Bundle means both fragments get the same id.
        myMomentsLikeFragment?.arguments = bundle

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(p0: Int) = when (p0) {
                0 -> myArticleLikeFragment
                // Assigned just above, so the !! finds a value here.
                1 -> myMomentsLikeFragment!!
                else -> myArticleLikeFragment
            }

            override fun getCount() = 2

        }

        // Order matches getItem: 0 is articles, 1 is moments.
        val strList = arrayListOf("文章", "宠友圈")

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = NavigatorAdapter(viewPager, strList)
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, viewPager)

        // Reads the index field declared below; at its default 0 the articles page shows first.
        viewPager.currentItem = index
    }

    /**
     * A plain field with no injection; only code in this class sets it.
     */
    var index = 0
    var myMomentsLikeFragment: MyMomentsLikeFragment? = null
    override fun loadData() {

    }


    override fun getContentLayout() = R.layout.activity_my_like

    override fun hasTitle() = true

    override fun getTitleStr() = "我的点赞"
    override fun getFullBackground() = R.drawable.bg_common

    /**
     * Forwards a deleted moment's id to the moments page; before initView assigns the fragment,
     * the safe call makes this a no-op.
     */
    @Subscribe
    fun onEvent(event: MomentDeleteEvent) {
        myMomentsLikeFragment?.deleteItem(event.id)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
