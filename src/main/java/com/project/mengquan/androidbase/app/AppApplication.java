package com.project.mengquan.androidbase.app;

import android.app.Application;
import android.content.Context;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.okdownload.OkDownload;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.view.dialog.IMUserDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;

/**
 * Sets up the app-wide state and the SDKs before the first screen opens.
 */
public class AppApplication extends Application {
    /**
     * Placeholder: the WeChat app id of the product is not known.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI mWxApi;
    /**
     * Created on demand by the QQ login.
     */
    public static Tencent mTencent;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigLib.init(this);
        // The one setting for the server address; it must be in place before the first request.
        HttpMethods.BASE_URL = getString(R.string.server_url);
        ARouter.init(this);
        Fresco.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        // okdownload's own start-up provider lives in its library manifest, which is not merged.
        OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        // The map view (MapActivity) needs the map SDK set up before it is inflated.
        SDKInitializer.initialize(this);
        // MainActivity sets the push alias.
        JPushInterface.init(this);
        NimUIKit.init(this);
        // 私聊页的"更多"：对方主页、拉黑（IMUserDialog）
        SessionCustomization p2p = new SessionCustomization();
        p2p.buttons = new ArrayList<>();
        p2p.buttons.add(new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                new IMUserDialog(context, sessionId).show();
            }
        });
        NimUIKit.setCommonP2PSessionCustomization(p2p);
        // The QR scanner (ScanActivity) sizes itself from the screen set up here.
        ZXingLibrary.initDisplayOpinion(this);
    }

    /**
     * One video cache proxy for the whole app.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
