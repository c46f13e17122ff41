/*
 * Lists, page by page, the topics a given user took part in, using a paged list delegate whose
 * fetches call the user-issues endpoint with that user's id. Tapping a row opens that topic, and
 * tapping the search field opens a search screen for the same user. The delegate's empty-state
 * hooks toggle the layout's empty_view.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.SimplePagedListDelegate
import com.project.mengquan.androidbase.contract.my.MyIssuesContract
import com.project.mengquan.androidbase.model.TagModel
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.presenter.my.MyIssuesPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder
import kotlinx.android.synthetic.main.activity_my_issues.*

@Route(path = "/my/issues")
class MyIssuesActivity : BaseActivity<MyIssuesContract.IPresenter>(), MyIssuesContract.IView {
    override fun getPresenter(): MyIssuesContract.IPresenter = MyIssuesPresenter(this)
    override fun initView() {
        // Missing extra gives -1; the same id is captured by the fetch override and the search
        // intent below.
        var id = intent.getIntExtra("id", -1)
        // A null stored user never equals the id, so that case shows the other user's title.
        if (AppConfigLib.getUserInfo()?.id == id) {
            setTitle("我参与的话题")
        } else {
            setTitle("TA参与的话题")
        }

        // Paged list of the topics the given user took part in
        val simplePagedListDelegate = object : SimplePagedListDelegate<TagModel>(this, recyclerview, TopicViewHolder(this.context)) {
            // The page number comes from the delegate; only the id is added here.
            override fun loadData(page: Int, callBack: CallBackSub<PagedResponse<TagModel>>) {
                NetSubscribe.getUserIssues(id, page, callBack)
            }

            override fun showEmpty() = showEmptyView()

            override fun hideEmpty() = hideEmptyView()
        }

        // init runs before the adapter is read, and that read uses !!, which throws if the adapter
        // is still null.
        simplePagedListDelegate.init()

        // The position indexes the delegate's list, so the clicked row's topic id is passed to the
        // router.
        simplePagedListDelegate.adapter!!.setOnItemClickListenr { view, i ->
            Router.goTopic(context, simplePagedListDelegate.list[i].id)
        }

        // Loading starts only after the click handler is attached.
        simplePagedListDelegate.loadData()

        // The search screen receives the same user id so it can search that user's topics.
        findViewById<TextView>(R.id.etIssueName).setOnClickListener {
            var intent = Intent(this.context, MyIssuesSearchActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }
    }

    fun showEmptyView() {
        // The safe call skips this step if the layout has no empty_view.
        findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        findViewById<View>(R.id.empty_view)?.visibility = View.GONE
    }

    // Empty; all loading goes through the delegate set up in initView.
    override fun loadData() {

    }

    override fun getContentLayout() = R.layout.activity_my_issues

    override fun hasTitle() = true

    // Default title text; initView sets the per-user title.
    override fun getTitleStr() = "我参与的话题"
    override fun getFullBackground() = R.drawable.bg_common
}
