/*
 * Puts one search box over a ViewPager of five result fragments and sends each query to all of
 * them. initView builds the fragment list and binds it to the pager adapter and to a
 * MagicIndicator tab bar with matching titles. It also connects three triggers to search(): the
 * keyboard search action, the search button, and the box becoming blank. search() reads the
 * trimmed text once and hands it to every fragment whose view exists.
 */
package com.project.mengquan.androidbase.view.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter;
import com.project.mengquan.androidbase.view.fragment.ArticleSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.PartySearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.TopicSearchResultFragment;
import com.project.mengquan.androidbase.view.fragment.UserSearchResultFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局搜索（首页、派对、同城的搜索图标）：一个搜索框，结果分动态、文章、用户、派对、话题五页。
 * 每次搜索交给每一页的 doSearch；搜索框清空时每一页 clearResult。
 */
public class GlobalSearchActivity extends BaseActivity<IBasePresenter> {
    /**
     * The order here sets both the page order and the title each page gets from the titles list,
     * so the two lists must stay aligned.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private EditText etSearch;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_global_search;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter is used; loadData is empty too, so this screen makes no requests of its
        // own.
        return null;
    }

    @Override
    protected void initView() {
        etSearch = findViewById(R.id.et_search);
        fragments.add(new MomentsSearchResultFragment());
        fragments.add(new ArticleSearchResultFragment());
        fragments.add(new UserSearchResultFragment());
        fragments.add(new PartySearchResultFragment());
        fragments.add(new TopicSearchResultFragment());
        List<String> titles = Arrays.asList("动态", "文章", "用户", "派对", "话题");

        ViewPager viewPager = findViewById(R.id.viewPager);
        // Every page is kept alive, so each one takes every search.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances held in fragments, the same ones search() iterates.
                return fragments.get(position);
            }
        });
        MagicIndicator indicator = findViewById(R.id.indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the five titles evenly across the indicator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter(viewPager, titles));
        indicator.setNavigator(navigator);
        // Links the indicator to the pager's scrolling so the highlighted title follows the shown
        // page.
        ViewPagerHelper.bind(indicator, viewPager);

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                // Returning true consumes the search action; any other action returns false and is
                // handled normally.
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a blank box triggers search() here, which clears every page. Typing does
                // not search until the keyboard action or the button is used.
                if (s.toString().trim().isEmpty()) {
                    search();
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    /**
     * An empty query clears every page's results.
     */
    private void search() {
        // Trimmed, so a query of only spaces counts as empty and clears the results.
        String key = etSearch.getText().toString().trim();
        for (BaseFragment fragment : fragments) {
            // A fragment whose view has not been created yet is skipped and misses this query or
            // clear.
            if (fragment.getView() == null) continue;
            if (key.isEmpty()) {
                fragment.clearResult();
            } else {
                fragment.doSearch(key);
            }
        }
    }
}
