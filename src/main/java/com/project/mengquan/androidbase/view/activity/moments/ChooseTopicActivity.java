/*
 * Lists topics fetched from the server and returns the chosen one to the caller as text under the
 * "topics" extra. A row tap, a result from the topic search screen, or a topic newly created
 * through the add dialog each end this screen with setResult and finish. initView builds the list
 * and the title-bar button that opens the dialog. loadData replaces the shared topics list when
 * the fetch succeeds, and doAddTopic posts a new topic and returns the server's copy of it.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.AddTopicDialog;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加话题
 */
public class ChooseTopicActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    /**
     * Backing list for the adapter; replaced as a whole on each successful load.
     */
    private List<TagModel> topics = new ArrayList<>();
    private TextView rightTitle;
    private int selectNum = 0;

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.topic_choose));
        rightTitle = findViewById(com.netease.nim.uikit.R.id.tv_title_right);
        // This button opens the add dialog rather than confirming a selection, so it is enabled
        // from the start.
        rightTitle.setEnabled(true);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(getResources().getString(R.string.topic_right_title));
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //添加自定义的话题
                AddTopicDialog dialog = new AddTopicDialog(getContext());
                dialog.setOnClickListener(new AddTopicDialog.onClickListener() {
                    @Override
                    public void onEnsure(String topic) {
                        // The dialog's text goes straight to the server; this screen closes only
                        // when the server returns the created topic.
                        doAddTopic(topic);
                    }
                });
                dialog.show();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CommonRecyclerAdapter<>(topics, new TopicViewHolder(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                Intent intent = new Intent();
                // The title is passed through CommonUtils.getTopicString first, so the caller
                // receives a string rather than the TagModel.
                intent.putExtra("topics", CommonUtils.getTopicString(topics.get(position).title));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.view_searh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(new Intent(getContext(),
                        SearchTopicActivity.class), 0);
            }
        });
        // The layout is shared with the friend picker; only the field's hint is changed here, and
        // the search itself runs on the separate screen.
        EditText editText = findViewById(R.id.editText);
        editText.setHint(R.string.topic_search_hint);
    }

    @Override
    protected void loadData() {
        NetSubscribe.getTopicList(new CallBackSub<PagedResponse<TagModel>>() {
            @Override
            public void onSuccess(PagedResponse<TagModel> data) {
                // A null response or null page keeps the old list.
                if (data != null && data.data != null) {
                    topics.clear();
                    topics.addAll(data.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 0:
                    Intent intent = new Intent();
                    // The search screen's "topics" string is passed on unchanged, so every path
                    // gives the caller the same extra.
                    intent.putExtra("topics", data.getStringExtra("topics"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

    }

    private void doAddTopic(String topic) {
        // The loading indicator stays up until either callback runs, and both of them hide it.
        showLoading("");
        TagModel tagModel = new TagModel();
        tagModel.title = topic;
        NetSubscribe.doAddTopic(tagModel, new CallBackSub<TagModel>() {
            @Override
            public void onSuccess(TagModel data) {
                hideLoading();
                // A null body hides the indicator but leaves the screen open.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("topics", CommonUtils.getTopicString(data.title));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Base failure handling runs first, then the indicator is hidden so the user can
                // try again.
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with no intent, so the caller has to treat a null data intent as
        // nothing chosen.
        setResult(RESULT_OK, null);
        super.onBackPressed();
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
