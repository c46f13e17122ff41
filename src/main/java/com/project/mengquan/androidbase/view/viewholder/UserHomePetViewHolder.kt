/*
 * Fills a pet row with name, birthday, avatar, age, gender, kind and sterilization state.
 * getInstance returns a new holder of this same type on the same context. Every lookup uses safe
 * calls, so a null rootView or a view id missing from the layout skips that field without failing.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.PetModel

class UserHomePetViewHolder(context: Context) : BaseViewHolder<PetModel>(context) {

    override fun getInstance(): BaseViewHolder<PetModel>? {
        return UserHomePetViewHolder(context)
    }

    override fun onCreateView() {
        //nothing to do
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet
    }

    override fun setData(model: PetModel, flatPosition: Int) {
        rootView?.findViewById<TextView>(R.id.tvName)?.apply {
            text = model.name
        }
        rootView?.findViewById<TextView>(R.id.tvBirthday)?.apply {
            text = model.birthday
        }
        rootView?.findViewById<SimpleDraweeView>(R.id.imgAvatar)?.apply {
            setImageURI(model.avatar)
        }
        rootView?.findViewById<TextView>(R.id.tv_age)?.apply {
            text = "" + model.age
        }
        rootView?.findViewById<ImageView>(R.id.iv_gender)?.apply {
            // Only gender 2 selects the gender icon.
            isSelected = model.gender == 2
        }
        rootView?.findViewById<TextView>(R.id.tv_type)?.apply {
            // A null kind passes null to setText, which leaves the TextView empty.
            text = model.kind?.name
        }
        rootView?.findViewById<TextView>(R.id.tv_is_sterilization)?.apply {
            // Only is_sterilization equal to 1 shows the sterilized text; any other value shows
            // the other label.
            text = if (model.is_sterilization == 1) "已绝育" else "未绝育"
        }
    }

}
