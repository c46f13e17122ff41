/*
 * Builds a two-page emotion picker, with tab headers over a pager that cannot be swiped.
 * initContentView looks up the pager and both tab headers, hides the second tab and selects the
 * first. initData then fills the page list, wires the tab clicks and attaches an adapter over that
 * list. The emoji page is always added; the image page and its tab appear only when the host
 * activity is not a PublishActivity. initContentView must run first, because the click handlers
 * and the adapter use the views it stores.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.widget.NoScrollViewPager;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;

import java.util.ArrayList;
import java.util.List;

public class EmotionMainFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private RelativeLayout rlTabOne;
    private RelativeLayout rlTabTwo;
    /**
     * Backing list for the pager adapter: index 0 is the emoji page, and index 1 is the image page
     * when it was added.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.view_pager);
        rlTabOne = mRootLayout.findViewById(R.id.rl_tab_one);
        rlTabTwo = mRootLayout.findViewById(R.id.rl_tab_two);

        // The second tab starts hidden, and initData shows it again only when it adds a page for
        // it.
        rlTabTwo.setVisibility(View.GONE);
        rlTabOne.setSelected(true);
    }

    @Override
    protected void initData() {
        fragments.add(new EmotionEmojiFragment());
        // Inside the publish screen only emoji are offered, so the list holds one page and the
        // second tab stays hidden.
        if(!(getActivity() instanceof PublishActivity)) {
            fragments.add(new EmotionImageFragment());
            rlTabTwo.setVisibility(View.VISIBLE);
        }

        rlTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab click sets both selected states, so exactly one header looks active and
                // it matches the page shown.
                rlTabOne.setSelected(true);
                rlTabTwo.setSelected(false);
                viewPager.setCurrentItem(0);
            }
        });

        rlTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlTabOne.setSelected(false);
                rlTabTwo.setSelected(true);
                // Page 1 exists whenever this tab is visible, because the tab is shown only when
                // the image page is added.
                viewPager.setCurrentItem(1);
            }
        });


        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji_viewpager;
    }
}
