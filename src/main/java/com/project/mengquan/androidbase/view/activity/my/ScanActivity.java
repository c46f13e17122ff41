/*
 * Lets the user pick one photo from the album, reads a QR code from it and routes the decoded
 * text. The album button starts the picker with ALBUM_REQUEST_CODE. onActivityResult passes the
 * first returned path to CodeUtils.analyzeBitmap, and a successful decode goes to onScanResult.
 * onScanResult decides what to do from the launching intent's callbackName extra and the text's
 * prefix.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.router.Router;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

/**
 * 扫一扫：识别用户从相册选的图片里的二维码。
 * 网页（extra callbackName）打开时，把结果以 "callbackName" 和 "result" 返回；
 * 从菜单打开时，链接直接打开，其他内容提示出来。
 */
public class ScanActivity extends SimpleBaseActivity {
    /**
     * Ties the picker launch in initView to the check in onActivityResult, so the two uses must
     * stay equal.
     */
    private static final int ALBUM_REQUEST_CODE = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected String getTitleStr() {
        return "扫一扫";
    }

    @Override
    protected void initView() {
        // setCount(1) limits the picker to one photo, which is why only paths.get(0) is read
        // later.
        findViewById(R.id.tvAlbum).setOnClickListener(v ->
                EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                        .setCount(1)
                        .start(ALBUM_REQUEST_CODE));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a missing result intent are ignored without any
        // message.
        if (requestCode == ALBUM_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra(EasyPhotos.RESULT_PATHS);
            // Returns early on an absent or empty path list, before get(0) could throw.
            if (paths == null || paths.isEmpty()) {
                return;
            }
            CodeUtils.analyzeBitmap(paths.get(0), new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                    onScanResult(result);
                }

                @Override
                public void onAnalyzeFailed() {
                    showToast("未识别到二维码");
                }
            });
        }
    }

    private void onScanResult(String result) {
        String callbackName = getIntent().getStringExtra("callbackName");
        // A non-empty callbackName takes priority over the link check, so a web caller always gets
        // the raw text back, even when it is a link.
        if (!TextUtils.isEmpty(callbackName)) {
            Intent intent = new Intent();
            intent.putExtra("callbackName", callbackName);
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else if (result.startsWith("http")) {
            Router.goWebPage(this, result);
            finish();
        } else {
            showToast(result);
        }
    }
}
