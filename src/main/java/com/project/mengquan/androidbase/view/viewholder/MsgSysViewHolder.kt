/*
 * Binds a system message to a vh_msg_sys row, showing its title, content and creation time.
 * system_type drives both the "look" label and the click action. Type 1 shows the label and opens
 * data.link through Router.goWebPage. Type 2 opens an InviteMsgDialog filled with the message, and
 * any other type does nothing on click.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.MsgSysModel
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.view.dialog.InviteMsgDialog

class MsgSysViewHolder(context: Context) : BaseViewHolder<MsgSysModel>(context) {
    override fun setData(data: MsgSysModel, flatPosition: Int) {
        rootView.findViewById<TextView>(R.id.tvTitle).text = data.title
        rootView.findViewById<TextView>(R.id.tvContent).text = data.content
        rootView.findViewById<TextView>(R.id.tvTime).text = data.created
        // Visibility is set in both branches because a recycled row would otherwise keep the
        // previous message's state.
        if (data.system_type == 1) {
            rootView.findViewById<TextView>(R.id.tvLook).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.tvLook).visibility = View.GONE
        }
        rootView.setOnClickListener {
            when (data.system_type) {
                1 -> Router.goWebPage(context, data.link)
                2 -> {
                    // A new dialog is built on each click, so it always shows the data bound to
                    // this row.
                    val dialog: InviteMsgDialog = InviteMsgDialog(context)
                    dialog.setData(data)
                    dialog.show()
                }
            }
        }
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_msg_sys
    }

    override fun onCreateView() {

    }
}
