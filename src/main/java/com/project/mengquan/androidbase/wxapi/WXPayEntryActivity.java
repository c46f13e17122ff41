package com.project.mengquan.androidbase.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat pay results. A pay started by a web page (MPBridge.pay, type "wechat") carries
 * the page's callback name in extData; the result goes back to that page through
 * BaseWebviewActivity.doWXPayResult.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // payActivity is the web page that started the pay; it is cleared once answered.
            if (BaseWebviewActivity.payActivity != null) {
                BaseWebviewActivity.payActivity.doWXPayResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK,
                        ((PayResp) baseResp).extData);
            }
        }
        finish();
    }
}
