/*
 * Full-screen birthday reminder dialog. onViewCreated sets up the close button, the header image
 * and the action button reference, and makes outside touches leave the dialog open. setData then
 * fills in the avatar and text and wires the action button. setData uses tvFunction, which is
 * assigned in onViewCreated, so it must be called after the view has been created.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class BirthReminderDialog extends BaseFullScreenDialog {

    private ImageView tvCancel;
    private TextView tvFunction;

    public BirthReminderDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_birth_reminder;
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.iv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvFunction = findViewById(R.id.tv_function);
        ImageView imageView = findViewById(R.id.iv_header);
        String uriStr = "res://" + getContext().getPackageName() + "/" + R.drawable.img_birth_reminder_header;
        Uri uri = Uri.parse(uriStr);
        imageView.setImageURI(uri);
        setCanceledOnTouchOutside(false); // 点击外部不取消
        // Sets FLAG_ALT_FOCUSABLE_IM, which inverts how this window interacts with the input
        // method compared with its focusability.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void setData(final PetBirthModel model){
        ((ImageView) findViewById(R.id.iv_head_portrait)).setImageURI(CommonUtils.getImgUri(model.avatar));
        ((TextView) findViewById(R.id.tv_content)).setText(String.valueOf(model.text));

        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a moment_id the button only dismisses; otherwise it opens the moment
                // detail and then dismisses.
                if (model.moment_id != null){
                    Router.goMomentDetail(getContext(), model.moment_id);
                }
                dismiss();
            }
        });
    }
}
