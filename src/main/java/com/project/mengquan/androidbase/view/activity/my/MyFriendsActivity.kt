/*
 * Shows a user's friends as two swipeable pages, a follow list and a fans list, under a tab
 * indicator kept in step with the pager. ARouter fills the starting page index from the route
 * extras. The user id comes from the launching intent and is handed to both fragments through
 * their arguments. The title depends on whether that id belongs to the logged-in user.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.view.fragment.MyFansFragment
import com.project.mengquan.androidbase.view.fragment.MyFollowFragment
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_my_friends.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@Route(path = "/my/friends")
class MyFriendsActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {
    @JvmField
    @Autowired
    var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate, so index is already set when anything called from the
        // base onCreate reads it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val myFollowFragment = MyFollowFragment()
        val myFansFragment = MyFansFragment()


        // Missing extra gives -1.
        val id = intent.getIntExtra("id", -1)

        // With no stored user, the left side is null, and null == -1 is false, so that case gets
        // the other user's title.
        if (AppConfigLib.getUserInfo()?.id == id) {
            setTitle("我的宠友")
        } else {
            setTitle("TA的宠友")

        }

        // One Bundle object is shared by both fragments, so they read the same id.
        var bundle = Bundle()
        bundle.putInt("id", id)
        myFollowFragment.arguments = bundle
        myFansFragment.arguments = bundle

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // With a count of 2, only positions 0 and 1 are requested; else only makes the when
            // exhaustive.
            override fun getItem(p0: Int) = when (p0) {
                0 -> myFollowFragment
                1 -> myFansFragment
                else -> myFollowFragment
            }

            override fun getCount() = 2

        }

        // Label order must match getItem: index 0 is follows, 1 is fans.
        val strList = arrayListOf("关注", "粉丝")

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = NavigatorAdapter(viewPager, strList)
        indicator.navigator = commonNavigator
        // Binding makes swiping move the indicator, and tab clicks go through NavigatorAdapter,
        // which holds the same pager.
        ViewPagerHelper.bind(indicator, viewPager)

        // Set after the adapter exists so the page index has a page to land on.
        viewPager.currentItem = index
        rl_find_friends.setOnClickListener {
            startActivity(Intent(context, MyFindNewFriendsActivity::class.java))
        }
    }

    /**
     * No presenter; the screen has no network logic of its own.
     */
    override fun getPresenter(): BasePresenter<IBaseView>? {
        return null
    }

    override fun loadData() {

    }

    override fun getContentLayout() = R.layout.activity_my_friends

    override fun hasTitle() = true

    override fun getTitleStr() = "我的宠友"
    override fun getFullBackground() = R.drawable.bg_common
}
