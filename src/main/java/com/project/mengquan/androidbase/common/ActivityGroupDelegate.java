package com.project.mengquan.androidbase.common;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * What ActivityGroup does, for a host that is not one: child activities run in a
 * LocalActivityManager and their windows are shown inside a container of the host. The children
 * follow the host's lifecycle.
 */
public class ActivityGroupDelegate {
    private LocalActivityManager localActivityManager;

    public ActivityGroupDelegate(final Activity host) {
        // Single mode: only the child on show is resumed.
        localActivityManager = new LocalActivityManager(host, true);
        localActivityManager.dispatchCreate(null);
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchPause(host.isFinishing());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    localActivityManager.dispatchDestroy(host.isFinishing());
                    host.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Starts the child under the given tag, afresh each time so it gets the intent's extras, and
     * shows its window in the container in place of the previous child.
     */
    public void startChildActivity(ViewGroup container, String tag, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = localActivityManager.startActivity(tag, intent);
        View decorView = window.getDecorView();
        container.removeAllViews();
        if (decorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) decorView.getParent()).removeView(decorView);
        }
        container.addView(decorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LocalActivityManager getLocalActivityManager() {
        return localActivityManager;
    }
}
