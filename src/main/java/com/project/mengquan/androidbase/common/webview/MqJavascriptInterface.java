/*
 * Lets JavaScript in a WebView page call into the app: each JavascriptInterface method takes a
 * JSON string from the page, reads named keys, and then opens a native screen, changes the page's
 * activity, or answers through the activity's loadJsCallback. The page names its own callback
 * function in the JSON, and that name travels with the work (in a click listener, an Intent extra,
 * an Alipay result map or a WeChat request's extData) so the reply reaches the right script
 * function. Alipay payment runs on a background thread and passes its result map to a Handler,
 * which shows a toast and reports success or failure to the activity. In every method that parses
 * JSON, a missing key or a value of the wrong type throws inside a try and is only logged, so a
 * malformed call does nothing visible.
 */
package com.project.mengquan.androidbase.common.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.PayResult;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.LogUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.MapActivity;
import com.project.mengquan.androidbase.view.activity.my.MyInviteCodeActivity;
import com.project.mengquan.androidbase.view.activity.my.ScanActivity;
import com.project.mengquan.androidbase.view.activity.party.PartySignUpPeopleActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * js调用java接口
 */
@SuppressLint("JavascriptInterface")
public class MqJavascriptInterface {
    private String tag = MqJavascriptInterface.class.getSimpleName();
    // One per page: each web page answers its own page, also after another page was opened.
    private BaseWebviewActivity activity = null;

