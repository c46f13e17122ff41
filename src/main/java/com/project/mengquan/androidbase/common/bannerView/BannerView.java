/*
 * Shows banners as ViewPager pages with a row of indicator dots and advances the page on a timer.
 * setNetwordImagePages copies the banners into pages, rebuilds the dots and resets to page 0. The
 * adapter reads pages to build each image page, and the page-change listener keeps the selected
 * dot in step with the pager. startTurning sets the turning flag and schedules turningRunnable on
 * the view's own queue. The runnable reschedules itself after each step; the loop is cancelled on
 * detach and started again on reattach while the flag is set.
 */
package com.project.mengquan.androidbase.common.bannerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per BannerModel image with a dot per page. Once startTurning is
 * called it moves on to the next page every few seconds while it is attached to a window. A tap
 * opens the banner's link (a web address or an app route) through Router.
 */
public class BannerView extends FrameLayout {
    /**
     * Milliseconds between automatic page changes.
     */
    private static final long TURNING_INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout llIndicator;
    /**
     * The view's own list; it is cleared and refilled on each set, so the caller's list is not
     * kept.
     */
    private List<BannerModel> pages = new ArrayList<>();
    /**
     * Set by startTurning and not cleared here; it decides whether reattaching restarts the timer.
     */
    private boolean turning;

    private final Runnable turningRunnable = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // Wraps to the first page after the last: with 4 pages, item 3 moves to (3 + 1) %
                // 4 = 0. With 0 or 1 page nothing moves, but the timer keeps running.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            // Reposting itself keeps the loop going until removeCallbacks in startTurning or
            // onDetachedFromWindow.
            postDelayed(this, TURNING_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        viewPager = findViewById(R.id.vp_banner);
        llIndicator = findViewById(R.id.ll_banner_indicator);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Replaces the pages with the given banners and shows the first one.
     */
    public void setNetwordImagePages(List<BannerModel> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        // getItemPosition returns POSITION_NONE, so this makes the pager drop every page and
        // rebuild it from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        llIndicator.removeAllViews();
        // 6 dp in pixels; at density 3, for example, each dot is 18 px with a 9 px margin on each
        // side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.view_banner_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            llIndicator.addView(dot, params);
        }
        // A single banner needs no dots.
        llIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // Without smooth scrolling, so the pager jumps straight to the first banner. selectDot is
        // called explicitly because onPageSelected is not reported when the pager is already on
        // page 0.
        viewPager.setCurrentItem(0, false);
        selectDot(0);
    }

    public void startTurning() {
        turning = true;
        // Removing first keeps a repeated call from starting a second loop, which would turn pages
        // twice as often.
        removeCallbacks(turningRunnable);
        postDelayed(turningRunnable, TURNING_INTERVAL);
    }

    private void selectDot(int position) {
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            llIndicator.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Restarts the loop that was cancelled on detach, with a full interval before the
            // first move.
            removeCallbacks(turningRunnable);
            postDelayed(turningRunnable, TURNING_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop so it does not keep running for a view that is no longer
        // attached.
        removeCallbacks(turningRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page's banner is captured for the click listener; a banner with an empty or null
            // link does nothing when tapped.
            final BannerModel banner = pages.get(position);
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setImageURI(CommonUtils.getImgUri(banner.image));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(banner.link)) {
                        Router.go(getContext(), banner.link);
                    }
                }
            });
            // The container is the ViewPager and the page fills it. The returned view is the key
            // that isViewFromObject compares and destroyItem removes.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after setNetwordImagePages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
