/*
 * Handles the two choices of the avatar picker dialog for the owner-info screen. Camera asks for
 * camera and storage permission on Android 6.0 and up before calling the activity's `showCamera`.
 * Album closes the dialog and opens an EasyPhotos single-photo picker, tagged with the activity's
 * album request code.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.Manifest;
import android.os.Build;
import android.support.annotation.NonNull;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;

/**
 * 主人信息的头像：拍照或从相册选一张，结果回到 MyPersonInfoActivity 的 onActivityResult
 */
public class ChooseCameraClickListener implements ChooseCameraDialog.onClickListener {
    /**
     * Held for the listener's lifetime, because both choices call back into this activity.
     */
    private MyPersonInfoActivity activity;

    public ChooseCameraClickListener(MyPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCamera() {
        // Below Android 6.0 there are no runtime permission prompts, so the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.checkPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {
                @Override
                public void onPermissionRequest(boolean isRequest, String permission) {
                    // Both callback forms open the camera only when the request reports success; a
                    // refusal does nothing.
                    if (isRequest) activity.showCamera();
                }

                @Override
                public void onPermissionRequest(boolean isRequest, @NonNull String[] permissions, int[] grantResults) {
                    if (isRequest) activity.showCamera();
                }
            });
        } else {
            activity.showCamera();
        }
    }

    @Override
    public void onAlbum() {
        // The dialog is dismissed only here, before the album opens; the camera path leaves that
        // to `showCamera`.
        if (activity.getDialog() != null) {
            activity.getDialog().dismiss();
        }
        // The chosen path comes back under "keyOfEasyPhotosResultPaths".
        EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.project.mengquan.androidbase")
                .setCount(1)
                .start(activity.getALBUM_REQUEST_CODE());
    }
}
