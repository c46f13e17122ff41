/*
 * Shows a pet's avatar in a SimpleDraweeView. A pet with a positive id loads its own avatar URI,
 * and any other pet gets the bundled default icon. It inflates vh_pet_avatar.
 */
package com.project.mengquan.androidbase.view.viewholder

import android.content.Context
import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseViewHolder
import com.project.mengquan.androidbase.model.PetModel

class PetAvatarVH(context: Context) : BaseViewHolder<PetModel>(context) {
    override fun setData(petModel: PetModel, flatPosition: Int) {
        if (petModel.id > 0) {
            rootView.findViewById<SimpleDraweeView>(R.id.imgAvatar).setImageURI(petModel.avatar)
        } else {
            rootView.findViewById<SimpleDraweeView>(R.id.imgAvatar).setImageURI(Uri.parse("res://" + context.packageName + "/" + R.drawable.icon_pet_avatar_default))
        }
    }

    override fun onCreateView() {
        //nothing to do
    }

    override fun getRootViewId(): Int {
        return R.layout.vh_pet_avatar
    }
}
