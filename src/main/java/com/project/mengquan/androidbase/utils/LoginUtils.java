/*
 * Tracks how far sign-in has got using a token plus three flags in the app's key-value store: pets
 * complete, pet step skipped, and user profile complete. updateLoginState and updatePetJump write
 * the flags, and isLogin and getLoginState read them. isLogin only answers the question.
 * getLoginState also opens the screen for the first unfinished step. goLoginView opens the login
 * screen from any context.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;

public class LoginUtils {
    //判断是否需要登录
    public static boolean isLogin() {
        // True only when a token is present, the pet step is done or skipped, and the profile is
        // done. For example, with a token set, pets_jump true and user_complete false, the result
        // is false.
        return !TextUtils.isEmpty(AppConfigLib.getToken()) && (getPetJump() || getPetComplete()) && getUserComplete();
    }

    //更新登录状态
    public static void updateLoginState(boolean bPets, boolean bUser) {
        AppConfigLib.getStore().putBoolean("pets_complete", bPets);
        AppConfigLib.getStore().putBoolean("user_complete", bUser);
    }

    public static boolean getLoginState() {
        boolean petComplete = getPetComplete();
        boolean userComplete = getUserComplete();
        // The pet step is checked first, so the profile check is reached only once pets are done
        // or skipped.
        if (petComplete || getPetJump()) {
            //宠物完成
            if (!userComplete) {
                //用户没有完成
                AppConfigLib.getContext().startActivity(new Intent(AppConfigLib.getContext(), UpdateUserInfoActivty.class));
                return false;
            }
            return true;
        } else {
            // Pets are neither done nor skipped, so the first add-pet step opens with needJump set
            // to true and the result is false.
            Intent intent = new Intent(AppConfigLib.getContext(), AddPetStepOneActivity.class);
            intent.putExtra("needJump", true);
            AppConfigLib.getContext().startActivity(intent);
            return false;
        }
    }

    //更新是否已跳过添加宠物
    public static void updatePetJump(boolean bJump) {
        AppConfigLib.getStore().putBoolean("pets_jump", bJump);
    }

    /**
     * Defaults to false, so a store without the key counts as not skipped.
     */
    private static boolean getPetJump() {
        return AppConfigLib.getStore().getBoolean("pets_jump", false);
    }

    public static boolean getPetComplete() {
        return AppConfigLib.getStore().getBoolean("pets_complete", false);
    }

    public static boolean getUserComplete() {
        return AppConfigLib.getStore().getBoolean("user_complete", false);
    }

    public static void goLoginView(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CallBackSub calls this with the application context on a 401, which needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


}
