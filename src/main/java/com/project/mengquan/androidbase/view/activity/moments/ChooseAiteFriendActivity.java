/*
 * Lets the user pick friends to mention from the accounts the current user follows, and hands the
 * choice back to the caller through setResult. initView wires the list, the confirm button in the
 * title bar and the search entry. loadData fills the shared friends list from the network. Each
 * row tap flips that row's select flag and the selectNum counter, and the counter drives the
 * confirm label. The intent extra chooseType decides the result's shape: 1 returns the selected
 * UserInfo objects as a list, and anything else returns mention text.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.FriendSelectViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择要@的好友
 */
public class ChooseAiteFriendActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    /**
     * Backing list shared by the adapter, both click handlers and loadData; each entry's select
     * flag is the only record of what is picked.
     */
    private List<UserInfo> friends = new ArrayList<>();
    private TextView rightTitle;
    /**
     * Count of selected rows, kept in step with the select flags by the row click handler; at 0
     * the confirm button is disabled.
     */
    private int selectNum = 0;

    @Override
    protected void initView() {
        // The caller may pass its own title; an empty or missing extra falls back to the default
        // string resource.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(getResources().getString(R.string.aite_choose));
        }
        // The confirm button lives in the shared title bar from the uikit library, so it is looked
        // up by that library's id.
        rightTitle = findViewById(com.netease.nim.uikit.R.id.tv_title_right);
        setRightTitle(selectNum);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(view -> {
            // Read from the launching intent at click time; when absent it is 0, which gives the
            // text form.
            int chooseType = getIntent().getIntExtra("chooseType", 0);
            Intent intent = new Intent();
            if (chooseType == 1) {
                // Only flagged entries are returned, in list order.
                List<UserInfo> userInfoList = new ArrayList<>();
                for (UserInfo userInfo : friends) {
                    if (userInfo.select) {
                        userInfoList.add(userInfo);
                    }
                }
                // ArrayList is Serializable, so the cast lets the whole list travel as one extra
                // under "friends".
                intent.putExtra("friends", (Serializable) userInfoList);
            } else {
                // Uses the same "friends" key as the list form, so the caller must know which
                // chooseType it asked for to read it.
                intent.putExtra("friends", getFriendsString());
            }
            setResult(RESULT_OK, intent);
            finish();
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CommonRecyclerAdapter<>(friends, new FriendSelectViewHolder(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr((view, position) -> {
            // The row view's selected state decides which way the toggle goes; for example, two
            // picks and then unpicking one takes selectNum from 2 to 1 and the label to 确定(1).
            if (view.isSelected()) {
                view.setSelected(false);
                friends.get(position).select = false;
                selectNum--;
                setRightTitle(selectNum);
            } else {
                view.setSelected(true);
                friends.get(position).select = true;
                selectNum++;
                setRightTitle(selectNum);
            }
        });
        // Request code 1 is matched in onActivityResult.
        findViewById(R.id.view_searh).setOnClickListener(view -> startActivityForResult(new Intent(getContext(),
                SearchAiteFriendsActivity.class), 1));

    }

    @Override
    protected void loadData() {
        NetSubscribe.getFocus(AppConfigLib.getUserInfo().id, new CallBackSub<PagedResponse<FriendInfo>>() {
            @Override
            public void onSuccess(PagedResponse<FriendInfo> data) {
                // A null response or null page leaves the current list untouched.
                if (data != null && data.data != null) {
                    friends.clear();
                    friends.addAll(data.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setRightTitle(int num) {
        // Zero or fewer picks shows the bare label and disables the button, so an empty selection
        // cannot be confirmed.
        if (num <= 0) {
            rightTitle.setText("确定");
            rightTitle.setEnabled(false);
        } else {
            rightTitle.setText("确定(" + selectNum + ")");
            rightTitle.setEnabled(true);
        }
    }

    private String getFriendsString() {
        StringBuilder builder = new StringBuilder();
        for (UserInfo userInfo : friends) {
            if (userInfo.select) {
                builder.append("@").append(userInfo.name).append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or dataless return leaves this screen open.
        if (RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent();
                    // Search returns one UserInfo under "friend"; it is packed into the same
                    // result forms the confirm button uses, and any picks made in the list are not
                    // included.
                    int chooseType = getIntent().getIntExtra("chooseType", 0);
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("friend");
                    if (chooseType == 1) {
                        List<UserInfo> userInfoList = new ArrayList<>();
                        userInfoList.add(userInfo);
                        intent.putExtra("friends", (Serializable) userInfoList);
                    } else {
                        intent.putExtra("friends", CommonUtils.getAiteString(userInfo.name));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_choose_aite;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
