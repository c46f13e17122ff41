/*
 * Lists the articles liked by the user whose id arrives in the fragment arguments, and opens an
 * article's detail screen on tap. initData first sets the empty-state text, worded for the viewer
 * when the id is their own and for someone else otherwise. It then requests page 1 of that user's
 * likes. A non-empty result refills the adapter's shared dataList through showData, and an empty,
 * null or failed result shows the empty view with that text.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyArticleLikeFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private FeedsAdapter feedsAdapter;

    private List<ArticleModel> dataList = new ArrayList<>();

    @Override
    protected void initData() {
        // Without arguments, nothing is requested and the empty-state text stays as the layout
        // sets it.
        if(getArguments() != null){
            // A missing "id" yields -1, which is boxed so that equals can compare it with the
            // logged-in user's id. For example, user 42 viewing id 42 gets the first-person
            // message, while id 7 or a missing id gets the third-person one.
            Integer id = getArguments().getInt("id", -1);
            if(AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(id)){
                ((TextView)findViewByIdFromFragment(R.id.tv_content)).setText("你还没有喜欢的内容哦~");
            } else{
                ((TextView)findViewByIdFromFragment(R.id.tv_content)).setText("TA还没有喜欢的内容哦~");
            }
            NetSubscribe.getArticleLike(1, id, new CallBackSub<PagedResponse<ArticleModel>>() {

                @Override
                public void onSuccess(PagedResponse<ArticleModel> response) {
                    if (response != null && response.data != null && response.data.size() > 0) {
                        showData(response.data);
                    } else{
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // After the base failure handling, the empty view is shown, so a failed load
                    // looks the same as an empty list.
                    super.onFailure(response);
                    showEmptyView();
                }
            });
        }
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
                    intent.putExtra("id", articleId);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_like;
    }

    /**
     * Needs feedsAdapter from initContentView. It hides the empty view before refilling, because
     * only non-empty results reach this method.
     */
    private void showData(List<ArticleModel> models){
        hideEmptyView();
        dataList.clear();
        dataList.addAll(models);
        feedsAdapter.notifyDataSetChanged();
    }

}
