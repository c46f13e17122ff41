package com.project.mengquan.androidbase.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.project.mengquan.androidbase.model.UserInfo;

/**
 * App-wide state: the application context, the login token, the logged-in user and a small
 * key/value store, all kept in one SharedPreferences file.
 */
public class AppConfigLib {
    private static final String PREFS_NAME = "app_config";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SAVED_PHONE = "saved_phone";
    private static final String KEY_NEWBIE_DIALOG = "already_show_newbie_dialog";

    /**
     * Written by SplashActivity at start-up; read where views are sized under the status bar.
     */
    public static int statusBarHeight;

    private static Context context;
    private static Store store;
    private static UserInfo userInfo;
    private static final Gson gson = new Gson();

    private AppConfigLib() {
    }

    /**
     * Called once from AppApplication.onCreate, before any request is made.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        store = new Store(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        userInfo = null;
    }

    public static Context getContext() {
        return context;
    }

    public static Store getStore() {
        return store;
    }

    /**
     * Empty, never null, when logged out: it is sent as a header value on every request.
     */
    public static String getToken() {
        return store.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        store.putString(KEY_TOKEN, token == null ? "" : token);
    }

    /**
     * Null when nobody is logged in.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = store.getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                userInfo = gson.fromJson(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    public static void updateUserInfo(UserInfo info) {
        userInfo = info;
        store.putString(KEY_USER_INFO, info == null ? "" : gson.toJson(info));
        // The number is kept apart from the user info, so the login screen can offer it again
        // after a logout.
        if (info != null && !TextUtils.isEmpty(info.mobile)) {
            store.putString(KEY_SAVED_PHONE, info.mobile);
        }
    }

    /**
     * Logout: drops the user info, the token and the login-state flags kept by LoginUtils.
     */
    public static void clearUserInfo() {
        userInfo = null;
        store.remove(KEY_USER_INFO);
        store.remove(KEY_TOKEN);
        store.remove("pets_complete");
        store.remove("user_complete");
        store.remove("pets_jump");
    }

    /**
     * The mobile number of the last user stored, or "" if there was none.
     */
    public static String getSavedPhone() {
        return store.getString(KEY_SAVED_PHONE, "");
    }

    public static boolean getAlreadyShowNewbieDialog() {
        return store.getBoolean(KEY_NEWBIE_DIALOG, false);
    }

    public static void setAlreadyShowNewbieDialog() {
        store.putBoolean(KEY_NEWBIE_DIALOG, true);
    }

    /**
     * SharedPreferences wrapper; objects are stored as Gson JSON.
     */
    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void putObject(String key, Object value) {
            putString(key, gson.toJson(value));
        }

        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
