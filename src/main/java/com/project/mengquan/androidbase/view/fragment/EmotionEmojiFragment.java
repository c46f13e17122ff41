/*
 * Builds a paged emoji keyboard. initData lays out the parsed emoji characters in 3 × 8 grids that
 * end in a delete icon, and initContentView shows those grids in a ViewPager with a two-dot page
 * indicator. The grids are kept in views, which the adapter reads only when it adds or removes a
 * page. Every cell gets the click listener from GlobalOnItemClickManagerUtils for the current
 * activity. BaseFragment runs initContentView before initData, so the adapter is attached while
 * views is still empty.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionEmojiFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * One inflated grid per page, indexed by pager position.
     */
    private List<View> views = new ArrayList<>();
    private int row = 3;
    private int column = 8;

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.viewpager_emoji);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page the user swipes to.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setIndicator(0);
    }

    private void setIndicator(int position) {
        RelativeLayout rlIndicator = mRootLayout.findViewById(R.id.rl_indicator);
        // Children 0 and 1 are cleared first; a position beyond the indicator's children leaves
        // none selected.
        rlIndicator.setVisibility(View.VISIBLE);
        rlIndicator.getChildAt(0).setSelected(false);
        rlIndicator.getChildAt(1).setSelected(false);
        if (position < rlIndicator.getChildCount())
            rlIndicator.getChildAt(position).setSelected(true);
    }

    @Override
    protected void initData() {
        // 3 × 8 = 24 cells per page with one kept for the delete icon, so 23 emoji per page.
        int perSize = row * column - 1;
        List<EmojiUtils.EmojiEntity> emojiEntityList = EmojiUtils.parseEmojiList(getContext());
        // Rounds the page count to the nearest whole number: 46 emoji give 46 / 23 + 0.5 = 2.5,
        // truncated to 2 pages.
        int pageNum = (int) (emojiEntityList.size() / (perSize * 1.0f) + 0.5f);
        // 计算emoji每项大小
        int emojiWidth = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) -
                getResources().getDimensionPixelSize(R.dimen.x32) -
                getResources().getDimensionPixelSize(R.dimen.x16) * column) / (column * 1.0f));
        // emojiWidth, computed above, divides the screen width, less a fixed inset and a
        // per-column allowance, among 8 columns. With a 1080 px screen, a 32 px inset and 16 px
        // per column, (1080 - 32 - 128) / 8 = 115 px. This padding becomes each cell's margin on
        // all four sides.
        int padding = getResources().getDimensionPixelOffset(R.dimen.x8);
        getResources().getDimensionPixelOffset(R.dimen.x3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emojiWidth, emojiWidth);// 设置emoji的默认大小
        params.setMargins(padding, padding, padding, padding);

        // index walks emojiEntityList across all pages and is not reset for each page.
        int index = 0;
        // A rerun (view recreated or refreshData) builds the pages anew.
        views.clear();

        for (int pos = 0; pos < pageNum; pos++) {
            RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_grid_emoji, null);
            GridLayout gridlayout = relativeLayout.findViewById(R.id.gridlayout);
            ViewGroup.LayoutParams layoutParams = gridlayout.getLayoutParams();
            // Three rows of emojiWidth, plus a top and a bottom margin of padding for each row.
            layoutParams.height = emojiWidth * 3 + padding * 6;
            gridlayout.setLayoutParams(layoutParams);
            gridlayout.setColumnCount(column);
            gridlayout.setRowCount(row);

            // The break skips the loop's index++, so the delete slot does not use up an emoji:
            // page 0 takes entries 0–22 and page 1 starts at 23.
            for (int i = 0; i <= perSize; index++, i++) {

                // On a full page the 24th cell (i == 23) holds the delete icon.
                if (i == perSize) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.mipmap.emoji_delete);
                    GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams(params);
                    imageView.setLayoutParams(layoutParams2);
                    gridlayout.addView(imageView);
                    break;
                }

                if (index < emojiEntityList.size()) {
                    TextView textView = new TextView(getContext());
                    GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(params);
                    textView.setLayoutParams(layoutParams1);
                    EmojiUtils.EmojiEntity publicEntity = emojiEntityList.get(index);
                    // Character.toChars turns the entry's code point into a String, giving a
                    // surrogate pair for code points above U+FFFF.
                    textView.setText(new String(Character.toChars(publicEntity.unicode)));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x36));
                    gridlayout.addView(textView);
                } else {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.mipmap.emoji_delete);
                    GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams(params);
                    imageView.setLayoutParams(layoutParams2);
                    gridlayout.addView(imageView);
                    break;
                }
            }

            for (int i = 0; i < gridlayout.getChildCount(); i++) {
                gridlayout.getChildAt(i).setOnClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).emojiOnclickListener());
            }

            views.add(relativeLayout);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji;
    }
}
