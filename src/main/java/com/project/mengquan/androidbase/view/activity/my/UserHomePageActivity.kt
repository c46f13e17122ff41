/*
 * Shows a user's home page: a profile header, follow and message buttons, counters that open
 * friend, like and issue lists, and a pager with two tabs. The router injects type, accId and
 * userId; type picks whose page this is and which presenter load runs in loadData, and the
 * presenter answers through showUserInfo. For type 0 the id comes from the logged-in user in
 * initView, and for type 1 from the extra. For type 2 it comes from the loaded data, so the tabs
 * are built in initView for types 0 and 1 but only in showUserInfo for type 2. Scrolling the app
 * bar toggles a compact top bar.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter
import com.project.mengquan.androidbase.contract.my.UserHomePageContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.presenter.my.UserHomePagePresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.dialog.ShareDialog
import com.project.mengquan.androidbase.view.fragment.UserHomeDynamicsFragment
import com.project.mengquan.androidbase.view.fragment.UserHomePetsFragment

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_user_home_page.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@Route(path = "/user/homePage")
class UserHomePageActivity : BaseActivity<UserHomePageContract.IPresenter>(), UserHomePageContract.IView {

    /**
     * The presenter receives this activity as its view.
     */
    override fun getPresenter(): UserHomePageContract.IPresenter {
        return UserHomePagePresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_user_home_page
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    /**
     * Filled by ARouter injection from the route extras and handed to the presenter through
     * getAccid.
     */
    @Autowired
    @JvmField
    var accId: String? = null

    @Autowired
    @JvmField
    var type: Int? = 0  // type=0 自己的主页 1:他人主页(按id) 2：他人主页(按accId)

    /**
     * The value -1 means no id was given; the counter click handlers treat null or -1 as the
     * logged-in user. Type 0 overwrites it in initView, and type 2 overwrites it in showUserInfo.
     */
    @Autowired
    @JvmField
    var userId: Int? = -1

    override fun getHomeUserId(): Int? { // not getUserId: android-all's Context has a hidden getUserId(): Int
        return userId
    }

    override fun getAccid(): String? {
        return accId
    }

    override fun initView() {
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                // p1 is 0 when the bar is expanded and falls to minus totalScrollRange when it is
                // collapsed. For example, with a range of 600 and x88 resolving to 88 pixels, the
                // top bar shows from offset -512 on.
                if (-p1 >= app_bar_layout.totalScrollRange - resources.getDimensionPixelOffset(R.dimen.x88)) {
                    rlTopbar.visibility = View.VISIBLE
                } else {
                    if (rlTopbar.visibility == View.VISIBLE) {
                        rlTopbar.visibility = View.INVISIBLE
                    }
                }
            }
        })


        if (type == 0) {  // 自己的主页，使用当前登录用户的id
            // Replaces any injected userId so that the tabs and counters use the logged-in
            // account.
            userId = AppConfigLib.getUserInfo().id
            tvEdit.visibility = View.VISIBLE
            tvEdit.setOnClickListener {
                _startActivity(MyPersonInfoActivity::class.java)
            }
        } else {
            tvEdit.visibility = View.GONE
        }

        imgBack.setOnClickListener { finish() }

        llFans.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 1)
            // Falls back to the logged-in user while no id is known, for example for type 2 before
            // the data arrives.
            if (userId != null && userId != -1) bundle.putInt("id", userId!!)
            else bundle.putInt("id", AppConfigLib.getUserInfo()!!.id!!)

            Router.go(context, "/my/friends", bundle)
        }
        llFocus.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("index", 0)
            if (userId != null && userId != -1) bundle.putInt("id", userId!!)
            else bundle.putInt("id", AppConfigLib.getUserInfo()!!.id!!)

            Router.go(context, "/my/friends", bundle)
        }
        llLikes.setOnClickListener {
            val bundle = Bundle()
            if (userId != null && userId != -1) bundle.putInt("id", userId!!)
            else bundle.putInt("id", AppConfigLib.getUserInfo()!!.id!!)

            Router.go(context, "/my/like", bundle)
        }
        llIssues.setOnClickListener {
            val bundle = Bundle()
            if (userId != null && userId != -1) bundle.putInt("id", userId!!)
            else bundle.putInt("id", AppConfigLib.getUserInfo()!!.id!!)

            Router.go(context, "/my/issues", bundle)
        }

        // For types 1 and 2, showUserInfo replaces this handler with the presenter's focus call.
        tvFocus.setOnClickListener {
            MqToastHelper.showToast(context, "调用关注")
        }
        if (type != 2) initTabs() // type 2 learns the user id with the data: showUserInfo builds the tabs
    }

    /**
     * Both fragments share one Bundle, so they see the same type and user id. The fragments get
     * the id when this runs, so it must run after userId is settled. showUserInfo checks the
     * adapter so this does not run twice.
     */
    fun initTabs() {
        val dynamicsFragment = UserHomeDynamicsFragment()

        val petsFragment = UserHomePetsFragment()
        val b = Bundle()
        // type!! throws if the route passes a null type; the default is 0.
        b.putInt("type", type!!)

        dynamicsFragment.arguments = b
        petsFragment.arguments = b

        if (userId != null) {
            // b is the same object for both fragments, so the second put writes the same key with
            // the same value.
            dynamicsFragment.arguments!!.putInt("ARG_KEY_USER_ID", userId!!)
            petsFragment.arguments!!.putInt("ARG_KEY_USER_ID", userId!!)
        }
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // getCount is 2, so only positions 0 and 1 are requested and the else branch is not
            // reached.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> dynamicsFragment
                    1 -> petsFragment
                    else -> UserHomeDynamicsFragment()
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }

        // The titles must stay in the same order as the getItem positions.
        val mDataList = ArrayList<String>()
        mDataList.add("动态")
        mDataList.add("宠物")


        val navigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the indicator width.
        navigator.setAdjustMode(true)
        navigator.adapter = NavigatorAdapter(viewPager, mDataList)
        indicator.navigator = navigator

        // Keeps the indicator and the pager in step in both directions.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun loadData() {
        // Types 0 and 1 load by user id and type 2 loads by accId; any other type loads nothing.
        if (type == 0 || type == 1) presenter.loadOthersInfo()
        else if (type == 2) presenter.loadOthersInfoByAccId()
    }

    override fun showUserInfo(data: UserInfo?) {
        // For type 2 this is where the id first becomes known. The adapter check stops reloads
        // from onResume from rebuilding the tabs.
        if (type == 2 && data?.id != null && viewPager.adapter == null) { userId = data.id; initTabs() }
        if (type == 1 || type == 2) {
            // The handlers capture this data, so each reload rebinds both button pairs to the
            // newest id.
            tvFocus.setOnClickListener {
                presenter.focus(data?.id)
            }
            tvFocused.setOnClickListener {
                presenter.unfocus(data?.id)
            }
            tvFocus1.setOnClickListener {
                presenter.focus(data?.id)
            }
            tvFocused1.setOnClickListener {
                presenter.unfocus(data?.id)
            }
            tvMessage.visibility = View.VISIBLE
            tvMessage.setOnClickListener(MessageClickListener(this, data))
            // The follow and followed buttons are exclusive; when data or is_following is null,
            // the follow button shows.
            tvFocus.visibility = if (data?.is_following == true) View.GONE else View.VISIBLE
            tvFocused.visibility = if (data?.is_following == true) View.VISIBLE else View.GONE

            tvFocus1.visibility = if (data?.is_following == true) View.GONE else View.VISIBLE
            tvFocused1.visibility = if (data?.is_following == true) View.VISIBLE else View.GONE
        }

        imgAvatar.setImageURI(data?.avatar)
        imgAvatar1.setImageURI(data?.avatar)
        tvName.text = data?.name
        tvName1.text = data?.name
        // A string template prints "null" when a count is missing.
        tvFocusNum.text = "${data?.followings_count}"
        tvFansNum.text = "${data?.followers_count}"
        tvIssuesNum.text = "${data?.hashtags_count}"
        tvLikesNum.text = "${data?.likes_count}"
        tvMemberTitle.text = data?.user_level_name
        // An empty or null age or city shows the fallback text instead.
        tvAge.text = if (TextUtils.isEmpty(data?.age)) "未知" else "${data?.age}"
        tvCity.text = if (TextUtils.isEmpty(data?.city)) "未知" else "${data?.city}"
        tvDesc.text = "会员ID：${data?.no}"
        tvSign.text = if (TextUtils.isEmpty(data?.desc)) "这位铲屎官有点懒哦，还没有写签名…" else data?.desc
        imgMore.setOnClickListener { ShareDialog(this, data?.share).show() }
    }

    override fun onResume() {
        // isFirstResume from the base class skips the first resume. Later resumes, for example on
        // return from the edit screen, reload the data only while the user is logged in.
        if (!isFirstResume) {
            if (LoginUtils.isLogin()){
                loadData()
            }
        }
        super.onResume()
    }
}
