/*
 * Shows one official party. initData reads an "id" argument and fetches the party. On success,
 * showData fills the header, banner and follow button, and initFragment builds a pager with
 * moments and videos pages that share that id. The follow button goes through doFocus, which calls
 * the follow or unfollow endpoint and then redraws the button from the returned model. initTopBg
 * sizes a background to the toolbar and fades it in as the app bar collapses. The id field is set
 * in initData before initFragment reads it.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FullScreenPartyFragment extends BaseFragment {

    /**
     * Stays null until initData finds arguments; -1 is the fallback for a missing key, and then no
     * request is made.
     */
    private Integer id = null;
    /**
     * Created in initContentView, but it gets its adapter and indicator only in initFragment,
     * after the party data arrives.
     */
    private CommonNavigator navigator;
    private TextView tvFocus;

    @Override
    protected int getTopContentId() {
        return super.getTopContentId();
    }

    @Override
    protected void initContentView() {
        initTopBg();
        tvFocus = mRootLayout.findViewById(R.id.tv_focus);
        navigator = new CommonNavigator(getContext());
        mRootLayout.findViewById(R.id.view_bottom_margin).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            id = getArguments().getInt("id", -1);
            if (id != -1) {
                NetSubscribe.getOfficalParty(id, new CallBackSub<PartyModel>(getActivity()) {
                    @Override
                    public void onSuccess(PartyModel data) {
                        // The header and the pager are built only from a non-null result;
                        // otherwise the screen keeps its layout defaults.
                        if (data != null) {
                            showData(data);
                            initFragment(data);
                        }
                    }
                });
            }
        }
    }

    private void showData(PartyModel data) {
        ((TextView) mRootLayout.findViewById(R.id.tv_topic_name)).setText(data.title + "");
        // Null or empty content hides the view instead of leaving a blank line.
        if (!TextUtils.isEmpty(data.content)) {
            ((TextView) mRootLayout.findViewById(R.id.tv_content)).setText(data.content + "");
        } else {
            mRootLayout.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        ((TextView) mRootLayout.findViewById(R.id.tv_count)).setText(data.view_count + "次浏览");
        ((TextView) mRootLayout.findViewById(R.id.tv_focus_count)).setText(data.comments_count + "人讨论");

        BannerView convenientBanner = mRootLayout.findViewById(R.id.convenientBanner);
        // The banner is shown and set turning only when there is at least one banner; with none it
        // takes no space.
        if (data.banners != null && data.banners.size() > 0) {
            convenientBanner.setVisibility(View.VISIBLE);
            convenientBanner.setNetwordImagePages(data.banners);
            convenientBanner.startTurning();
        } else {
            convenientBanner.setVisibility(View.GONE);
        }

        // Selected is the inverse of followed. For example, is_favorite false gives selected true
        // and the text "关注" (follow), while true gives unselected and "已关注" (followed).
        tvFocus.setSelected(!data.is_favorite);
        if (data.is_favorite) {
            tvFocus.setText("已关注");
        } else {
            tvFocus.setText("关注");
        }
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this loaded model, so a click asks for the opposite of the
                // state at load time; after a successful change doFocus replaces this listener.
                doFocus(!data.is_favorite, data.id);
            }
        });
    }

    /**
     * newStatus true calls the follow endpoint and false the unfollow one. On success, the text,
     * selected state and click target are rebuilt from the server's model rather than from
     * newStatus, so the next click flips whatever the server reports. On failure, CallBackSub's
     * handling runs and the button is left as it was.
     */
    void doFocus(boolean newStatus , int partyId) {
        if (newStatus) {
             NetSubscribe.doPartyFocus(partyId, new CallBackSub<PartyModel>(getActivity()) {
                @Override
                public void onSuccess(PartyModel data) {
                    if (data.is_favorite) {
                        tvFocus.setText("已关注");
                    } else {
                        tvFocus.setText("关注");
                    }
                    tvFocus.setSelected(!data.is_favorite);
                     // The listener is rebound to the returned model, so the next click requests
                     // the opposite of this new state.
                     tvFocus.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             doFocus(!data.is_favorite, data.id);
                         }
                     });
                    // The follow and unfollow toasts are the only difference between the two
                    // branches.
                    MqToastHelper.showToast(FullScreenPartyFragment.this.getContext(), R.string.TOAST_FOUCUS);
                }
                @Override
                public void onFailure(BaseResponse errorResponse) {
                    super.onFailure(errorResponse);
                }
            });
        } else {
             NetSubscribe.doPartyUnFocus(partyId, new CallBackSub<PartyModel>(getActivity()) {
                @Override
                public void onSuccess(PartyModel data) {
                    if (data.is_favorite) {
                        tvFocus.setText("已关注");
                    } else {
                        tvFocus.setText("关注");
                    }
                    tvFocus.setSelected(!data.is_favorite);
                     tvFocus.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             doFocus(!data.is_favorite, data.id);
                         }
                     });
                    MqToastHelper.showToast(FullScreenPartyFragment.this.getContext(), R.string.TOAST_UNFOUCUS);

                }
                @Override
                public void onFailure(BaseResponse errorResponse) {
                    super.onFailure(errorResponse);
                }
            });
        }
    }

    private void initTopBg() {
        // The background is given the toolbar's measured height, so it covers the toolbar area
        // exactly.
        int topHeight = CommonUtils.getMeasureHeight(mRootLayout.findViewById(R.id.toolbar));
        View toolBg = mRootLayout.findViewById(R.id.iv_top_bg);
        ViewGroup.LayoutParams params = toolBg.getLayoutParams();
        params.height = topHeight;
        toolBg.setLayoutParams(params);
        AppBarLayout appBarLayout = mRootLayout.findViewById(com.netease.nim.uikit.R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is expanded and grows negative as it collapses, so
                // alpha runs from 0 to 1. For example, a scroll range of 300 and an offset of -150
                // give 0.5.
                float alph = -i / (appBarLayout.getTotalScrollRange() * 1.0f);
                System.out.println("test " + alph);
                toolBg.setAlpha(alph);
            }
        });
    }

    private void initFragment(PartyModel data) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        ViewPager viewPager = mRootLayout.findViewById(R.id.viewPager_party);
        MagicIndicator magicIndicator = mRootLayout.findViewById(R.id.magic_indicator);
        Bundle bundle = new Bundle();
        // Both child pages get the same bundle: the party id and, when links exist, only the first
        // link.
        bundle.putInt("id", id);
        if (data.links != null && data.links.size() > 0) {
            bundle.putSerializable("link", data.links.get(0));
        }
        OfficialMomentsFragment officialMomentsFragment = new OfficialMomentsFragment();
        OfficialVideosFragment officialVideosFragment = new OfficialVideosFragment();
        officialMomentsFragment.setArguments(bundle);
        officialVideosFragment.setArguments(bundle);
        fragments.add(officialMomentsFragment);
        fragments.add(officialVideosFragment);

        // Built on the child fragment manager, so the two pages are nested in this fragment and
        // follow its lifecycle.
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
        // Title order must match the fragment order: "广场" (square) for moments and "视频" (video)
        // for videos.
        titles.add("广场");
        titles.add("视频");
        // Adjust mode spreads the two titles evenly across the indicator width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter(viewPager, titles));
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_full_screen_party;
    }
}
