package com.project.mengquan.androidbase.view.activity.msgCenter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.netease.nim.uikit.api.NimUIKit
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.model.response.MsgNumberResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MsgCenterActivity : SimpleBaseActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_msg_center
    }

    override fun getTitleStr(): String {
        return "消息"
    }

    override fun initView() {
        this.findViewById<RelativeLayout>(R.id.rlLike).setOnClickListener(View.OnClickListener {
            _startActivity(MsgLikeActivity::class.java)
        })
        this.findViewById<RelativeLayout>(R.id.rlFans).setOnClickListener(View.OnClickListener {
            _startActivity(MsgFansActivity::class.java)
        })
        this.findViewById<RelativeLayout>(R.id.rlComments).setOnClickListener(View.OnClickListener {
            _startActivity(MsgCommentsActivity::class.java)
        })
        this.findViewById<RelativeLayout>(R.id.rlAtme).setOnClickListener(View.OnClickListener {
            _startActivity(MsgAtActivity::class.java)
        })

        this.findViewById<ImageView>(R.id.iv_title_more).setImageResource(R.drawable.mq_msg_icon_new_msg)
        this.findViewById<ImageView>(R.id.iv_title_more).visibility = View.VISIBLE
        this.findViewById<ImageView>(R.id.iv_title_more).setOnClickListener(View.OnClickListener {
            _startActivity(ContactsActivity::class.java)
        })

        // Badge drag gestures are ignored
        likeBadgeView = QBadgeView(getContext()).bindTarget(this.findViewById<ImageView>(R.id.imgLike))
                .setBadgeNumber(0)   //设置未读消息
                .setBadgeBackgroundColor(resources.getColor(R.color.red))
                .setShowShadow(false)
                .setOnDragStateChangedListener(Badge.OnDragStateChangedListener { _, _, _ -> });

        fansBadgeView = QBadgeView(getContext()).bindTarget(this.findViewById<ImageView>(R.id.imgFans))
                .setBadgeNumber(0 )   //设置未读消息
                .setBadgeBackgroundColor(resources.getColor(R.color.red))
                .setShowShadow(false)
                .setOnDragStateChangedListener(Badge.OnDragStateChangedListener { _, _, _ -> });

        atBadgeView = QBadgeView(getContext()).bindTarget(this.findViewById<ImageView>(R.id.imgAtme))
                .setBadgeNumber(0)   //设置未读消息
                .setBadgeBackgroundColor(resources.getColor(R.color.red))
                .setShowShadow(false)
                .setOnDragStateChangedListener(Badge.OnDragStateChangedListener { _, _, _ -> });

        commentBadgeView = QBadgeView(getContext()).bindTarget(this.findViewById<ImageView>(R.id.imgComments))
                .setBadgeNumber(0)   //设置未读消息
                .setBadgeBackgroundColor(resources.getColor(R.color.red))
                .setShowShadow(false)
                .setOnDragStateChangedListener(Badge.OnDragStateChangedListener { _, _, _ -> });
    }

    override fun loadData() {
    }

    var likeBadgeView: Badge? = null
    var fansBadgeView: Badge? = null
    var atBadgeView: Badge? = null
    var commentBadgeView: Badge? = null
    override fun onResume() {
        super.onResume()

        NetSubscribe.getMsgCenterNumber(object : CallBackSub<MsgNumberResponse>(getContext()) {
            override fun onSuccess(ts: MsgNumberResponse?) {
                showMsgCount(ts)
            }
        })
    }

    private fun showMsgCount(ts: MsgNumberResponse?) {

        //点赞消息
        ts?.types?.firstOrNull({ it.type == MsgNumberResponse.Type.TYPE_LIKE })?.let {
            if (it.total > 0) {
                likeBadgeView?.setBadgeNumber(it.total)
            } else {
                likeBadgeView?.hide(false)
            }
        }


        //新增粉丝
        ts?.types?.firstOrNull({ it.type == MsgNumberResponse.Type.TYPE_FANS })?.let {
            if (it.total > 0) {
                fansBadgeView?.setBadgeNumber(it.total)
            } else {
                fansBadgeView?.hide(false)
            }
        }

        //@消息
        ts?.types?.firstOrNull({ it.type == MsgNumberResponse.Type.TYPE_AT })?.let {
            if (it.total > 0) {
                atBadgeView?.setBadgeNumber(it.total)
            } else {
                atBadgeView?.hide(false)
            }
        }

        //评论消息
        ts?.types?.firstOrNull({ it.type == MsgNumberResponse.Type.TYPE_COMMENTS })?.let {
            if (it.total > 0) {
                commentBadgeView?.setBadgeNumber(it.total)
            } else {
                commentBadgeView?.hide(false)
            }
        }

        //         系统消息
        ts?.types?.firstOrNull({ it.type == MsgNumberResponse.Type.TYPE_SYS })?.let {
            //未读消息数量
            NimUIKit.updateSysMsg(if (it.total > 0) "你有新消息" else "暂无新消息", it.total)

            NimUIKit.onSysMsgClickListener = View.OnClickListener {
                _startActivity(MsgSysActivity::class.java)
            }
        }
    }
}
