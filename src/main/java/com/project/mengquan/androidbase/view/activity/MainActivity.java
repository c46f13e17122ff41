/*
 * Root screen with three bottom tabs, each hosting a child activity (HomePageActivity,
 * PartyActivity, MyPetHomeActivity) in the content view through ActivityGroupDelegate, plus a
 * drawer holding the menu fragment. defaultIndex records the current tab: it is read from the
 * intent in initView and onNewIntent, updated by onClick and used by back-key handling. Results
 * from screens started by a child arrive in onActivityResult and are forwarded to the current
 * child. onResume refreshes tab badges and makes sure the IM client is logged in, while the push
 * alias follows the logged-in user's id.
 */
package com.project.mengquan.androidbase.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.ActivityGroupDelegate;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.widget.TabItemView;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.fragment.MyMenuFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TabItemView tabOne, tabTwo, tabThree;
    private DrawerLayout drawerLayout;
    /**
     * 0, 1 and 2 stand for the three tabs; any other value falls back to tab one in initTabIndex.
     */
    private int defaultIndex = 0;
    private boolean isFirstNeedFindfriends;
    private ActivityGroupDelegate activityGroupDelegate;
    /**
     * Extras of the latest launching intent, handed once to the next child started by switchTab
     * and then cleared.
     */
    private Bundle bundle;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the quit check in
        // onStart, see the new extras.
        setIntent(intent);
        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        bundle = getIntent().getExtras();
        initTabIndex();
        // Closes the drawer so the newly selected tab is not covered.
        drawerLayout.closeDrawers();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTopContentId() {
        return -1;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        isFirstNeedFindfriends = getIntent().getBooleanExtra("first_need_findfriends", false);
        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        getSupportFragmentManager().beginTransaction().add(R.id.flMenu, new MyMenuFragment()).commitAllowingStateLoss();
        tabOne = findViewById(R.id.tab_one);
        tabTwo = findViewById(R.id.tab_two);
        tabThree = findViewById(R.id.tab_three);
        drawerLayout = findViewById(R.id.drawerLayout);
        activityGroupDelegate = new ActivityGroupDelegate(this);
        initTab();
        // The push alias is set to the user id when logged in with known user info; otherwise it
        // is removed.
        if (LoginUtils.isLogin() && AppConfigLib.getUserInfo() != null) {
            JPushInterface.setAlias(this, 1, String.valueOf(AppConfigLib.getUserInfo().id));
        } else {
            JPushInterface.deleteAlias(this, 1);
        }

    }


    @Override
    protected void loadData() {
        // Set only when the launching intent asks for it: opens the friend finder over the main
        // screen with needJump true.
        if (isFirstNeedFindfriends) {
            Intent intent = new Intent(getContext(), MyFindNewFriendsActivity.class);
            intent.putExtra("needJump", true);
            startActivity(intent);
            if (LoginUtils.isLogin() && AppConfigLib.getUserInfo() != null) {
                JPushInterface.setAlias(this, 1, String.valueOf(AppConfigLib.getUserInfo().id));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginUtils.isLogin()) {
            NetSubscribe.getTabRedDot(new CallBackSub<MsgNumberResponse>(getContext()) {
                @Override
                public void onSuccess(MsgNumberResponse dailyNum) {
                    // Needs at least six entries in types: the sixth entry's total badges the
                    // second tab and the overall total badges the third. For example, a reply with
                    // four types updates neither badge.
                    if (dailyNum != null && dailyNum.types.size() >= 6) {
                        tabTwo.setRedDot(dailyNum.types.get(5).total);
                        tabThree.setRedDot(dailyNum.total);
                    }
                }
            });
            // Logs in to the IM client only when it has no current account, so repeated resumes
            // don't log in again; the success callback does nothing.
            if (AppConfigLib.getUserInfo() != null && TextUtils.isEmpty(NIMClient.getCurrentAccount())) {
                CommonUtils.nimLogin(this, AppConfigLib.getUserInfo(), new CallBackSub<LoginInfo>() {
                    public void onSuccess(LoginInfo loginInfo) {
                    }
                });
            }
        }
    }


    private void initTab() {
        tabOne.setLabel("发现");
        tabTwo.setLabel("活动");
        tabThree.setLabel("日记");
        tabOne.setIcon(R.mipmap.icon_tab_one_selected, R.mipmap.icon_tab_one);
        tabTwo.setIcon(R.mipmap.icon_tab_two_selected, R.mipmap.icon_tab_two);
        tabThree.setIcon(R.mipmap.icon_tab_three_selected, R.mipmap.icon_tab_three);
        // Tab one starts selected, but initTabIndex then simulates a click on the tab chosen by
        // defaultIndex, which sets the final selection.
        tabOne.setSelected(true);
        tabTwo.setSelected(false);
        tabThree.setSelected(false);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        initTabIndex();
    }

    private void initTabIndex() {
        // Routes through onClick, for example defaultIndex 1 calls tabTwo.callOnClick, which
        // selects tab two and starts PartyActivity as the child.
        switch (defaultIndex) {
            case 1:
                tabTwo.callOnClick();
                break;
            case 2:
                tabThree.callOnClick();
                break;
            default:
                tabOne.callOnClick();
                break;
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void switchTab(Intent intent, String tag) {
        // The saved extras are consumed by one switch: after onNewIntent with extras, the next tab
        // gets them and later switches do not.
        if (bundle != null) {
            intent.putExtras(bundle);
            bundle = null;
        }
        // The tag names the child activity within the delegate's activity manager.
        activityGroupDelegate.startChildActivity(findViewById(R.id.content), tag, intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.tab_one) {
            tabOne.setSelected(true);
            tabTwo.setSelected(false);
            tabThree.setSelected(false);
            intent.setClass(this, HomePageActivity.class);
            switchTab(intent, "HomePageActivity");
            defaultIndex = 0;
        } else if (id == R.id.tab_two) {
            tabOne.setSelected(false);
            tabTwo.setSelected(true);
            tabThree.setSelected(false);

            intent.setClass(this, PartyActivity.class);
            switchTab(intent, "PartyActivity");
            defaultIndex = 1;
        } else if (id == R.id.tab_three) {
            // The third tab opens only for a logged-in user; otherwise the login screen is shown,
            // the current tab selection stays unchanged, and defaultIndex still becomes 2.
            if (LoginUtils.isLogin()) {
                tabOne.setSelected(false);
                tabTwo.setSelected(false);
                tabThree.setSelected(true);
                intent.setClass(this, MyPetHomeActivity.class);
                switchTab(intent, "MyPetHomeActivity");
            } else {
                LoginUtils.goLoginView(getContext());
            }
            defaultIndex = 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Children start activities through this parent, so results land here and are passed to
        // the child currently shown; the cast needs every child to extend BaseActivity.
        BaseActivity baseActivity = (BaseActivity) activityGroupDelegate.getLocalActivityManager().getCurrentActivity();
        baseActivity.onChildActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds.
     */
    private long firstTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            // Back on any tab other than the first returns to tab one instead of starting the exit
            // sequence.
            if (defaultIndex != 0) {
                defaultIndex = 0;
                initTabIndex();
                return true;
            }
            // A second press within 2000 ms exits: a press at 10000 shows the hint and stores
            // 10000, a press at 11500 (difference 1500) finishes, and a press at 12500 (difference
            // 2500) shows the hint again.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(AppConfigLib.getContext(), "再按一次返回退出程序", Toast.LENGTH_LONG).show();
                firstTime = secondTime;
            } else {
                finish();
                System.exit(0);

            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An intent with quit true, possibly delivered through onNewIntent, sends the user to the
        // login screen and closes this screen.
        if (getIntent().getBooleanExtra("quit", false)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            doFinish();
        }
    }
}
