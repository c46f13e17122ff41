package com.project.mengquan.androidbase.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that covers the whole screen with its layout on a transparent window. The views are
 * built in the constructor, so setters may use them before show().
 */
public abstract class BaseFullScreenDialog extends Dialog {

    public BaseFullScreenDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onViewCreated();
    }

    protected abstract int getLayoutResId();

    /**
     * Runs once, right after the layout is set.
     */
    protected abstract void onViewCreated();
}
