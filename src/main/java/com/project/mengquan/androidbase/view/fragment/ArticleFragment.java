/*
 * Shows a paged article feed with a banner header, and opens an article's detail screen on tap.
 * initContentView sets up the list, the adapter and the pull-to-refresh layout. initData runs at
 * creation and on every pull-down refresh: it resets page to 1, loads the banner and calls
 * requestData. Load-more raises page and calls requestData; the response callback either passes
 * the data to showData or steps page back so the same page is requested again.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private FeedsAdapter feedsAdapter;
    private List<ArticleModel> dataList = new ArrayList<>();
    private Boolean canloadMore = true;
    private RefreshLayout refreshLayout;
    /**
     * 1-based number of the last page requested; raised before a load-more request and lowered
     * again when that request fails or returns no data.
     */
    private int page = 1;
    private View headerView;

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedsAdapter = new FeedsAdapter(dataList, getContext());
        // Inflated against recyclerView to get its layout params but not attached, because the
        // adapter places it as the list header; initData later fills its banner.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_home, recyclerView, false);
        feedsAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(feedsAdapter);

        feedsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if (getActivity() != null) {
                    int id = dataList.get(position).id;
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", id);
                    getActivity().startActivity(intent);
                }
            }
        });

        feedsAdapter.setEnableLoadmore(false);
        refreshLayout = mRootLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is raised first because requestData reads it; the callbacks undo this if
                // the page is not delivered.
                page = page + 1;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        page = 1;
        //获取banner内容
        NetSubscribe.getBanner(new CallBackSub<List<BannerModel>>() {
            @Override
            public void onSuccess(List<BannerModel> data) {
                // The banner is set only for a non-empty list; otherwise the header keeps what it
                // showed before.
                if (data != null && data.size() > 0) {
                    BannerView bannerView = headerView.findViewById(R.id.convenientBanner);
                    bannerView.setNetwordImagePages(data);
                    bannerView.startTurning();
                }
            }
        });
        //获取文章列表数据
        requestData();
    }

    private void showData(PagedResponse<ArticleModel> data) {
        // Page 1 means a fresh load or a refresh, so earlier items are dropped; later pages
        // append.
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(data.data);
        // Example: with total 25 and pages of 10, the list holds 20 after page 2, so 25 > 20 keeps
        // load-more on. Page 3 adds 5 and the list holds 25, so load-more is disabled and the
        // end-of-list footer is shown.
        canloadMore = data.total > dataList.size();
        refreshLayout.setEnableLoadMore(canloadMore);
        if (!canloadMore) {
            feedsAdapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        } else {
            feedsAdapter.setFooterView(null);
        }
        feedsAdapter.notifyDataSetChanged();
    }

    private void requestData() {
        NetSubscribe.getFeeds(page, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<PagedResponse<ArticleModel>>>() {
            @Override
            public void onSuccess(BaseResponse<PagedResponse<ArticleModel>> result) {
                // Both indicators are stopped, whichever gesture started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                if (result == null || result.getData() == null) {
                    // A response without data is handled like a failure for paging: page steps
                    // back so the next load-more asks for the same page.
                    page = page - 1;
                } else {
                    showData(result.getData());
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
                MqToastHelper.showWarning(getContext(), result.getMsg());
                // Undoes the increment made in onLoadMore so that a retry asks for the same page.
                page = page - 1;
            }
        }));
    }

    @Override
    protected int getContentLayout() {
        // This layout must contain rcv_content and refreshLayout, which initContentView looks up
        // without null checks.
        return R.layout.fragment_common_search_result;
    }
}
