/*
 * First step of adding a pet: the user picks dog, cat or other, and the choice opens
 * AddPetStepTwoActivity. The next screen gets an AddPetRequest whose type is 1, 2 or 3, the same
 * number as a plain "type" extra, and the needJump flag passed through unchanged. The needJump and
 * isThirdLogin flags are read from the launching intent in initView. They decide which back
 * control is visible and what onBackPressed does, and both back controls end up in onBackPressed.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.dialog.StepQuitDialog;

/**
 * 添加宝贝
 */
public class AddPetStepOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent. When true, the title back icon is hidden and the underlined
     * tv_back link is shown instead, and back opens the quit dialog unless isThirdLogin is set.
     */
    private boolean needJump = false;
    /**
     * Checked before needJump in onBackPressed, so it decides the back action whenever it is true.
     */
    private boolean isThirdLogin = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_one;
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
        isThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
        findViewById(R.id.rl_dog).setOnClickListener(this);
        findViewById(R.id.rl_cat).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);
        View back = findViewById(R.id.iv_title_back);
        // The title back icon is null-checked, but tv_back below is used without a check, so the
        // layout must contain it.
        if (back != null) {
            back.setOnClickListener(this);
            back.setVisibility(needJump ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setVisibility(needJump ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_back)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The intent and request are built before the id is known, so a back click also creates
        // them; they are simply dropped in that case.
        Intent intent = new Intent(getContext(), AddPetStepTwoActivity.class);
        AddPetRequest addPetRequest = new AddPetRequest();
        // Both back controls go through onBackPressed, so the system back key and these views
        // follow the same rules.
        if (i == R.id.iv_title_back || i == R.id.tv_back) {
            onBackPressed();
        } else if (i == R.id.rl_dog) {
            intent.putExtra("type", 1);
            addPetRequest.type = 1;
            intent.putExtra("data", addPetRequest);
            intent.putExtra("needJump", needJump);
            startActivity(intent);
        } else if (i == R.id.rl_cat) {
            intent.putExtra("type", 2);
            addPetRequest.type = 2;
            intent.putExtra("data", addPetRequest);
            intent.putExtra("needJump", needJump);
            startActivity(intent);
        } else if (i == R.id.rl_other) {
            intent.putExtra("type", 3);
            addPetRequest.type = 3;
            intent.putExtra("data", addPetRequest);
            intent.putExtra("needJump", needJump);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Third-party login wins: the user is sent to the login-success flow and this step closes,
        // whatever needJump says.
        if (isThirdLogin) {
            CommonUtils.goLoginActivityWithSuccess(AddPetStepOneActivity.this);
            finish();
        } else if (needJump) {
            StepQuitDialog stepQuitDialog = new StepQuitDialog(getContext());
            stepQuitDialog.setOnClickListener(new StepQuitDialog.onClickListener() {
                // Confirming in the dialog does nothing here, so the user stays on this step.
                @Override
                public void onEnsure() {
                }

                @Override
                public void onCancel() {
                    LoginUtils.updatePetJump(true);
                    startActivity(new Intent(AppConfigLib.getContext(), UpdateUserInfoActivty.class));
                    finish();
                }
            });
            stepQuitDialog.show();
        } else {
            finish();
        }
    }


    /**
     * Sends the user info to the server; on success only the loading indicator is hidden, and on
     * failure the base callback handles the error.
     */
    private void updateUserInfo(UserInfo userInfo) {
        NetSubscribe.updateUserInfo(userInfo, new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                AddPetStepOneActivity.this.hideLoading();
            }

            @Override
            public void onFailure(BaseResponse errorResponse) {
                super.onFailure(errorResponse);
            }
        });
    }
}
