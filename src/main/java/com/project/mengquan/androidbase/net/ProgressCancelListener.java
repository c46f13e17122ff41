package com.project.mengquan.androidbase.net;

/**
 * Told when the user cancels a loading view, so the request behind it can stop.
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
