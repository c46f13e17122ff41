/*
 * Collects a new user's profile (avatar, nickname, birthday, gender, region and an optional
 * signature) and sends it to the server. The avatar comes from the camera or an EasyPhotos album
 * pick, and both are cropped square by UCrop. Region and signature come back from other screens
 * through onActivityResult, which re-runs check(false) to enable or disable the submit button.
 * Submitting uploads the avatar file first, then sends a UserInfo holding the returned link, then
 * opens RegisterLastStepActivity with the saved user and any incoming pet_info.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.ImageUtil;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.view.activity.my.MyChooseLocationActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * 更新用户信息界面
 */
public class UpdateUserInfoActivty extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the cropped avatar once UCrop returns.
     */
    private ImageView headView;
    private EditText etName;
    private ChooseCameraDialog stepThreeCameraDialog;
    /**
     * Local path of the chosen avatar; check() requires it to be non-empty, and it is the file
     * uploaded on submit.
     */
    private String imagePath;
    /**
     * Request codes let onActivityResult tell apart the camera, album, region, signature and crop
     * results.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    public static final int REQUEST_REGION_CODE = 100;
    public static final int REQUEST_DESC_CODE = 101;
    /**
     * Uri given to the camera as EXTRA_OUTPUT; below N its encoded path is read back as the
     * photo's path.
     */
    private Uri imageUri;
    /**
     * The file the camera writes to. It becomes imagePath only when the camera returns a photo.
     */
    private String cameraPath;
    private TextView tvDate;
    private LinearLayout llBoy;
    private LinearLayout llGirl;
    /**
     * 1 for the boy row and 2 for the girl row; it starts at 1 to match the selection set in
     * loadData.
     */
    private int gender = 1;

    /**
     * 选择图片请求码
     */
    private static final int ALBUM_REQUEST_CODE = 2;
    /**
     * Enabled only while check(false) passes.
     */
    private TextView tvSubmit;
    private TextView tvRegion;
    private TextView tvDesc;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_update_userinfo;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        tvSubmit = findViewById(R.id.tv_submit);
        headView = findViewById(R.id.iv_head_portrait);
        tvDate = findViewById(R.id.tv_date_time);
        llBoy = findViewById(R.id.ll_gender_boy);
        llGirl = findViewById(R.id.ll_gender_girl);
        tvRegion = findViewById(R.id.tv_region);
        tvDesc = findViewById(R.id.tv_desc);

        // Starts disabled because no avatar, name, birthday or region has been given yet.
        tvSubmit.setEnabled(false);

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With showToast true, check warns about the first missing field, and the upload
                // starts only when all fields are present.
                if (check(true)) {
                    upLoadImage(imagePath);
                }
            }
        });
        findViewById(R.id.rl_date).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_camera).setOnClickListener(this);
        findViewById(R.id.rl_signature).setOnClickListener(this);

        // Only afterTextChanged acts, so typing or clearing the name turns the submit button on or
        // off.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (check(false)) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Boy is the default choice, and each row's listener keeps exactly one of the two rows
        // selected.
        llBoy.setSelected(true);
        llGirl.setSelected(false);
        llBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                llBoy.setSelected(true);
                llGirl.setSelected(false);
            }
        });
        llGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                llBoy.setSelected(false);
                llGirl.setSelected(true);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_date:// 点击时间
                DatePickerDialog dialog = new DatePickerDialog(getContext());
                dialog.setOnDataPickerListener(new DatePickerDialog.OnDataPickerListener() {
                    @Override
                    public void onEnsure(String date) {
                        // The selected state of tvDate is the flag check() reads for "birthday
                        // chosen"; the text itself is never tested.
                        tvDate.setText(String.valueOf(date));
                        tvDate.setSelected(true);
                        findViewById(R.id.iv_date_arrow).setVisibility(View.VISIBLE);
                        // A picked date can only satisfy a requirement, so this branch only
                        // enables the button.
                        if (check(false)) {
                            tvSubmit.setEnabled(true);
                        }
                    }
                });
                dialog.show();

                break;
            case R.id.rl_location:// 点击地区
                // The chosen region comes back in the "value" extra under REQUEST_REGION_CODE.
                startActivityForResult(new Intent(this, MyChooseLocationActivity.class), REQUEST_REGION_CODE);
                break;
            case R.id.rl_camera:// 相机
                openCameraDialog();
                break;
            case R.id.rl_signature:// 设置签名
                // InputActivity gets type 1, limit 30 and its title, and the entered text returns
                // as "value" under REQUEST_DESC_CODE.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("limit", 30);
                bundle.putString("name", "设置签名");
                Intent intent = new Intent(this, InputActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DESC_CODE);
                break;
            default:
                break;
        }

    }

    /**
     * Closes the chooser, then launches the system camera aimed at a new file in external storage.
     */
    private void showCamera() {
        stepThreeCameraDialog.dismiss();
        if (CameraUtils.isSdCardExist()) {
            // The file name is the current millisecond count, so each shot writes to a new file.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            // The path is kept apart from imagePath, so check() sees it only once a photo is taken.
            cameraPath = String.valueOf(file);
            // 通过系统的Camera拍照，设置一个返回图片的URi
            Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From N on, file Uris cannot be handed to another app, so a FileProvider content Uri
            // for the same file is used and read access is granted to the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", file);
                intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentCapture, CAMERA_REQUEST_CODE);
        } else {
            // Without external storage the camera is not started and only a warning is shown.
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, and the submit state is not re-checked
        // for them.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {//拍照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, imageUri is a FileProvider content Uri whose path is not the
                    // file's path, so the path stored in showCamera is taken; below N the file
                    // Uri's encoded path is the file path.
                    imagePath = String.valueOf(cameraPath);
                } else {
                    imagePath = imageUri.getEncodedPath();
                }
                // The shot is cropped 1:1 into ImageUtil.getResultUri(), and its result arrives
                // later under UCrop.REQUEST_CROP.
                UCrop
                        .of(Uri.fromFile(new File(imagePath)), ImageUtil.getResultUri())
                        .withAspectRatio(1, 1)
                        .start(this);
            } else if (requestCode == ALBUM_REQUEST_CODE) {//选择相册
                if (data != null) {
                    // The album was opened with a count of 1, so only the first path is cropped; a
                    // null or empty list does nothing.
                    List<String> photos = data.getStringArrayListExtra(EasyPhotos.RESULT_PATHS);
                    if (null != photos && photos.size() > 0) {
                        UCrop
                                .of(Uri.fromFile(new File(photos.get(0))), ImageUtil.getResultUri())
                                .withAspectRatio(1, 1)
                                .start(this);
                    }
                }
            } else if (requestCode == REQUEST_REGION_CODE) {//选择地址
                if (data != null) {
                    String value = data.getStringExtra("value");
                    // The region text set here is what check() later requires to be non-empty.
                    tvRegion.setText(String.valueOf(value));
                }
            } else if (requestCode == REQUEST_DESC_CODE) {//选择签名
                if (data != null) {
                    String value = data.getStringExtra("value");
                    // The signature is optional, and doSubmit sends it only when this text is
                    // non-empty.
                    tvDesc.setText(String.valueOf(value));
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    final Uri resultUri = UCrop.getOutput(data);
                    headView.setImageURI(resultUri);
                    imagePath = PhotoAlbumUtils.getRealPathFromUri(this, resultUri);
                }
            }
            // Each successful result re-evaluates every field, so the button reflects the newest
            // avatar, region or signature.
            if (check(false)) {
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setEnabled(false);
            }
        }
    }

    /**
     * The camera app may outlive this screen (low memory, rotation): the file it writes to is kept.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring both values lets a camera result that arrives after recreation still find the
        // photo's path.
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    /**
     * Overridden without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 显示相册和相机的弹窗
     */
    private void openCameraDialog() {
        // One dialog is created and reused; its listener is set again on every opening.
        if (stepThreeCameraDialog == null) {
            stepThreeCameraDialog = new ChooseCameraDialog(getContext());
        }
        stepThreeCameraDialog.show();
        stepThreeCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
            @Override
            public void onCamera() {
                // From M on, camera and storage permissions are requested at runtime; showCamera
                // runs from either callback once they are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both callback forms start the camera only on a grant; a refusal leaves the
                    // screen unchanged.
                    PermissionUtils.checkPermission(UpdateUserInfoActivty.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionUtils.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(boolean isGranted, String permission) {
                                    if (isGranted) showCamera();
                                }

                                @Override
                                public void onPermissionRequest(boolean granted, @NonNull String[] permission, @NonNull int[] grantResults) {
                                    if (granted) showCamera();
                                }
                            });
                } else {
                    showCamera();
                }
            }

            @Override
            public void onAlbum() {
                stepThreeCameraDialog.dismiss();
                // Opens a single-pick EasyPhotos album that also offers its own camera, using the
                // same FileProvider authority, and returns under ALBUM_REQUEST_CODE.
                EasyPhotos.createAlbum(UpdateUserInfoActivty.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.project.mengquan.androidbase")
                        .setCount(1)
                        .start(ALBUM_REQUEST_CODE);
            }
        });
    }

    /**
     * 头像上传
     */
    private void upLoadImage(String path) {
        // The loading indicator stays up until either callback fires; a null success response only
        // hides it and submits nothing.
        showLoading("");
        NetSubscribe.uploadFile(path, new CallBackSub<UploadFileResponse>() {
            @Override
            public void onSuccess(UploadFileResponse response) {
                hideLoading();
                if (response != null) {
                    // The server's link to the uploaded file becomes the avatar value sent in
                    // doSubmit.
                    doSubmit(response.link);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    /**
     * 提交用户信息
     *
     * @param imagePath 头像链接地址
     */
    private void doSubmit(String imagePath) {
        // Builds the request from the views' current contents at the moment the upload succeeds.
        UserInfo user = new UserInfo();
        user.avatar = imagePath;
        user.name = etName.getText().toString();
        // Reads the same view as tvDate, so the birthday is whatever text the date picker set.
        user.birthday = ((TextView) findViewById(R.id.tv_date_time)).getText().toString();
        user.gender = gender;
        user.city = tvRegion.getText().toString();
        // An empty signature is sent as null, while the region is always sent as text.
        user.desc = tvDesc.getText().toString().length() > 0 ? tvDesc.getText().toString() : null;

        NetSubscribe.updateUserInfo(user, new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo entity) {
                if (entity != null) {
                    // Saves the returned user in the app's cached user info before moving on to
                    // the last registration step.
                    AppConfigLib.updateUserInfo(entity);
                    Intent intent = new Intent(getContext(), RegisterLastStepActivity.class);
                    intent.putExtra("user_info",entity);
                    // pet_info is forwarded whenever the incoming intent has extras; if the key is
                    // absent, null is put.
                    if(getIntent().getExtras()!=null){
                        intent.putExtra("pet_info",((PetModel)getIntent().getExtras().get("pet_info")));
                    }
                    startActivity(intent);
                } else {
                    // A success callback without a body is reported as a data error, and the
                    // screen stays where it is.
                    MqToastHelper.showWarning(getContext(), "数据出错");
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Only the base handling runs here; no loading indicator was shown for this
                // request.
                super.onFailure(response);
            }
        });
    }

    /**
     * 提交检查
     */
    private boolean check(boolean showToast) {
        // Fields are checked in the order avatar, name, birthday, region, and the first one
        // missing ends the check; gender and signature are never required.
        if (TextUtils.isEmpty(imagePath)) {
            if (showToast) {
                showWarning("请选择头像");
            }
            return false;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            if (showToast) {
                showWarning("请输入昵称");
            }
            return false;
        }
        if (!tvDate.isSelected()) {
            if (showToast) {
                showWarning("请选择生日");
            }
            return false;
        }
        if (TextUtils.isEmpty(tvRegion.getText().toString())) {
            if (showToast) {
                showWarning("请选择地区");
            }
            return false;
        }
        return true;
    }
}
