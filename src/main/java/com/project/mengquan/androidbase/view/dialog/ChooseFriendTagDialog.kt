/*
 * Full-screen dialog that loads the friend tags from the server and lets the user pick several in
 * a multi-select FlowTagLayout. Tapping the confirm text passes the picked tags to a
 * ChooseFriendTagListener. tagList and the inner TagAdapter share one list object, so the
 * positions the layout reports in selectedList index straight into tagList. myTagList is read by
 * the adapter to mark tags as initially chosen, matched by id.
 */
package com.project.mengquan.androidbase.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog
import com.project.mengquan.androidbase.common.widget.flowTag.FlowTagLayout
import com.project.mengquan.androidbase.common.widget.flowTag.OnInitSelectedPosition
import com.project.mengquan.androidbase.model.FindFriendTag
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe

/**
 * 选择交友标签弹窗
 */
class ChooseFriendTagDialog : BaseFullScreenDialog {
    private var tagList: MutableList<FindFriendTag> = ArrayList()
    private var myTagList: MutableList<FindFriendTag> = ArrayList()
    /**
     * Holds positions, not ids, of the tags currently chosen in the layout. The whole list is
     * replaced on each selection change, and it stays empty until the first one.
     */
    private var selectedList: MutableList<Int> = ArrayList()
    private var flowTagAdapter: TagAdapter? = null
    var listener: ChooseFriendTagListener? = null
    constructor(context: Context) : super(context)

    interface ChooseFriendTagListener {
        fun onChoose(tag: List<FindFriendTag>)
    }


    fun setChooseListener() {

    }

    fun setChooseFriendTagListener(listener: ChooseFriendTagListener) {
        this.listener = listener
    }

    /**
     * The user's current tags, shown chosen when the tags load.
     */
    fun setMyTagList(tags: List<FindFriendTag>) {
        // Appends rather than replaces, so repeated calls add duplicate entries; these do not
        // change what is preselected because matching is by id.
        myTagList.addAll(tags)
    }

    /**
     * Builds the result in selection order: with selectedList [2, 0] the listener gets tagList[2]
     * then tagList[0]. The dialog is dismissed whether or not a listener is set.
     */
    private fun doChose() {
        listener?.let {
            val chosenTags = ArrayList<FindFriendTag>()
            for(index in selectedList)
                chosenTags.add(tagList[index])
            it.onChoose(chosenTags)
        }
        dismiss()
    }

    override fun onViewCreated() {
        findViewById<LinearLayout>(R.id.dialog_bg)?.setOnClickListener{dismiss()}
        // A fresh list is created here and handed to the adapter, which keeps this same instance,
        // so later changes to tagList are what the layout shows.
        tagList = ArrayList()
        flowTagAdapter = TagAdapter(tagList)
        findViewById<FlowTagLayout>(R.id.flowTagLayout)?.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI)
        findViewById<FlowTagLayout>(R.id.flowTagLayout)?.setOnTagSelectListener { _, list ->
            selectedList = list // the layout hands on the whole current selection
        }
        findViewById<FlowTagLayout>(R.id.flowTagLayout)?.setAdapter(flowTagAdapter)
        NetSubscribe.getFriendTags(object: CallBackSub<List<FindFriendTag>>() {
            override fun onSuccess(data: List<FindFriendTag>?) {
                data?.let {
                    flowTagAdapter?.setData(it)
                    // Because tagList is the adapter's own list, setData has just appended the
                    // response to it; clearing and re-adding leaves exactly one copy of the
                    // response.
                    tagList.clear()
                    tagList.addAll(it)
                }
            }
        })
        findViewById<TextView>(R.id.tvEnsure)?.setOnClickListener{
            doChose()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_find_friend_filter
    }

    inner class TagAdapter(private val tags: List<FindFriendTag>) : BaseAdapter(), OnInitSelectedPosition {

        /**
         * Linear scan of myTagList comparing ids: if myTagList holds ids 3 and 7 and the tag at
         * this position has id 7, the position starts selected.
         */
        override fun isSelectedPosition(position: Int): Boolean {
            for (tag in myTagList)
                if (tags[position].id == tag.id)
                    return true
            return false
        }

        override fun getCount(): Int {
            return tags.size
        }

        override fun getItem(position: Int): Any {
            return tags[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val layout = LayoutInflater.from(context).inflate(R.layout.vh_checked_tag, null)
            layout.findViewById<CheckedTextView>(R.id.tvTag).text = tags[position].title
            return layout
        }

        fun setData(tags: List<FindFriendTag>) {
            (this.tags as MutableList<FindFriendTag>).addAll(tags)
            notifyDataSetChanged()
        }
    }
}
