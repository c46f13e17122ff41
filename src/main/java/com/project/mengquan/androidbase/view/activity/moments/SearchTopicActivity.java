/*
 * Lets the user search topics by typing into a filter field, and hands the tapped topic back to
 * the caller. Each text change that leaves the field non-empty starts a network search, and
 * clearing the field empties the list at once. Results land in topicResults, the list the adapter
 * was built on, so that list is changed in place and the adapter is then notified. A tapped row
 * ends the screen with RESULT_OK and a "topics" extra built from that topic's title.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicActivity extends BaseActivity {

    private EditText editText;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this list, so results must be cleared and added into it; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    private List<TagModel> topicResults = new ArrayList<>();
    private CommonRecyclerAdapter adapter;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        editText = findViewById(R.id.et_filter);
        // Focus starts in the filter field so typing lands there without a tap.
        editText.requestFocus();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        editText.setHint(getResources().getString(R.string.topic_search_hint));
        adapter = new CommonRecyclerAdapter(topicResults,new TopicViewHolder(getContext()));
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                Intent intent = new Intent();
                // The caller receives the title after CommonUtils.getTopicString has formatted it,
                // under the key "topics".
                intent.putExtra("topics",CommonUtils.getTopicString(topicResults.get(position).title));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the empty-state view first; it shows again only if the search for
                // the new text finds nothing.
                hideEmptyView();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change sends its own request, so typing "cat" sends "c", "ca"
                // and "cat"; the check in searchTopic keeps only the reply whose keyword still
                // matches the field.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchTopic(s.toString());
                } else {
                    // An empty field shows no rows at once, without a request.
                    topicResults.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Sends keyword to the topic search and, on success, swaps the list contents for the returned
     * page.
     */
    private void searchTopic(String keyword) {
        NetSubscribe.doSearchTopic(keyword,new CallBackSub<PagedResponse<TagModel>>() {
            @Override
            public void onSuccess(PagedResponse<TagModel> response) {
                // A reply for a keyword that is no longer in the field is stale and dropped.
                if (!keyword.equals(editText.getText().toString())) {
                    return;
                }
                // A null reply, null data or zero items shows the empty view and leaves
                // topicResults as it was.
                if (response != null && response.data != null && response.data.size() > 0) {
                    topicResults.clear();
                    topicResults.addAll(response.data);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search_topic;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; this screen calls NetSubscribe directly.
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    private void showEmptyView() {
        // Looked up on each call, and the null check means a layout without empty_view is simply
        // left alone.
        View emptyView = findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void hideEmptyView() {
        View emptyView = findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
