/*
 * Builds the personal menu page. It has fixed menu rows that navigate by route path, and header
 * actions for the home page, profile editing, the two friends tabs, scanning and the about screen.
 * Everything is wired once in initView, and the header labels and avatar are filled by
 * showUserInfo. onResume asks the presenter for user info only when logged in, and the presenter
 * replies through showUserInfo. load is empty, so onResume is the only place this page requests
 * data.
 */
package com.project.mengquan.androidbase.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseFragment
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.contract.my.MyMenuContract
import com.project.mengquan.androidbase.model.MenuItem
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.presenter.my.MyMenuPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.router.RouterPathConstants
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.view.activity.my.ScanActivity
import com.project.mengquan.androidbase.view.activity.setting.AboutActivity
import com.project.mengquan.androidbase.view.viewholder.MenuItemViewHolder

class MyMenuFragment : BaseFragment<MyMenuContract.IPresenter>(), MyMenuContract.IView {

    override fun initView() {
        // Only the two web rows carry extras. Each has hasTitle true and a url equal to its own
        // route path, while the other rows pass null.
        val activityListParams = Bundle()
        activityListParams.putBoolean("hasTitle", true)
        activityListParams.putString("url", RouterPathConstants.WEB_ACTIVITY_LIST)
        val orderListParams = Bundle()
        orderListParams.putBoolean("hasTitle", true)
        orderListParams.putString("url", RouterPathConstants.WEB_ORDER_LIST)
        // List order is display order. Each MenuItem holds an icon, a label, a route path and
        // optional extras.
        val menuItems = listOf(
            MenuItem(
                R.drawable.mq_icon_myqrcode_x48,
                "我的邀请码",
                RouterPathConstants.MY_INVITE_CODE,
                null
            ),
            MenuItem(
                R.drawable.mq_icon_my_activity_x48,
                "我的活动",
                RouterPathConstants.WEB_ACTIVITY_LIST,
                activityListParams
            ),
            MenuItem(
                R.drawable.mq_icon_my_order_x48,
                "我的订单",
                RouterPathConstants.WEB_ORDER_LIST,
                orderListParams
            ),
            MenuItem(R.drawable.mq_icon_my_collections_x48, "我的收藏", "/my/collections", null),
            MenuItem(R.drawable.mq_icon_my_member_x48, "会员中心", "/my/members", null),
            MenuItem(R.drawable.mq_icon_setting_x48, "设置", "/app/setting", null)
        )
        // Swallows clicks on the root view
        rootView.setOnClickListener(View.OnClickListener { })
        // The menu is a read-only list, so the rows stay fixed after initView.
        val adapter = CommonRecyclerAdapter(menuItems, MenuItemViewHolder(context))
        requireView().findViewById<RecyclerView>(R.id.ryMenuList).adapter = adapter
        requireView().findViewById<TextView>(R.id.tvPersonHome)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The name label and the back icon do the same thing: both open /user/homePage
                    // with type 0.
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    Router.go(context, "/user/homePage", bundle)
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_user_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    Router.go(context, "/user/homePage", bundle)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.llEditInfo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Router.go(context, "/user/personInfo")
                }
            })
        requireView().findViewById<LinearLayout>(R.id.llFocus)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // index picks the starting tab of /my/friends, 0 here and 1 for llFans. The !!
                    // throws if no user info is stored at the time of the tap.
                    val bundle = Bundle()
                    bundle.putInt("index", 0)
                    bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
                    Router.go(context, "/my/friends", bundle)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.llFans)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same route and id as llFocus, but index 1 opens the other tab.
                    val bundle = Bundle()
                    bundle.putInt("index", 1)
                    bundle.putInt("id", AppConfigLib.getUserInfo()!!.id)
                    Router.go(context, "/my/friends", bundle)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.btnScan)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(activity, ScanActivity::class.java))
                }
            })
        // append keeps the text already set in the layout and adds the version after it.
        requireView().findViewById<TextView>(R.id.tvCurrentVersion).append(" v1.0.0")
        requireView().findViewById<TextView>(R.id.tvAboutUs)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(activity, AboutActivity::class.java))
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_menu
    }

    override fun getPresenter(): MyMenuContract.IPresenter {
        return MyMenuPresenter(this)
    }

    /**
     * Left empty on purpose. User data is requested from onResume instead.
     */
    override fun load() {

    }

    /**
     * Called by the presenter after loadUserInfo. Every field is read through data?, so a null
     * result still reaches each view without throwing.
     */
    override fun showUserInfo(data: UserInfo?) {
        requireView().findViewById<TextView>(R.id.tvName).text = data?.name
        requireView().findViewById<TextView>(R.id.tvFocusNum).text =
            data?.followings_count.toString()
        requireView().findViewById<TextView>(R.id.tvFansNum).text =
            data?.followers_count.toString()
        requireView().findViewById<TextView>(R.id.tvUserTitle).text =
            "会员ID:" + data?.no
        requireView().findViewById<SimpleDraweeView>(R.id.imgLogo).setImageURI(data?.avatar)
    }

    override fun onResume() {
        super.onResume()
        // No request is made when logged out, so the header keeps whatever it last showed or the
        // layout defaults.
        if(LoginUtils.isLogin()){
            presenter.loadUserInfo()
        }
    }
}
