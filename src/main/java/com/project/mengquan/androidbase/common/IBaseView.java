package com.project.mengquan.androidbase.common;

import android.content.Context;

/**
 * View side of a presenter. Activities get getContext from BaseActivity, fragments from Fragment.
 */
public interface IBaseView {
    Context getContext();
}
