package com.project.mengquan.androidbase.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.utils.Consts;
import com.facebook.soloader.SoLoader;
import com.liulishuo.okdownload.OkDownload;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Host set-up: what a device has and Robolectric lacks. Robolectric uses "Test" + the manifest's
 * application class when such a class exists, so the app's own onCreate runs unchanged after this.
 * - Fresco: ApplicationInfo.nativeLibraryDir is null here, so SoLoader runs in its test mode.
 * - OkDownload: its singleton outlives one test's application in Robolectric's sandbox, while a
 *   device starts the app once; it is cleared so that onCreate can set it again.
 * - FileProvider: its static cache keeps the storage folders of the first test that shared a file,
 *   while each test has new ones (a device has one); it is cleared with OkDownload's singleton.
 * - ARouter: init() finds its generated route classes by scanning the apk's dex files, and there is
 *   no dex here; it reads the same class names from its SharedPreferences cache when the version did
 *   not change, so that cache is seeded with the generated classes found on the class path.
 * - Storage: StatFs reports no free space here, while a phone has room; OkDownload checks it before
 *   it writes a file whose length the server told.
 * - Child activities (MainActivity's tabs in a LocalActivityManager): Robolectric answers getParent()
 *   from its shadow's own field, which stays null; it is set to the real parent before onCreate.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        seedARouterCache();
        clearOkDownload();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.isChild()) {
                    Shadows.shadowOf(activity).setParent(ReflectionHelpers.getField(activity, "mParent"));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }

    private void clearOkDownload() {
        try {
            Field singleton = OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seedARouterCache() {
        try {
            Set<String> names = new HashSet<>();
            String pkgPath = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
            Enumeration<URL> urls = getClassLoader().getResources(pkgPath);
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if (!"file".equals(u.getProtocol())) continue;
                File[] files = new File(u.toURI()).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    if (n.endsWith(".class")) names.add(Consts.ROUTE_ROOT_PAKCAGE + "." + n.substring(0, n.length() - 6));
                }
            }
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, names)
                    .putString(Consts.LAST_VERSION_NAME, pi.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, pi.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
