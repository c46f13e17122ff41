/*
 * Sends each emitted value to the listener according to its BaseResponse success flag. Every
 * stream error becomes a new BaseResponse whose msg is a fixed text chosen by error type, and that
 * response goes to onFailure. Exceptions raised along the way are printed and not rethrown.
 */
package com.project.mengquan.androidbase.net;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * Hands the whole BaseResponse to the listener: onSuccess when its success flag is set, otherwise
 * onFailure. Transport errors reach onFailure as a response carrying CallBackSub's message texts
 * (a timeout gets the connection text). Shows nothing itself.
 */
public class OnSuccessAndFaultSub<T> extends DisposableObserver<T> {
    private OnSuccessAndFaultListener<T> listener;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(T t) {
        try {
            // Each T is cast to BaseResponse; a value of another type, or an exception from the
            // listener, lands in the catch below.
            if (((BaseResponse) t).success) {
                listener.onSuccess(t);
            } else {
                listener.onFailure((BaseResponse) t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            BaseResponse response = new BaseResponse();
            // Timeouts and refused connections get the same text.
            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                response.setMsg("网络连接超时");
            } else if (e instanceof SSLHandshakeException) {
                response.setMsg("安全证书异常");
            } else if (e instanceof HttpException) {
                // The HTTP status picks the text, so a 500, for example, falls through to the
                // generic failure text.
                int code = ((HttpException) e).code();
                if (code == 504) {
                    response.setMsg("网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    response.setMsg("请求的地址不存在");
                } else if (code == 401) {
                    response.setMsg("用户未登录");
                } else {
                    response.setMsg("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                response.setMsg("域名解析失败");
            } else {
                // Any other error passes its own message on, which may be null.
                response.setMsg(e.getMessage());
            }
            listener.onFailure(response);
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            // Logged whether or not the listener call succeeded.
            Log.e("OnSuccessAndFaultSub", "error:" + e.getMessage());
        }
    }

    /**
     * Nothing happens on completion, because each response is handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
