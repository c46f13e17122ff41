package com.project.mengquan.androidbase.net;

/**
 * Callbacks of OnSuccessAndFaultSub. onSuccess receives the whole response (a BaseResponse).
 */
public interface OnSuccessAndFaultListener<T> {
    void onSuccess(T response);

    void onFailure(BaseResponse response);
}
