/*
 * Reports an okdownload task through the activity's loading overlay and, after a completed
 * download, shows a toast and asks the media scanner to index the file. taskStart shows 0%.
 * fetchStart resets the byte counters, fetchProgress turns received bytes into a percentage, and
 * taskEnd shows 100% and hides the overlay. The remaining callbacks are empty. The counters live
 * on the listener instance, so every task and block reported to it shares them.
 */
package com.project.mengquan.androidbase.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;

import java.util.List;
import java.util.Map;

public class MqDownloadListener implements DownloadListener {
    private BaseActivity activity;
    public static final int IMAGE_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    /**
     * Chooses which toast taskEnd shows; it is compared against IMAGE_TYPE and VIDEO_TYPE.
     */
    private Integer type;
    /**
     * Content length passed to the most recent fetchStart; current counts bytes received since
     * then.
     */
    private long total;
    private long current = 0;

    public MqDownloadListener(BaseActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        activity.showLoading("0%");
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        // Without a target file, progress is not tracked.
        if (task.getFile() == null)
            return;
        // Each fetchStart resets both counters, so the percentage follows the most recently
        // started block.
        total = contentLength;
        current = 0;
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        if (task.getFile() == null)
            return;
        current += increaseBytes;
        // The long product is divided by a float. For example, current 500 and total 2000 give
        // 50000 / 2000.0 = 25.0, shown as "25%".
        int progress = (int) (current * 100 / (total * 1.0f));
        activity.showLoading(progress + "%");
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        // "100%" is shown before hiding. Only a completed download is reported saved and scanned.
        // The toast follows the type given at construction; a type other than IMAGE_TYPE or
        // VIDEO_TYPE shows no toast.
        activity.showLoading("100%");
        activity.hideLoading();
        // A cancelled or failed download only closes the overlay.
        if (cause != EndCause.COMPLETED)
            return;
        if (type == IMAGE_TYPE) {
            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_IMAGE_SAVE);
        } else if (type == VIDEO_TYPE) {
            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_VIDEO_SAVE);
        }
        if (task.getFile() == null)
            return;
        Intent intent = new Intent();
        // The scan broadcast lets the saved file appear to other media apps.
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(task.getFile()));
        AppConfigLib.getContext().sendBroadcast(intent);
    }
}
