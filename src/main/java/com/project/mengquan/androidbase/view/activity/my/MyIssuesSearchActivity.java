/*
 * Searches the topics a given user (extra "id") took part in and opens the one tapped.
 * `SimplePagedListDelegate` handles the list and paging. Its `loadData` reads the search field on
 * every call, and each text change resets it to page 1 and reloads, or clears the list when the
 * field is empty.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.common.SimplePagedListDelegate;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import org.jetbrains.annotations.NotNull;

/**
 * 在某个用户（extra "id"）参与的话题里搜索，点选打开话题
 */
public class MyIssuesSearchActivity extends SimpleBaseActivity {
    private EditText etSearch;
    private SimplePagedListDelegate<TagModel> delegate;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_issues_search;
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void initView() {
        // -1 when the extra is missing; it is passed to the search request unchanged.
        final int id = getIntent().getIntExtra("id", -1);
        etSearch = findViewById(R.id.etSearch);
        findViewById(R.id.tvCancel).setOnClickListener(v -> doFinish());
        // The delegate subclass supplies the request and the empty-state view. The query is read
        // when each page loads, so later pages use the current text.
        delegate = new SimplePagedListDelegate<TagModel>(this, findViewById(R.id.recyclerview), new TopicViewHolder(getContext())) {
            @Override
            public void loadData(int page, @NotNull CallBackSub<PagedResponse<TagModel>> callBackSub) {
                NetSubscribe.doSearchParticipantTopic(id, page, etSearch.getText().toString(), callBackSub);
            }

            @Override
            public void showEmpty() {
                findViewById(R.id.llNoContent).setVisibility(View.VISIBLE);
            }

            @Override
            public void hideEmpty() {
                findViewById(R.id.llNoContent).setVisibility(View.GONE);
            }
        };
        // `init` runs before the adapter or list is touched below.
        delegate.init();
        // The position indexes the delegate's list, the one its adapter shows.
        delegate.getAdapter().setOnItemClickListenr((view, position) -> Router.goTopic(getContext(), delegate.getList().get(position).id));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change searches again from the first page; an empty field clears the list.
                delegate.setPage(1);
                if (!TextUtils.isEmpty(s.toString())) {
                    delegate.loadData();
                } else {
                    // An empty field clears the list locally with no request, and it hides the
                    // no-content view so the screen is blank rather than saying nothing matched.
                    delegate.getList().clear();
                    delegate.getAdapter().notifyDataSetChanged();
                    findViewById(R.id.llNoContent).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Nothing loads on open; results appear only once text is typed.
     */
    @Override
    protected void loadData() {
    }
}
