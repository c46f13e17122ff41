/*
 * RxJava observer for API calls that return a BaseResponse. onStart shows the loading view, and
 * onNext passes the data to onSuccess when the success flag is set, or the whole response to
 * onFailure otherwise. onError turns the exception into a readable message in a new BaseResponse
 * and passes it to onFailure, then hides the loading view, as onComplete does on a normal finish.
 * Loading is shown and hidden only when showProgress is set and the context is a BaseActivity.
 * onCancelProgress disposes the subscription, so no further callbacks reach a cancelled request.
 */
package com.project.mengquan.androidbase.net;

import android.content.Context;
import android.util.Log;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class CallBackSub<T> extends DisposableObserver<BaseResponse<T>> implements ProgressCancelListener {
    private static final String CODE_SUCCESS = "0";//数据返回结果，据后台需求更改
    private Context context;
    /**
     * Defaults to true, so the one-argument constructor also shows the loading view.
     */
    private boolean showProgress = true;

    /**
     * 带返回值成功回调
     *
     * @param baseResponse
     */
    public abstract void onSuccess(T baseResponse);

    /**
     * 错误回调
     */
    public void onFailure(BaseResponse baseResponse) {
        // With the no-argument constructor the context is null, so this check fails and the plain
        // toast branch runs.
        if (context instanceof BaseActivity) {
            MqToastHelper.showWarning(context, baseResponse.getMsg());
        } else {
            MqToastHelper.showToast(context, baseResponse.getMsg());
        }
    }

    /**
     * 构造函数
     */
    public CallBackSub() {
    }

    public CallBackSub(Context context) {
        this.context = context;
    }


    public CallBackSub(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * 显示对话框
     */
    private void showProgressDialog() {
        //显示，则显示对话框
        if (showProgress && context != null) {
            // Only a BaseActivity can show the loading view; any other context gets nothing.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoading("");
            }
        }
    }

    /**
     * 隐藏,取消对话框显示
     */
    private void dismissProgressDialog() {
        // The same checks as showProgressDialog, so a hide matches each show.
        if (showProgress && context != null) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideLoading();
            }
        }
    }


    @Override
    public void onStart() {
        // Runs on subscribe, before any onNext.
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        // Rx sends either onComplete or onError, never both, so onError hides the view itself.
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {

        try {
            BaseResponse response = new BaseResponse();

            if (e instanceof SocketTimeoutException) {
                //超时
                response.setMsg("网络连接超时");
            } else if (e instanceof ConnectException) {
                // A refused connection shows the same text as a timeout.
                response.setMsg("网络连接超时");
            } else if (e instanceof SSLHandshakeException) {
                response.setMsg("安全证书异常");
            } else if (e instanceof HttpException) {
                //HTTP错误
                int code = ((HttpException) e).code();
                // Example: a 401 sets the not-logged-in text, opens the login screen, and still
                // passes the message to onFailure.
                if (code == 504) {
                    response.setMsg("网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    response.setMsg("请求的地址不存在");
                } else if (code == 401) {
                    response.setMsg("用户未登录");
                    // Uses the application context, so it works even when this observer has no
                    // context.
                    LoginUtils.goLoginView(AppConfigLib.getContext());

                } else {
                    response.setMsg("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                //域名解析失败
                response.setMsg("域名解析失败");
            } else {
                // Any other exception uses its own message, which may be null.
                response.setMsg(e.getMessage());
            }
            // Inside the try, so an exception thrown by an overridden onFailure is printed instead
            // of escaping.
            onFailure(response);

        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            //打印异常
            Log.e("OnSuccessAndFaultSub", "error:" + e.getMessage());
            // In finally, so the loading view is hidden even when building the message or
            // onFailure throws.
            dismissProgressDialog();
        }
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        try {
            // The success flag alone picks the branch; a failed response goes to onFailure with
            // its own message.
            if ((baseResponse.success)) {
                onSuccess(baseResponse.getData());
            } else {
                onFailure(baseResponse);
            }
        } catch (Exception e) {
            // Exceptions from onSuccess or onFailure are printed here and do not reach onError, so
            // the stream is not ended by them.
            e.printStackTrace();
        }
    }

    /**
     * 取消ProgressDialog的时候，取消对观察者的订阅
     */
    @Override
    public void onCancelProgress() {
        // Called when the progress dialog is cancelled; after disposal, later results no longer
        // reach onSuccess or onFailure.
        if (!this.isDisposed()) {
            this.dispose();
        }
    }
}
