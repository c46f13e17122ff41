/*
 * Shows short or long toasts through one shared Toast, and red warning bars at the top of the
 * screen through TSnackbar. Every toast overload ends in showToastInner. It has ensureToast create
 * the Toast once from the application context, then sets the new text and duration and shows it
 * again, reusing one Toast instead of making one per message. Overloads without a Context use the
 * app context and do nothing when it is null. showWarning builds and styles a snackbar on a
 * BaseActivity's root view.
 */
package com.project.mengquan.androidbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;

public class MqToastHelper {

    /**
     * Created lazily by ensureToast and kept for the life of the process; it is built from the
     * application context, not the caller's.
     */
    private static Toast sToast = null;

    private MqToastHelper() {
    }

    public static void showToast(String text) {
        Context appContext = AppConfigLib.getContext();
        if (appContext != null) {
            showToastInner(appContext, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(@StringRes int strId) {
        Context appContext = AppConfigLib.getContext();
        if (appContext != null) {
            showToastInner(appContext, appContext.getString(strId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String text) {
        showToastInner(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The context must be non-null here, because getString runs before showToastInner's null
     * check.
     */
    public static void showToast(Context context, @StringRes int strId) {
        showToastInner(context, context.getString(strId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        showToastInner(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, @StringRes int strId) {
        showToastInner(context, context.getString(strId), Toast.LENGTH_LONG);
    }

    /**
     * A null context shows nothing.
     */
    private static void showToastInner(Context context, String text, int duration) {
        if (context != null) {
            ensureToast(context);
            sToast.setText(text);
            sToast.setDuration(duration);
            sToast.show();
        }
    }

    @SuppressLint("ShowToast")
    private static void ensureToast(Context context) {
        // The outer check skips the lock once the Toast exists; the inner check under the lock
        // stops two racing threads from both creating it.
        if (sToast != null) {

        } else {
            synchronized (MqToastHelper.class) {
                if (sToast != null) {

                } else {
                    // Built from the application context so the static field holds no Activity;
                    // the " " text is replaced on every show.
                    sToast = Toast.makeText(context.getApplicationContext(), " ", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    //警告信息
    public static void showWarning(Context context, int resId) {
        showWarning(context, context.getString(resId));
    }

    //警告信息
    public static void showWarning(Context context, String strText) {
        // Other contexts show nothing, because the snackbar is attached to the BaseActivity's root
        // view.
        if (context instanceof BaseActivity) {
            // String.valueOf turns null text into the word "null" rather than failing.
            TSnackbar snackbar = TSnackbar.make(((BaseActivity) context).getRootView(), String.valueOf(strText), TSnackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(Color.WHITE);
            LinearLayout snackLayout = ((LinearLayout) snackbar.getView());
            ViewGroup.LayoutParams layoutParams = snackLayout.getLayoutParams();
            // Height comes from the x88 dimension, plus the status bar height when translucency is
            // supported, so the bar also covers the status bar area.
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.x88);
            if (CommonUtils.supportTranslucent()) {
                layoutParams.height += AppConfigLib.statusBarHeight;
            }
            snackLayout.setLayoutParams(layoutParams);
            TextView messageText = snackLayout.findViewById(R.id.snackbar_text);
            LinearLayout.LayoutParams msgTextLayoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
            // Bottom gravity and full width keep the single centred line at the lower edge of the
            // taller bar.
            msgTextLayoutParams.gravity = Gravity.BOTTOM;
            msgTextLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.x34));
            messageText.setTextColor(Color.WHITE);
            messageText.setMaxLines(1);
            snackbar.getView().setBackgroundColor(Color.parseColor("#FFF44336"));
            snackbar.show();
        }
    }
}
