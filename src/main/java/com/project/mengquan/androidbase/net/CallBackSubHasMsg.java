package com.project.mengquan.androidbase.net;

import android.content.Context;
import android.text.TextUtils;

import com.project.mengquan.androidbase.utils.MqToastHelper;

/**
 * A CallBackSub that always shows the server's message: after a success too (when it has one),
 * and, without a context, as a toast on the application context.
 */
public abstract class CallBackSubHasMsg<T> extends CallBackSub<T> {
    private Context context;

    public CallBackSubHasMsg() {
        super();
    }

    public CallBackSubHasMsg(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        if (baseResponse != null && baseResponse.success && !TextUtils.isEmpty(baseResponse.getMsg())) {
            showMsg(baseResponse.getMsg());
        }
        super.onNext(baseResponse);
    }

    @Override
    public void onFailure(BaseResponse baseResponse) {
        if (context == null) {
            showMsg(baseResponse.getMsg());
        } else {
            super.onFailure(baseResponse);
        }
    }

    private void showMsg(String msg) {
        if (context == null) {
            MqToastHelper.showToast(msg);
        } else {
            MqToastHelper.showToast(context, msg);
        }
    }
}
