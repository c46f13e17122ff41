package com.project.mengquan.androidbase.view.activity.party;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.OfficialPartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.fragment.FullScreenPartyFragment;
import com.project.mengquan.androidbase.view.fragment.PartyFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 聚会Activity
 */
public class PartyActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onResume() {
        super.onResume();
        // is_kol may be null; Integer.valueOf(1).equals(...) is then false, so only a value of
        // exactly 1 shows the publish button. This is checked in onResume so that a change made on
        // another screen shows on return. A guest (no user info) gets no publish button.
        if (AppConfigLib.getUserInfo() != null && Integer.valueOf(1).equals(AppConfigLib.getUserInfo().is_kol)) {
            findViewById(R.id.iv_publish).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_publish).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_party;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goPartyPublish(getContext());
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openGlobalSearch(getContext());
            }
        });
        // Builds the pager with only the 活动 tab, so the screen has a page before the network
        // answers. loadData rebuilds it with the official parties.
        initFragment(null);
    }

    @Override
    protected void loadData() {
        NetSubscribe
                .getOfficalPartys(new CallBackSub<List<OfficialPartyModel>>(getContext()) {
                    @Override
                    public void onSuccess(List<OfficialPartyModel> data) {
                        // Replaces the whole tab set. If the request fails, the single-tab pager
                        // from initView stays.
                        initFragment(data);
                    }
                });
    }

    /**
     * Rebuilds tabs and pages from scratch. listfragment and tabList are filled in the same order,
     * so index i is both a tab's title and its page. The first entry is always PartyFragment, and
     * null or empty data gives just that one tab.
     */
    private void initFragment(List<OfficialPartyModel> data) {
        final List<String> tabList = new ArrayList<>();
        final MagicIndicator indicator = findViewById(R.id.magic_indicator);
        final CommonNavigator navigator = new CommonNavigator(getContext());

        final List<Fragment> listfragment = new ArrayList<>();
        listfragment.add(new PartyFragment()); // 活动
        tabList.add("活动");
        if (data != null && data.size() > 0) {
            for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                OfficialPartyModel model = (OfficialPartyModel) iterator
                        .next();

                FullScreenPartyFragment fullScreenPartyFragment = new FullScreenPartyFragment();
                Bundle bundle = new Bundle();
                // Each official party page gets its model id under the key "id".
                bundle.putInt("id", model.id);
                fullScreenPartyFragment.setArguments(bundle);

                listfragment.add(fullScreenPartyFragment);
                tabList.add(model.title);
            }
        }

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return listfragment.size();
            }

            @Override
            public Fragment getItem(int i) {
                return listfragment.get(i);
            }
        };


        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabList.get(index));

                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils
                        .getDimensionPixel(R.dimen
                                .x32));
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);

                int mNormalColor = ContextCompat.getColor(context, R.color.white_65);
                int mSelectedColor = ContextCompat.getColor(context, R.color.white);

                colorTransitionPagerTitleView.setNormalColor(mNormalColor);
                colorTransitionPagerTitleView.setSelectedColor(mSelectedColor);

                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is the tab position, which equals the page position because both
                        // lists are built together.
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With a single tab there is nothing to switch to, so no underline is drawn.
                if (tabList.size() == 1) {
                    return null;
                }
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setLineHeight(CommonUtils.getDimensionPixel(R.dimen.x4));
                indicator.setLineWidth(CommonUtils.getDimensionPixel(R.dimen.x40));
                // 小指示器
                int mSelectedColor = ContextCompat.getColor(context, R.color.white);
                indicator.setColors(mSelectedColor);
                // A radius of 100sp, far above the line height, makes both ends of the line fully
                // round.
                indicator.setRoundRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100,
                        context.getResources().getDisplayMetrics()));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);
        // Binding makes the indicator follow page swipes, and the tab click handlers move the
        // pager, so taps and swipes stay in step.
        ViewPagerHelper.bind(indicator, viewPager);

        viewPager.setAdapter(fragmentPagerAdapter);
        // Return to the first tab after every rebuild.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_party;
    }
}
