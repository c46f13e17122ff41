/*
 * Third step of adding a pet: it collects an avatar, name, birthday, gender and sterilization
 * switch, then hands the filled request to AddPetStepFourActivity. A photo comes from the camera
 * or the EasyPhotos album and is cropped to a square by UCrop. imagePath then points to the
 * cropped file. The submit button is enabled only while check(false) passes. Its click re-runs
 * check(true), uploads the image, and opens the next step only after the server returns a link.
 * The camera's target file and uri are saved in instance state so a capture survives this screen
 * being recreated.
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

import ch.ielse.view.SwitchView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AgeRequest;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.ImageUtil;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * 添加宝贝
 */
public class AddPetStepThreeActivity extends BaseActivity {

    /**
     * Besides showing the birthday, its selected state is the flag check reads to decide whether a
     * birthday was chosen.
     */
    private TextView tvDate;
    private ImageView imageView;
    private EditText etName;
    private LinearLayout llBoy;
    private LinearLayout llGirl;
    private ChooseCameraDialog stepThreeCameraDialog;

    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;

    /**
     * 1 for boy (the default selection in loadData), 2 for girl. It is sent as the request's
     * gender.
     */
    private int gender = 1;
    /**
     * The raw date string from the picker. It is kept unformatted so it can be sent as birthday
     * and to calcAge.
     */
    private String dataStr = null;
    /**
     * The uri handed to the camera. Before Android N it is a file uri whose path is read back as
     * imagePath.
     */
    private Uri imageUri;
    /**
     * Holds the camera file right after capture, then the real path of the cropped output once
     * UCrop returns. check requires it to be non-empty.
     */
    private String imagePath;
    /**
     * The file the camera writes to. It becomes imagePath only when the camera returns a photo.
     */
    private String cameraPath;
    private AddPetRequest addPetRequest;
    private SwitchView switchview;
    /**
     * Set true while an upload is in flight and reset in both upload callbacks.
     */
    private boolean isUpLoadPic = false;
    private boolean needJump = false;
    /**
     * Cleared on a new camera photo and at the start of each upload. Its link becomes the
     * request's avatar.
     */
    private UploadFileResponse uploadFileResponse;
    private TextView tvSubmit;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_three;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        needJump = getIntent().getBooleanExtra("needJump", false);
        switchview = findViewById(R.id.switchview);
        // The request from the previous step. It may be null if the extra is missing, which upload
        // success checks for.
        addPetRequest = (AddPetRequest) getIntent().getSerializableExtra("data");
        tvDate = findViewById(R.id.tv_date_time);
        imageView = findViewById(R.id.iv_head_portrait);
        etName = findViewById(R.id.et_name);
        tvSubmit = findViewById(R.id.tv_submit);
        // Submit starts disabled and is enabled by the date, name and image handlers once
        // check(false) passes.
        tvSubmit.setEnabled(false);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validated again with warnings, so the user is told which field is missing
                // (photo, name, then birthday).
                if (!check(true)) {
                    return;
                }
                // Navigation waits for the upload, because the request needs the server's link for
                // the image.
                upLoadImage(imagePath);
            }
        });
        llBoy = findViewById(R.id.ll_gender_boy);
        llGirl = findViewById(R.id.ll_gender_girl);
        findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepThreeCameraDialog == null) {
                    stepThreeCameraDialog = new ChooseCameraDialog(getContext());
                }
                stepThreeCameraDialog.show();
                // The dialog is reused, and the listener is set again on each tap, replacing the
                // previous one.
                stepThreeCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
                    @Override
                    public void onCamera() {
                        // Runtime permissions exist only from Android M. Both callback overloads
                        // open the camera only when the request was granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionUtils.checkPermission(AddPetStepThreeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(boolean isRequest, String permission) {
                                    if (isRequest) showCamera();
                                }

                                @Override
                                public void onPermissionRequest(boolean isRequest, @NonNull String[] permissions, int[] grantResults) {
                                    if (isRequest) showCamera();
                                }
                            });
                        } else {
                            showCamera();
                        }
                    }

                    @Override
                    public void onAlbum() {
                        stepThreeCameraDialog.dismiss();
                        // Single-image album. Its paths come back in onActivityResult under
                        // ALBUM_REQUEST_CODE as EasyPhotos.RESULT_PATHS.
                        EasyPhotos.createAlbum(AddPetStepThreeActivity.this, false, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.project.mengquan.androidbase")
                                .setCount(1)
                                .start(ALBUM_REQUEST_CODE);
                    }
                });
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext());
                datePickerDialog.setOnDataPickerListener(new DatePickerDialog.OnDataPickerListener() {
                    @Override
                    public void onEnsure(String date) {
                        dataStr = date;
                        // Replaces the first two hyphens with 年 and 月 and appends 日, so "Y-M-D"
                        // becomes "Y年M月D日". setText resets any age appended by an earlier pick.
                        tvDate.setText(String.valueOf(date).replaceFirst("-", "年").replaceFirst("-", "月") + "日");
                        tvDate.setTextColor(getResources().getColor(R.color.black_85));
                        tvDate.setSelected(true);
                        findViewById(R.id.iv_date_arrow).setVisibility(View.VISIBLE);
                        // This only enables submit; a missing name or photo simply leaves it
                        // disabled.
                        if (check(false)) {
                            tvSubmit.setEnabled(true);
                        }
                        // The server's age string is appended after a space once it arrives, so it
                        // follows the formatted date.
                        NetSubscribe.calcAge(new AgeRequest(String.valueOf(date)), new CallBackSub<String>(getContext()) {
                            @Override
                            public void onSuccess(String result) {
                                tvDate.append(" " + result);
                            }
                        });
                    }
                });
                datePickerDialog.show();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The name field is the one handler that can also disable submit again, for
                // example when the name is cleared.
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
        // Matches gender's initial value of 1, so the UI and the field agree before any tap.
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

    //打开相机
    private void showCamera() {
        // The chooser is dismissed first, so it is not left open behind the camera.
        stepThreeCameraDialog.dismiss();
        if (CameraUtils.isSdCardExist()) {
            // A new file named by the current time in milliseconds, in the external storage root,
            // so earlier captures are not overwritten.
            File outFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            // Remembered separately because on Android N and later imageUri is a content uri that
            // does not expose a file path.
            cameraPath = String.valueOf(outFile);
            Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N, passing file uris to another app throws, so a FileProvider content
            // uri with a read grant is used. It uses the same authority string as the album
            // picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", outFile);
                intent_camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(outFile);
            }
            intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent_camera, CAMERA_REQUEST_CODE);
        } else {
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored entirely, so the previous photo and the button
        // state stay as they were.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CAMERA_REQUEST_CODE) {
            uploadFileResponse = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later the content uri has no usable file path, so the remembered camera
                // file is used instead.
                imagePath = String.valueOf(cameraPath);
            } else {
                imagePath = imageUri.getEncodedPath();
            }
            // Crops the photo to a 1:1 square into ImageUtil's result uri. The cropped image
            // returns here under UCrop.REQUEST_CROP.
            UCrop.of(Uri.fromFile(new File(imagePath)), ImageUtil.getResultUri())
                    .withAspectRatio(1, 1).start(this);
        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (data != null) {
                List<String> resultPaths = data.getStringArrayListExtra(EasyPhotos.RESULT_PATHS);
                // Only the first path is used, matching the album's count of 1. An empty list
                // starts no crop.
                if (resultPaths != null && resultPaths.size() > 0) {
                    UCrop.of(Uri.fromFile(new File(resultPaths.get(0))), ImageUtil.getResultUri())
                            .withAspectRatio(1, 1).start(this);
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                Uri resultUri = UCrop.getOutput(data);
                imageView.setImageURI(resultUri);
                // imagePath now points to the cropped file, which is what upLoadImage sends.
                imagePath = PhotoAlbumUtils.getRealPathFromUri(this, resultUri);
            }
        }
        // Re-checked after every successful result, since the photo is one of the required fields.
        if (check(false)) {
            tvSubmit.setEnabled(true);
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
        // Android calls this only when there is saved state, so the bundle here is not null.
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    private void upLoadImage(String imagePath) {
        showLoading("");
        // A fresh upload always starts from an empty response, so a stale link cannot reach the
        // request.
        uploadFileResponse = null;
        isUpLoadPic = true;
        NetSubscribe.uploadFile(imagePath, new CallBackSub<UploadFileResponse>() {
            @Override
            public void onSuccess(UploadFileResponse result) {
                AddPetStepThreeActivity.this.hideLoading();
                // With a null result, the loading indicator is hidden but no screen opens and the
                // user stays here.
                if (result != null) {
                    uploadFileResponse = result;
                    Intent intent = new Intent(AddPetStepThreeActivity.this.getContext(), AddPetStepFourActivity.class);
                    intent.putExtra("needJump", needJump);
                    if (addPetRequest != null) {
                        addPetRequest.name = etName.getText().toString();
                        addPetRequest.birthday = dataStr;
                        addPetRequest.gender = gender;
                        // An opened switch is sent as 1 and a closed one as 0.
                        addPetRequest.is_sterilization = switchview.isOpened() ? 1 : 0;
                        addPetRequest.avatar = uploadFileResponse.link;
                        intent.putExtra("data", addPetRequest);
                        AddPetStepThreeActivity.this.startActivity(intent);
                    } else {
                        AddPetStepThreeActivity.this.showWarning("数据出错");
                    }

                }
                isUpLoadPic = false;
            }

            @Override
            public void onFailure(BaseResponse errorResponse) {
                // The base callback handles the error report. The flag and loading indicator are
                // reset here so the user can retry.
                super.onFailure(errorResponse);
                isUpLoadPic = false;
                AddPetStepThreeActivity.this.hideLoading();
            }
        });
    }

    /**
     * Checks photo, name and birthday in that order and stops at the first failure. With
     * showToast, only that field's warning is shown: a missing photo and an empty name together
     * give only "请选择头像".
     */
    private boolean check(boolean showToast) {
        if (TextUtils.isEmpty(imagePath)) {
            if (showToast) {
                showWarning("请选择头像");
            }
            return false;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            if (showToast) {
                showWarning("请输入宝贝姓名");
            }
            return false;
        }

        if (!tvDate.isSelected()) {
            if (showToast) {
                showWarning("请选择宝贝生日");
            }
            return false;
        }
        return true;
    }

}
