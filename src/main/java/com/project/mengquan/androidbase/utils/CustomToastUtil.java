/*
 * Builds a one-off Toast whose view is a centred TextView on a rounded background, sized in dp and
 * sp from the display density.
 */
package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast of its own look: white text on a dark rounded box in the middle of the screen.
 */
public class CustomToastUtil {

    private CustomToastUtil() {
    }

    public static void show(Context context, String text) {
        // The application context backs both the view and the toast.
        Context appContext = context.getApplicationContext();
        float density = appContext.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(appContext);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // Padding converted from dp to px: at density 2.0 this is 32 px left and right and 16 px
        // top and bottom.
        int padding = (int) (16 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        // Corner radius of 8 dp, for example 16 px at density 2.0.
        background.setCornerRadius(8 * density);
        textView.setBackground(background);

        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
