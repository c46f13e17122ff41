/*
 * Lists the articles the user has collected, and opens an article's detail screen on tap. initData
 * requests the first page of the collection. On success, showData replaces the contents of
 * dataList, which the adapter wraps, and then shows either the list or the empty view depending on
 * the new size.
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
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyArticleCollectionsFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private FeedsAdapter feedsAdapter;

    private List<ArticleModel> dataList = new ArrayList<>();

    @Override
    protected void initData() {
        // Only page 1 is requested. There is no onFailure override, so a failed request leaves the
        // screen as it was, apart from whatever CallBackSub does by default.
        NetSubscribe.getArticleCollection(1, new CallBackSub<PagedResponse<ArticleModel>>() {

            @Override
            public void onSuccess(PagedResponse<ArticleModel> response) {
                if (response != null && response.data != null) {
                    showData(response.data);
                }
            }
        });
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedsAdapter = new FeedsAdapter(dataList, getContext());
        recyclerView.setAdapter(feedsAdapter);
        feedsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                if (getActivity() != null) {
                    int articleId = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    // The article id is passed to the detail activity under the "id" extra key.
                    intent.putExtra("id",articleId);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_collection_article;
    }

    /**
     * feedsAdapter is created in initContentView, so that method must have run before this one.
     * Empty data still refreshes the adapter first: zero models clear the list, and the method
     * ends in showEmptyView.
     */
    private void showData(List<ArticleModel> models){
        dataList.clear();
        dataList.addAll(models);
        feedsAdapter.notifyDataSetChanged();
        if(dataList.size() > 0){
            hideEmptyView();
        } else{
            showEmptyView();
        }
    }
}
