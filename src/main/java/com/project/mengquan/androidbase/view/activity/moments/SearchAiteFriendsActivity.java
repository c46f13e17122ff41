/*
 * Search screen for the mention picker. Each text change in the field sends the whole current text
 * to the user search and shows the results. A tap on a result returns that UserInfo under "friend"
 * with RESULT_OK and finishes. The results list is shared by the adapter, the search callback and
 * the click handler, and it is replaced only when a response carries data. loadData does nothing,
 * since nothing is listed until the user types.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.FriendViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchAiteFriendsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EditText editText;
    private CommonRecyclerAdapter adapter;
    private List<UserInfo> userResults = new ArrayList<>();

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        editText = findViewById(R.id.editText);
        // Focus goes to the field so typing can start at once.
        editText.requestFocus();
        findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes through doFinish; no result intent is built here.
                doFinish();
            }
        });
        editText.setHint(getResources().getString(R.string.aite_search_hint));
        adapter = new CommonRecyclerAdapter<>(userResults, new FriendViewHolder(getContext()));
        adapter.setOnItemClickListenr((view, position) -> {
            Intent intent = new Intent();
            // Sent under "friend", the key ChooseAiteFriendActivity reads back in its
            // onActivityResult.
            intent.putExtra("friend", userResults.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, sends a new query with the full
                // current text.
                searchUser(editable.toString());
            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void searchUser(String key) {
        NetSubscribe.doSearchUser(key, new CallBackSub<PagedResponse<UserInfo>>() {
            @Override
            public void onSuccess(PagedResponse<UserInfo> data) {
                // A null response or null page keeps the previous results on screen.
                if (data != null && data.data != null) {
                    userResults.clear();
                    userResults.addAll(data.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search_aite_friends;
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
