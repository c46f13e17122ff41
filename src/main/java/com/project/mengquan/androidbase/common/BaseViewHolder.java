package com.project.mengquan.androidbase.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list: inflates getRootViewId(), finds its views in onCreateView and shows an item
 * in setData. The adapters keep one holder as a prototype and take a fresh one per row from
 * getInstance().
 */
public abstract class BaseViewHolder<T> {
    private Context context;
    protected View rootView;

    public BaseViewHolder(Context context) {
        this.context = context;
    }

    public abstract void onCreateView();

    public abstract void setData(T data, int position);

    protected abstract int getRootViewId();

    /**
     * A new holder of the same class, built through its (Context) constructor. Holders with other
     * constructor arguments override this.
     */
    public BaseViewHolder<T> getInstance() {
        try {
            return getClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + getClass().getName() + "(Context)", e);
        }
    }

    /**
     * Inflates the row for the given parent (not attached to it) and then calls onCreateView.
     */
    public void initview(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(getRootViewId(), parent, false);
        onCreateView();
    }

    public View getRootView() {
        return rootView;
    }

    public <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }
}
