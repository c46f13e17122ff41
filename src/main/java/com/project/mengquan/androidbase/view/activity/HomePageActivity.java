/*
 * Home tab content shown inside MainActivity's activity group: a two-page ViewPager holds an
 * article page (index 0) and a moments page (index 1). The two tab headers switch pages and swap
 * the publish and sign-in buttons. Publishing is started through the parent activity, so its
 * result comes back via MainActivity.onActivityResult, which forwards it to onChildActivityResult
 * here. A successful publish or a MomentDeleteEvent refreshes the moments page. On load, a
 * birthday reminder is fetched and then the one-time newbie task dialog is checked; EventBus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.project.mengquan.androidbase.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.response.NewbieModel;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersActivity;
import com.project.mengquan.androidbase.view.dialog.BirthReminderDialog;
import com.project.mengquan.androidbase.view.dialog.NewbieTaskDialog;
import com.project.mengquan.androidbase.view.fragment.ArticleFragment;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomePageActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Order matters: position 0 is the article page and position 1 the moments page, matching the
     * tab indices passed to setCurrentItem; onChildActivityResult refreshes the last entry, which
     * is the moments page.
     */
    private List<BaseFragment> listfragment = new ArrayList<>();
    private RelativeLayout rlTabOne, rlTabTwo;
    private ImageView ivPublish, ivSignin;
    private BannerView bannerView;

    private ArticleFragment articleFragment;
    private MomentsFragment momentsFragment;

    @Override
    protected void initView() {
        // Needed so onEvent receives MomentDeleteEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.homepage_viewpager);
        rlTabOne = findViewById(R.id.rl_one);
        rlTabTwo = findViewById(R.id.rl_two);
        ivPublish = findViewById(R.id.iv_publish);
        ivSignin = findViewById(R.id.iv_signin);

        // viewPager切换监听
        rlTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Article page: sign-in is offered here and publishing is hidden.
                rlTabOne.setSelected(true);
                rlTabTwo.setSelected(false);
                viewPager.setCurrentItem(0);
                ivPublish.setVisibility(View.GONE);
                ivSignin.setVisibility(View.VISIBLE);
            }
        });
        rlTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moments page: the opposite of tab one, with publish shown and sign-in hidden.
                rlTabTwo.setSelected(true);
                rlTabOne.setSelected(false);
                viewPager.setCurrentItem(1);
                ivPublish.setVisibility(View.VISIBLE);
                ivSignin.setVisibility(View.GONE);
            }
        });

        // 发表按钮
        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from the hosting parent, so the result reaches
                // MainActivity.onActivityResult and is forwarded back here; request code 2 must
                // match the check in onChildActivityResult.
                getParent().startActivityForResult(new Intent(getContext(), PublishActivity.class), 2);
            }
        });

        // 签到按钮
        ivSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MembersActivity.class));
            }
        });

        articleFragment = new ArticleFragment();
        momentsFragment = new MomentsFragment();
        listfragment.add(articleFragment);
        listfragment.add(momentsFragment);
        // The adapter reads listfragment on each call, so its count and items follow the list
        // built just above.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return listfragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                return listfragment.get(position);
            }
        };
        viewPager.setAdapter(adapter);

        // Opens on the moments page: callOnClick runs tab two's listener, which also sets publish
        // visible and sign-in hidden, and setCurrentItem(1) repeats the page choice.
        rlTabTwo.setSelected(true);
        rlTabTwo.callOnClick();
        viewPager.setCurrentItem(1);

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openGlobalSearch(getContext());
            }
        });
    }

    @Override
    protected void loadData() {
        // 生日提醒
        NetSubscribe.getPetBirthReminder(new CallBackSub<List<PetBirthModel>>(getContext()) {
            @Override
            public void onSuccess(List<PetBirthModel> list) {
                // Only the first birthday entry is shown. The newbie dialog waits for this
                // dialog's dismissal so the two don't appear together; with a null or empty list
                // it is checked at once.
                if (list != null && list.size() > 0) {
                    BirthReminderDialog dialog = new BirthReminderDialog(getContext());
                    dialog.setData(list.get(0));
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showNewbieTask(getContext());
                        }
                    });
                } else {
                    showNewbieTask(getContext());
                }
            }
        });
    }

    //新手任务
    public static void showNewbieTask(final Context context /* 这个context必须是activity的 */) {
        // The stored flag limits the newbie dialog to one showing: it is set only after the dialog
        // is shown, and only when the server reports is_newbie, so a non-newbie reply leaves it
        // unset and the request runs again next time.
        if (!AppConfigLib.getAlreadyShowNewbieDialog()) {
            NetSubscribe.getNewbieData(new CallBackSub<NewbieModel>() {
                @Override
                public void onSuccess(NewbieModel newbieModel) {
                    if (newbieModel.is_newbie) {
                        new NewbieTaskDialog(context).show();
                        AppConfigLib.setAlreadyShowNewbieDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onChildActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onChildActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the publish request (code 2) that carries
        // publish_success true; anything else, or null data, is ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data != null) {
                if (data.getBooleanExtra("publish_success", false)) {
                    listfragment.get(listfragment.size() - 1).refreshData();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent event) {
        // Any delete event posted on the default bus reloads the moments list, whichever page is
        // visible.
        momentsFragment.refreshData();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_homepage;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
