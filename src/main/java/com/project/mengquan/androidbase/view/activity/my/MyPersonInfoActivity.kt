/*
 * Shows the user's profile and lets each field be edited, saving each change through the
 * presenter. loadData asks the presenter for the user info, and showUserInfo fills the form rows,
 * keeps the object and wires each row to an input screen, a picker or a dialog. Results come back
 * in onActivityResult, which patches the held userInfo and sends the whole object to
 * presenter.updateUserInfo. The avatar takes a longer path: camera or album, then a square UCrop
 * crop, then a scaled file, then NetSubscribe.uploadFile, and the returned link is saved as the
 * avatar.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.EasyPhotos
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.contract.my.MyPersonInfoContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.model.response.UploadFileResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.presenter.my.MyPersonInfoPresenter
import com.project.mengquan.androidbase.utils.CameraUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.activity.setting.InputActivity
import com.project.mengquan.androidbase.view.activity.setting.SelectActivity
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_person_info.*

import java.io.File

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/user/personInfo")
class MyPersonInfoActivity : BaseActivity<MyPersonInfoContract.IPresenter>(), MyPersonInfoContract.IView {

    override fun getContentLayout() = R.layout.activity_person_info

    override fun getTitleStr() = "主人信息"

    /**
     * Created on the first avatar tap and reused after that.
     */
    var dialog: ChooseCameraDialog? = null

    private var imagePath: String? = null // 圖片的保存路徑
    private var imageUri: Uri? = null // 圖片的URI

    /**
     * All request codes share one onActivityResult, so this code must differ from
     * ALBUM_REQUEST_CODE, UCrop.REQUEST_CROP and the codes in the companion object.
     */
    private val CAMERA_REQUEST_CODE = 1   //相機

    val ALBUM_REQUEST_CODE = 2

    override fun hasTitle() = true

    override fun getFullBackground() = R.drawable.bg_common

    override fun initView() {

    }

    /**
     * Starts as an empty UserInfo and is replaced, possibly by null, in showUserInfo. Every edit
     * changes this object and then sends it whole, so fields the user did not touch are sent back
     * unchanged.
     */
    private var userInfo: UserInfo? = UserInfo()

    override fun loadData() {
        presenter.getUserInfo()
    }


    /**
     * Also pushes the info to AppConfigLib so the app-wide copy matches. The listeners are
     * attached again on each call, so they always use the latest data.
     */
    override fun showUserInfo(userInfo: UserInfo?) {
        AppConfigLib.updateUserInfo(userInfo)
        this.userInfo = userInfo
        formImage.setValue(userInfo?.avatar)
        formImage.setOnClickListener {
            if (dialog == null)
                dialog = ChooseCameraDialog(context)
            dialog?.show()
            // The listener is set again on every tap, after the dialog is shown.
            dialog?.setOnClickListener(ChooseCameraClickListener(this))
        }

        formNickName.setValue(userInfo?.name)
        formNickName.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 0)
            bundle.putInt("min", 2)
            bundle.putInt("max", 20)
            bundle.putString("name", "修改昵称")
            bundle.putString("value", this.userInfo?.name)

            val intent = Intent(this@MyPersonInfoActivity, InputActivity::class.java)
            intent.putExtras(bundle)

            startActivityForResult(intent, REQUEST_NICKNAME)
        }

        formSign.setValue(userInfo?.desc)
        formSign.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putInt("limit", 30)
            bundle.putString("name", "设置签名")
            bundle.putString("value", this.userInfo?.desc)
            bundle.putBoolean("needEnsure", true)

            val intent = Intent(this@MyPersonInfoActivity, InputActivity::class.java)
            intent.putExtras(bundle)

            startActivityForResult(intent, REQUEST_SIGN)
        }

        formTitle.setValue(userInfo?.vip_type)

        // Example: gender 0 gives an empty label and 1 gives "男". Any other value gives "女", and
        // so does a null userInfo, because null equals neither 0 nor 1.
        formSex.setValue(if (userInfo?.gender == 0) "" else if (userInfo?.gender == 1) "男" else "女")
        formSex.setOnClickListener {
            val bundle = Bundle()
            bundle.putStringArrayList("list", arrayListOf("男", "女"))
            bundle.putString("selected", if (userInfo?.gender == 0) "" else if (userInfo?.gender == 1) "男" else "女")
            bundle.putString("name", "性别")

            val intent = Intent(this@MyPersonInfoActivity, SelectActivity::class.java)
            intent.putExtras(bundle)

            startActivityForResult(intent, REQUEST_GENDER)
        }

        formBirth.setValue(userInfo?.birthday)
        formBirth.setOnClickListener {
            // A new picker is made on each tap. onEnsure saves the change at once instead of going
            // through onActivityResult. It changes the userInfo captured by showUserInfo, which is
            // the same object stored at that time.
            val dialog = DatePickerDialog(context)
            dialog.setOnDataPickerListener(object : DatePickerDialog.OnDataPickerListener {
                override fun onEnsure(birthday: String?) {
                    userInfo?.birthday = birthday
                    presenter.updateUserInfo(userInfo)
                }

            })
            dialog.show()
        }

        formAddress.setValue(userInfo?.city)
        formAddress.setOnClickListener {
            val intent = Intent(this@MyPersonInfoActivity, MyChooseLocationActivity::class.java)
            startActivityForResult(intent, REQUEST_REGION)
        }
    }

    override fun getPresenter(): MyPersonInfoContract.IPresenter {
        return MyPersonInfoPresenter(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The string under "value" goes into the field that matches the request code, and then the
        // object is sent to the presenter.
        if (resultCode == Activity.RESULT_OK) {
            val value = data?.getStringExtra("value")
            if (requestCode == REQUEST_NICKNAME) {
                userInfo?.name = value
            } else if (requestCode == REQUEST_SIGN) {
                userInfo?.desc = value
            } else if (requestCode == REQUEST_AVATAR) {
            } else if (requestCode == REQUEST_GENDER) {
                // Any value other than "男" becomes 2, so a null value also saves gender 2.
                userInfo?.gender = if (value == "男") 1 else 2
            } else if (requestCode == REQUEST_REGION) {
                userInfo?.city = value
            }
            presenter.updateUserInfo(userInfo)
        }

        // Image results are handled here, after the profile branch above.
        if (resultCode == Activity.RESULT_OK) {
            //相册选中的回调处理
            if (requestCode == ALBUM_REQUEST_CODE) {
                val paths = data?.getStringArrayListExtra(EasyPhotos.RESULT_PATHS)
                // Only the first picked path is cropped, and an empty or missing list is ignored.
                // The crop is fixed at 1:1.
                if (paths != null && paths.size > 0) {
                    UCrop.of(Uri.fromFile(File(paths[0])), ImageUtil.getResultUri())
                            .withAspectRatio(1f, 1f)
                            .start(this)
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) { // 拍照的回调处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imagePath = imagePath.toString()
                } else {
                    imagePath = imageUri?.encodedPath
                }

                UCrop.of(Uri.fromFile(File(imagePath)), ImageUtil.getResultUri())
                        .withAspectRatio(1f, 1f)
                        .start(this)
            } else if (requestCode == UCrop.REQUEST_CROP) { // UCrop裁剪后的回调处理
                if (data != null) {
                    val resultUri = UCrop.getOutput(data)
                    // The cropped output is turned back into a file path and scaled into a PNG
                    // file before the upload.
                    val file = com.netease.nim.uikit.common.util.media.ImageUtil.getScaledImageFileWithMD5(
                            File(ImageUtil.getImageAbsolutePath(context, resultUri)), "image/png")

                    NetSubscribe.uploadFile(file?.path, object : CallBackSub<UploadFileResponse>(context) {
                        // The server's link becomes the new avatar, and the profile is saved with
                        // it.
                        override fun onSuccess(data: UploadFileResponse?) {
                            userInfo?.avatar = data?.link
                            presenter.updateUserInfo(userInfo)
                        }
                    })
                }
            }
        }
    }

    // The camera app may outlive this screen (low memory, rotation): the file it writes to is kept.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imagePath", imagePath)
        outState.putParcelable("imageUri", imageUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This puts back the photo target, so the camera branch can still find the file after the
        // screen is recreated.
        imagePath = savedInstanceState.getString("imagePath")
        imageUri = savedInstanceState.getParcelable("imageUri")
    }

    /**
     * The camera writes to the file named in EXTRA_OUTPUT, so the result intent has no image. The
     * file's location lives only in imagePath and imageUri.
     */
    fun showCamera() {
        dialog?.dismiss()
        if (CameraUtils.isSdCardExist()) {
            val sdRoot = Environment.getExternalStorageDirectory()
            // The file is named by the current time in milliseconds at the storage root, for
            // example 123456 gives "<root>/123456.jpg", so each shot gets a new file.
            val fileDir = "$sdRoot/" + System.currentTimeMillis() + ".jpg"
            val outFile = File(fileDir)
            imagePath = outFile.toString()

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, "com.project.mengquan.androidbase", outFile)
                // This lets the camera app use the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                imageUri = Uri.fromFile(outFile)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        } else {
            // Without external storage there is no place to save the photo, so a warning is shown
            // and the camera is not started.
            MqToastHelper.showWarning(context, "SD卡不存在")
        }
    }

    companion object {

        /**
         * These are the request codes for the profile sub-screens. They only need to be distinct
         * from each other and from the image codes.
         */
        val REQUEST_AVATAR = 99
        val REQUEST_NICKNAME = 100
        val REQUEST_SIGN = 101
        val REQUEST_GENDER = 102
        val REQUEST_REGION = 103
    }
}
