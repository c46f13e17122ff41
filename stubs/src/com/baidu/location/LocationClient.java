/*
 * Stand-in for Baidu location's LocationClient: no positioning service here. The device's place
 * is read from system properties (defaults: People's Square, Shanghai):
 * location.latitude (31.2304), location.longitude (121.4737), location.province (上海市),
 * location.city (上海市), location.district (黄浦区). start() reports it to the registered
 * listeners on the main thread (so listeners registered right after start() hear it), once, or
 * every scan span while started when the option sets one of 1000 ms or more; requestLocation()
 * reports it again.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    private static final long FIX_DELAY = 500;

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // a fix takes a moment, as on a device: the first report comes after the screen is laid out
        mHandler.postDelayed(mReport, FIX_DELAY);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        if (mStarted) {
            mHandler.removeCallbacks(mReport);
            mHandler.post(mReport);
        }
    }

    private BDLocation readLocation() {
        double latitude = parse(System.getProperty("location.latitude"), 31.2304);
        double longitude = parse(System.getProperty("location.longitude"), 121.4737);
        Address address = new Address(System.getProperty("location.province", "上海市"),
                System.getProperty("location.city", "上海市"),
                System.getProperty("location.district", "黄浦区"));
        return new BDLocation(latitude, longitude, mOption.isNeedAddress ? address : null);
    }

    private static double parse(String value, double defaultValue) {
        try {
            return value == null ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
