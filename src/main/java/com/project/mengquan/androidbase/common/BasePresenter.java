package com.project.mengquan.androidbase.common;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so getView() returns null once the screen is gone; callbacks that
 * arrive later must check for that.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter {
    private WeakReference<V> viewReference;

    public BasePresenter(V view) {
        viewReference = new WeakReference<>(view);
    }

    public V getView() {
        return viewReference.get();
    }
}
