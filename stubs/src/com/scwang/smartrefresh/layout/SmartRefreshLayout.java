/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
 * wrapping one content view. Pulling the content down from its top past 60dp calls the refresh
 * listener; pulling it up from its end, or scrolling the content (or the list inside it) to its
 * end, calls the load-more listener. A header / footer line of text shows the state, and
 * finishRefresh / finishLoadMore end it. autoRefresh() and autoLoadMore() start the same actions
 * from code.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTriggerHeight;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownY;
    /** 1 while pulling down for a refresh, -1 while pulling up for a load-more, 0 otherwise. */
    private int mDragDirection;

    private View mObservedTarget;
    private int mLastTargetScrollY;

    private final RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = mObservedTarget;
            if (target == null || target instanceof RecyclerView) {
                return;
            }
            int scrollY = target.getScrollY();
            boolean movedDown = scrollY > mLastTargetScrollY;
            mLastTargetScrollY = scrollY;
            if (movedDown && !target.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createStateText(context);
        mFooter = createStateText(context);
        // Index 0: both lie behind the content and show only while it is moved aside.
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.TOP));
        addView(mFooter, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.BOTTOM));
    }

    private static TextView createStateText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setVisibility(INVISIBLE);
        return textView;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * Starts a refresh as a pull-down would. Returns false when refresh is off, no listener is
     * set or a refresh or load-more is already running.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshListener == null || mRefreshing || mLoading) {
            resetPositions();
            return false;
        }
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(VISIBLE);
        mHeader.setTranslationY(0);
        setContentOffset(mTriggerHeight);
        mRefreshListener.onRefresh(this);
        return true;
    }

    /**
     * Starts a load-more as reaching the end would. Returns false when load-more is off, no
     * listener is set or a refresh or load-more is already running.
     */
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mLoadMoreListener == null || mRefreshing || mLoading) {
            resetPositions();
            return false;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mFooter.setVisibility(VISIBLE);
        mFooter.setTranslationY(0);
        setContentOffset(-mTriggerHeight);
        mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            resetPositions();
        }
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (mLoading) {
            mLoading = false;
            resetPositions();
        }
    }

    /** The one wrapped content view: the first child that is not the header or footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** The view whose scrolling decides "at the top" / "at the end": the content or a list in it. */
    private View getScrollTarget() {
        View content = getContent();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private boolean canContentScroll(int direction) {
        View target = getScrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    private void observeScrollTarget() {
        View target = getScrollTarget();
        if (target == mObservedTarget) {
            return;
        }
        if (mObservedTarget instanceof RecyclerView) {
            ((RecyclerView) mObservedTarget).removeOnScrollListener(mListScrollListener);
        }
        mObservedTarget = target;
        mLastTargetScrollY = target == null ? 0 : target.getScrollY();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(mListScrollListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        observeScrollTarget();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeScrollTarget();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                observeScrollTarget();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                // Taken so that a pull over a part of the content that takes no touches still
                // reaches this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(dy);
                }
                if (mDragDirection != 0) {
                    showPull(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    release(dy / 2, ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulled(float dy) {
        if (mDragDirection != 0 || mRefreshing || mLoading) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && mRefreshListener != null && !canContentScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && mLoadMoreListener != null && !canContentScroll(1)) {
            mDragDirection = -1;
        }
    }

    /** Moves the content by half the finger's travel, with the header or footer in the gap. */
    private void showPull(float offset) {
        if (mDragDirection > 0) {
            offset = Math.max(0, offset);
            mHeader.setText(offset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
            mHeader.setVisibility(VISIBLE);
        } else {
            offset = Math.min(0, offset);
            mFooter.setText(-offset >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
            mFooter.setVisibility(VISIBLE);
        }
        setContentOffset(offset);
    }

    private void release(float offset, boolean released) {
        if (released && mDragDirection > 0 && offset >= mTriggerHeight) {
            autoRefresh();
        } else if (released && mDragDirection < 0 && -offset >= mTriggerHeight) {
            autoLoadMore();
        } else {
            resetPositions();
        }
    }

    private void setContentOffset(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // The header's bottom follows the content's top and the footer's top its bottom.
        mHeader.setTranslationY(Math.max(0, offset) - mTriggerHeight);
        mFooter.setTranslationY(mTriggerHeight + Math.min(0, offset));
    }

    /** Puts the content back, keeping the header or footer of a running action in view. */
    private void resetPositions() {
        if (mRefreshing) {
            setContentOffset(mTriggerHeight);
            mFooter.setVisibility(INVISIBLE);
        } else if (mLoading) {
            setContentOffset(-mTriggerHeight);
            mHeader.setVisibility(INVISIBLE);
        } else {
            setContentOffset(0);
            mHeader.setVisibility(INVISIBLE);
            mFooter.setVisibility(INVISIBLE);
        }
    }
}
