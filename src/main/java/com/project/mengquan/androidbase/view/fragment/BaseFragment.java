/*
 * Gives the app's fragments a shared creation sequence. onCreateView inflates the layout from
 * getContentLayout, then calls getIntentData, initHeaderView, initContentView, initFooterView and
 * initData in that fixed order. Every hook therefore finds mRootLayout ready, and initData can use
 * views set up in initContentView. Helpers cover click wiring routed to onClick, empty-view
 * toggling, status-bar placeholder sizing and activity launching, and doSearch and clearResult are
 * no-ops for search fragments to override.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mRootLayout = null;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsVisible = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout attributes from XML are not applied;
        // mRootLayout is set before any hook runs.
        mRootLayout = inflater.inflate(getContentLayout(), null);
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();
        return mRootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisible = false;
    }

    protected int getTopContentId() {
        return R.id.lib_layout_header;
    }

    protected abstract int getContentLayout();

    protected void getIntentData() {
    }

    /**
     * 初始化头部
     */
    protected void initHeaderView() {
        /**  为了状态栏透明而加入的占位, 用于显示状态栏颜色     */
        if (CommonUtils.supportTranslucent()) {
            // Subclasses can override getTopContentId to point at another placeholder; layouts
            // without one are left unchanged.
            View topContent = mRootLayout.findViewById(getTopContentId());
            if (topContent != null) {
                ViewGroup.LayoutParams mLayoutParams = topContent.getLayoutParams();
                mLayoutParams.height = QMUIDisplayHelper.getStatusBarHeight(getContext());
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topContent.setLayoutParams(mLayoutParams);
            }
        }
    }

    protected void initContentView() {
    }

    protected void initFooterView() {
    }

    protected void initData() {
    }

    /**
     * Public entry for reloading from outside; it runs the same initData as creation.
     */
    public void refreshData() {
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    public View findViewByIdFromFragment(int resId) {
        return mRootLayout.findViewById(resId);
    }

    protected void setOnClickListener(View... views) {
        // A null array or null entries are skipped, so optional views can be passed directly; each
        // click then reaches this fragment's onClick.
        if (views == null) return;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 设定控件可以点击
     */
    protected void setOnClickEnable(View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * 用于加载自定义结构数据的数据变更
     */
    public void clearResult() {

    }

    /**
     * 用于加载自定义结构的数据搜索
     */
    public void doSearch(String key) {

    }

    public void showEmptyView() {
        // In layouts without R.id.empty_view, this method and hideEmptyView do nothing.
        View emptyView = mRootLayout.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        View emptyView = mRootLayout.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 在fragment中拉起activity
     */
    public void startActivityFromFragment(Class cls) {
        // Does nothing while the fragment is not attached to an activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), cls);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 在fragment中拉起activity
     */
    public void startActivityFromFragment(Class cls, Bundle bundle) {
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), cls);
            // The bundle's entries are copied into the intent as extras.
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
