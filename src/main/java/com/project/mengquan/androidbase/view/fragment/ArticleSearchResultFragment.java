/*
 * Lists article search results for a key supplied from outside, and opens an article's detail
 * screen on tap. Nothing loads at creation; a caller invokes doSearch, and the callback either
 * shows the empty view or passes the results to showData. showData replaces dataList, and
 * clearResult empties it. There is no paging, so each search shows only the items from one
 * response.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FeedsAdapter feedsAdapter;
    /**
     * Shared with FeedsAdapter by reference, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<ArticleModel> dataList = new ArrayList<>();

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedsAdapter = new FeedsAdapter(dataList, getContext());
        recyclerView.setAdapter(feedsAdapter);

        feedsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (getActivity() != null) {
                    int id = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Left empty because results arrive only through doSearch.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void doSearch(String key) {
        NetSubscribe.doSearchArticleResult(key, new CallBackSub<PagedResponse<ArticleModel>>() {
            @Override
            public void onSuccess(PagedResponse<ArticleModel> data) {
                // A null response, a null item list and zero items all count as no results.
                if (data == null || data.data == null || data.data.size() <= 0) {
                    showEmptyView();
                } else {
                    showData(data.data);
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                // The base callback handles the failure first, then the empty view is shown; items
                // from an earlier search stay in dataList.
                super.onFailure(result);
                showEmptyView();
            }
        });
    }

    @Override
    public void clearResult() {
        dataList.clear();
        feedsAdapter.notifyDataSetChanged();
    }

    private void showData(List<ArticleModel> data) {
        // Hides an empty view left by an earlier search before the new items appear.
        hideEmptyView();
        dataList.clear();
        dataList.addAll(data);
        feedsAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }
}