    /**
     * Every bridge method acts through this activity: it starts screens, runs UI work and delivers
     * JavaScript callbacks.
     */
    public MqJavascriptInterface(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    /**
     * 支付宝支付标识
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // The callback name shares the map with the SDK's result keys because the pay thread
            // put it there before sending.
            String callbackName = ((Map<String, String>) msg.obj).get("callbackName");

            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            switch (resultInfo) {
                case "9000":
                    MqToastHelper.showToast(activity, "订单支付成功");
                    activity.doPayResult(true, callbackName);
                    break;
                case "8000":
                    MqToastHelper.showToast(activity, "正在处理中");
                    activity.doPayResult(false, callbackName);
                    break;
                case "4000":
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
                case "5000":
                    MqToastHelper.showWarning(activity, "重复请求");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6001":
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6002":
                    // 网络连接出错
                    MqToastHelper.showWarning(activity, "网络连接出错");
                    activity.doPayResult(false, callbackName);
                    break;
                case "6004":
                    MqToastHelper.showWarning(activity, "支付结果未知");
                    activity.doPayResult(false, callbackName);
                    break;
                default:
                    // 其他值判断为支付失败
                    MqToastHelper.showWarning(activity, "订单支付失败");
                    activity.doPayResult(false, callbackName);
                    break;
            }
        }
    };

    @JavascriptInterface
    public void setRightButton(String param) {
        try {
            // Expects {"callback": name, "title": text}; if either key is missing, get throws, the
            // error is logged and no button is set.
            JSONObject object = new JSONObject(param);
            final String callBackName = object.get("callback").toString();
            String title = object.get("title").toString();
            // Bridge calls come on the page's own thread; views change on the UI thread.
            activity.runOnUiThread(() -> activity.setRightTitle(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click re-parses the original param, so the callback receives the
                        // page's own request back; for {"callback":"onRight","title":"Save"} a tap
                        // calls onRight with that same JSON.
                        JSONObject object = new JSONObject(param);
                        activity.loadJsCallback(callBackName, object.toString());
                    } catch (Exception e) {
                        LogUtils.e(tag, e.getMessage());
                    }
                }
            }));
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void getUserInfo(String param) {
        try {
            JSONObject object = new JSONObject(param);
            String callbackName = object.get("callback").toString();

            // The token key is written every time, while phone is added only when user info is
            // loaded, so the page must allow for phone being absent.
            JSONObject result = new JSONObject();
            result.put("token", AppConfigLib.getToken());
            if (AppConfigLib.getUserInfo() != null)
                result.put("phone", AppConfigLib.getUserInfo().mobile);

            activity.loadJsCallback(callbackName, result.toString());
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void activityComment(String param) {
        try {
            JSONObject object = new JSONObject(param);
            // The cast needs "id" to be a JSON integer; a string "12" or 12.0 throws
            // ClassCastException, which is logged, and no dialog opens.
            int id = (Integer) object.get("id");

            activity.runOnUiThread(() -> activity.showCommentDialog(id, true));
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void showActivityEnrolledUserList(String param) {
        try {
            JSONObject object = new JSONObject(param);
            int id = (Integer) object.get("id");

            // The enrolled-user screen gets the id as an int extra under "id".
            Intent intent = new Intent(activity, PartySignUpPeopleActivity.class);
            intent.putExtra("id", id);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void back() {
        // Navigation runs on the UI thread because bridge calls arrive on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doback();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doFinish();
            }
        });
    }

    @JavascriptInterface
    public void openWebview(String param) {
        try {
            JSONObject object = new JSONObject(param);
            String url = object.get("url").toString();

            // An empty url is ignored; a missing "url" key throws first and is logged.
            if (!TextUtils.isEmpty(url)) {
                Router.goWebPage(activity, url);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void openMap(String param) {
        try {
            JSONObject object = new JSONObject(param);
            // Parsing through toString accepts both a JSON number (31.2) and a numeric string
            // ("31.2"); anything else throws NumberFormatException, which is logged, and no map
            // opens.
            Double latitude = Double.valueOf(object.get("latitude").toString());
            Double longitude = Double.valueOf(object.get("longitude").toString());

            //地址
            if (latitude != null && longitude != null) {
                Intent intent = new Intent(activity, MapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    /**
     * 展示邀请码
     */
    @JavascriptInterface
    public void showInviteCode(String param) {
        // The param is ignored; the screen opens with no extras.
        activity.startActivity(new Intent(activity, MyInviteCodeActivity.class));
    }

    /**
     * js调用java代码
     * 扫一扫二维码 ({"callback": "openQrScan"})
     */
    @JavascriptInterface
    public void openQrScan(String param) {
        try {
            String callbackName = new JSONObject(param).get("callback").toString();

            if (!TextUtils.isEmpty(callbackName)) {
                Intent intent = new Intent(activity, ScanActivity.class);
                // The callback name goes with the scan screen, and the request code marks the
                // result so the activity's onActivityResult can tell it apart and pass it to that
                // callback.
                intent.putExtra("callbackName", callbackName);
                activity.startActivityForResult(intent, BaseWebviewActivity.QR_REQUEST_CODE);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    /**
     * 从相册中选择图片并上传 ({"callback": "selectAndUploadImage"})
     */
    @JavascriptInterface
    public void selectAndUploadImage(String param) {
        try {
            JSONObject object = new JSONObject(param);
            String callbackName = object.get("callback").toString();

            if (!TextUtils.isEmpty(callbackName)) {
                // Only a non-empty callback name opens the album dialog, which gets the name so
                // the upload result can be returned to the page.
                activity.runOnUiThread(() -> activity.showAlbumDialog(callbackName));
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    @JavascriptInterface
    public void share(String param) {
        try {
            // Expects {"config": {"title","desc","icon","url","type"}}; every one of the five keys
            // must be present or nothing is shared.
            JSONObject object = new JSONObject(param).getJSONObject("config");

            ShareModel shareModel = new ShareModel();
            shareModel.title = object.get("title").toString();
            shareModel.desc = object.get("desc").toString();
            shareModel.icon = object.get("icon").toString();
            shareModel.url = object.get("url").toString();
            // As with ids, the cast needs an integer; the value is read before the UI-thread hop
            // so that a bad type fails here and is logged.
            int type = (Integer) object.get("type");

            activity.runOnUiThread(() -> {
            // 1 WeChat chat, 2 WeChat moments, 3 QQ, 4 Qzone; 5 deliberately does nothing, and any
            // other value such as 0 or 9 shows the standard share dialog.
            switch (type) {
                case 1:
                    ShareUtils.shareWx(shareModel);
                    break;
                case 2:
                    ShareUtils.shareWxCircle(shareModel);
                    break;
                case 3:
                    ShareUtils.shareQQ(activity, shareModel);
                    break;
                case 4:
                    ShareUtils.shareQzone(activity, shareModel);
                    break;
                case 5:
                    break;
                default:
                    ShareUtils.showStandardShareDialog(activity, shareModel);
                    break;
            }
            });
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    private String orderInfo = null;

    @JavascriptInterface
    public void pay(final String param) {
        try {
            JSONObject object = new JSONObject(param);
            // Expects {"callback": name, "trade_no": {"type": "alipay" or "wechat", "trade":
            // {"trans": order}}}; any other type is silently ignored.
            final String payType = object.getJSONObject("trade_no").getString("type");
            final String callbackName = object.getString("callback");
            // Each call pays its own order: the pay thread reads this call's order, not a shared field.
            final String orderInfo = object.getJSONObject("trade_no").getJSONObject("trade").getString("trans");

            //支付宝支付
            if ("alipay".equals(payType)) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the
                // result is passed to mHandler instead of being handled here.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        // The callback name is added to the SDK's own result map so handleMessage
                        // can learn which script function to answer.
                        result.put("callbackName", callbackName);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
            //wx支付
            else if ("wechat".equals(payType)) {
                // For WeChat the trans string is itself a JSON object of signed payment fields,
                // and the callback name travels as the request's extData.
                goWxPay(orderInfo, callbackName);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }

    /**
     * 唤醒登录视图
     */
    @JavascriptInterface
    public void login() {
        // Opens the native login view; nothing is returned to the page.
        LoginUtils.goLoginView(activity);
    }

    private void goWxPay(String orderInfo, String extData) {
        try {
            JSONObject object = new JSONObject(orderInfo);
            if (!object.has("retcode")) {  //含retcode时不发起支付
                // Every field is copied as a string from the server-signed order; a missing key
                // throws, is logged, and no request is sent.
                PayReq request = new PayReq();
                request.appId = object.getString("appid");
                request.partnerId = object.getString("partnerid");
                request.prepayId = object.getString("prepayid");
                request.nonceStr = object.getString("noncestr");
                request.timeStamp = object.getString("timestamp");
                request.packageValue = object.getString("package");
                request.sign = object.getString("sign");
                request.extData = extData;
                // The static payActivity is set just before the request goes out, so it holds the
                // page that most recently started a WeChat payment.
                BaseWebviewActivity.payActivity = activity;
                AppApplication.mWxApi.sendReq(request);
            }
        } catch (Exception e) {
            LogUtils.e(tag, e.getMessage());
        }
    }
}
