/*
 * Shows the final registration step as a horizontal list that moves one page at a time, built from
 * the pet and user objects passed in the intent. initView reads those extras, records completion
 * through LoginUtils, and wires up the list and a drag area. loadData adds one page for each
 * object present, and every page carries both objects. The item holder's callback flips between
 * the two pages, and an upward swipe on the drag view opens WelcomeActivity.
 */
package com.project.mengquan.androidbase.view.activity.step

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.MotionEvent
import android.view.View
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.BasePresenter
import com.project.mengquan.androidbase.common.IBaseView
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.LastStepModel
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.utils.LoginUtils
import com.project.mengquan.androidbase.view.viewholder.MyLastStepItemViewholder
import kotlinx.android.synthetic.main.activity_step_last.*

class RegisterLastStepActivity : BaseActivity<BasePresenter<IBaseView>>(), IBaseView {


    override fun getPresenter(): BasePresenter<IBaseView> {
        return BasePresenter(this)
    }

    // Depends on the fields that initView fills from the extras. With both extras present it adds
    // two identical models.
    override fun loadData() {
        if (null != petInfo) {
            dataList.add(LastStepModel(petInfo, userInfo))
        }
        if (null != userInfo) {
            dataList.add(LastStepModel(petInfo, userInfo))
        }

    }

    private lateinit var adapter: CommonRecyclerAdapter<LastStepModel>

    override fun initView() {
        if (intent.extras != null) {
            if (intent.getSerializableExtra("pet_info") != null) {
                // A pet extra sets the first flag to true and keeps the stored value from
                // getUserComplete for the second.
                this.petInfo = intent.getSerializableExtra("pet_info") as PetModel
                LoginUtils.updateLoginState(true, LoginUtils.getUserComplete())
            }
            if (intent.getSerializableExtra("user_info") != null) {
                // A user extra mirrors this: it keeps the stored pet flag and sets the second flag
                // to true.
                this.userInfo = intent.getSerializableExtra("user_info") as UserInfo
                LoginUtils.updateLoginState(LoginUtils.getPetComplete(),true)
            }
        }

        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        var viewholder = MyLastStepItemViewholder(context)
        viewholder.setOnChangeClickListener(object : MyLastStepItemViewholder.OnChangeClickListener {
            // From page 0 it scrolls to 1, and from any other index it scrolls back to 0.
            override fun onChange(index: Int) {
                if (index == 0) {
                    recyclerview.smoothScrollToPosition(1)
                } else {
                    recyclerview.smoothScrollToPosition(0)
                }
            }
        })
        adapter = CommonRecyclerAdapter(dataList, viewholder)
        recyclerview.adapter = adapter

        // Makes each swipe settle on a single page.
        var mRecyclerViewHelper = PagerSnapHelper()
        mRecyclerViewHelper.attachToRecyclerView(recyclerview)

        var originY = 0f
        var endY = 0f
        view_drag.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> // 是 DOWN 事件的话，则记录触点的 Y 坐标为 originY
                        originY = event.rawY
                    MotionEvent.ACTION_UP -> {
                        endY = event.rawY
                        // 从下往上滑动时，进入欢迎页
                        if (endY - originY < 0) {
                            startActivity(Intent(context, WelcomeActivity::class.java))
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up)
                        }
                    }
                }// 是 UP 事件，则记录触点的 Y 坐标为 endY
                // Consuming the DOWN event is what lets this view receive the matching UP.
                return true
            }
        })
    }



    var petInfo: PetModel? = null
    var userInfo: UserInfo? = null
    private val dataList = ArrayList<LastStepModel>()

    override fun getContentLayout(): Int {
        return R.layout.activity_step_last
    }

    override fun getFullBackground(): Int {
        return R.color.theme_color
    }

    // Left empty, so the back key does nothing here.
    override fun onBackPressed() {
    }

}
