/*
 * Shows one topic page: a header with the topic's details and banner, a follow button mirrored in
 * the collapsing toolbar, and a list of the topic's moments. initView wires the views and
 * registers with EventBus. Each onResume requests the topic detail (passed to showTopData) and the
 * topic's moments (which replace dataList). changeFoucus keeps both follow buttons in step with
 * the latest server response, and doTopicFocus sends follow or unfollow and feeds the reply back
 * into it. MomentDeleteEvent posts remove the matching moment, and the registration in initView is
 * paired with the unregister in onDestroy.
 */
package com.project.mengquan.androidbase.view.activity.topic;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.TagDetailResponse;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description 话题页
 */
@Route(path = "/app/topic")
public class TopicActivity extends BaseActivity {

    /**
     * Left empty because both requests run in onResume, so the page refreshes every time it comes
     * back to the foreground.
     */
    @Override
    protected void loadData() {

    }

    private TextView tvTitle;
    private ImageView ivTitleMore;
    private TextView tvFocus;
    private View titleView;
    private View headerView;
    /**
     * Topic id from the "topicId" extra, or -1 when the extra is absent; both requests in onResume
     * use it unchanged.
     */
    private int id;
    private TextView tvFocusToolbar;
    /**
     * Set by showTopData and read by the app bar listener; it stays null until the detail response
     * arrives.
     */
    private String topicName;
    private MomentsAdapter adapter;
    /**
     * The adapter is built on this same list instance, so its contents are replaced in place
     * (clear/addAll) and the field is never reassigned.
     */
    private List<MomentsModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        // Must stay paired with the unregister in onDestroy so the bus does not keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("topicId",-1);
        titleView = findViewById(R.id.view_title_topic);
        tvTitle = findViewById(R.id.tv_topic_name);
        headerView = findViewById(R.id.view_header);
        ivTitleMore = findViewById(R.id.iv_title_more_topic);
        // Hidden until showTopData decides whether the title bar is always shown or toggled by
        // scrolling.
        titleView.setVisibility(View.GONE);

        adapter = new MomentsAdapter(dataList,this);
        recyclerView = findViewById(R.id.rv_topic);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The header button is looked up inside headerView and the toolbar button from the
        // activity root; changeFoucus updates both together.
        tvFocus = headerView.findViewById(R.id.tv_focus);
        tvFocusToolbar = findViewById(R.id.tv_focus_toolbar);
        initToolBar();
    }

    private void initToolBar() {
        // With a translucent status bar and no custom title, the spacer view is set to the status
        // bar height so the header content is not drawn under the status bar.
        if (CommonUtils.supportTranslucent()) {
            if (!customTitle()) {
                View statusBarView = findViewById(R.id.lib_layout_header_topic_two);
                if (statusBarView != null) {
                    ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                    params.height = QMUIDisplayHelper.getStatusBarHeight(getContext());
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusBarView.setLayoutParams(params);
                }

            }
        }

        // These are captured by the listener below; tvFocous is the same view as the
        // tvFocusToolbar field.
        TextView tvFocous = findViewById(R.id.tv_focus_toolbar);
        TextView topicFocous = findViewById(R.id.tv_title_text_topic);
        ((AppBarLayout) findViewById(com.netease.nim.uikit.R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {//verticalOffset是负值
                // Gives the fraction of the app bar collapse. With a scroll range of 300, an
                // offset of -150 gives 0.5 and -300 gives 1.0, so the toolbar follow button fades
                // in as the header collapses.
                float alpha = (-verticalOffset) / (appBarLayout.getTotalScrollRange() * 1f);
                tvFocous.setAlpha(alpha);
                // The topic name replaces the placeholder label only when the bar is fully
                // collapsed, at alpha 1.0.
                if (alpha>=1){
                    topicFocous.setText(String.valueOf(topicName));
                }else {
                    topicFocous.setText("#话题");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run at the same time, each showing the loading indicator, and each
        // callback hides it on success or failure.
        showLoading("");
        NetSubscribe.getTopicDetail(id, new CallBackSub<TagDetailResponse>() {
            @Override
            public void onSuccess(TagDetailResponse response) {
                hideLoading();
                // A null detail leaves the header as it was.
                if (response!=null){
                    showTopData(response);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
        showLoading("");
        NetSubscribe.getTopicMoments(id, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> response) {
                hideLoading();

                if (response!=null){
                    // The list is replaced with whatever this single request returns; no further
                    // pages are requested here.
                    dataList.clear();
                    dataList.addAll(response.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();

            }
        });
    }

    /**
     * A true isCollect sends a follow request and false sends an unfollow. Both success paths pass
     * the server's updated topic to changeFoucus, so the buttons show the server state rather than
     * a local toggle.
     */
    void doTopicFocus(boolean isCollect, int id) {
        showLoading("");
        if (isCollect) {
            NetSubscribe.doTopicFocous(id, new CallBackSub<TagDetailResponse>() {
                @Override
                public void onSuccess(TagDetailResponse response) {
                    hideLoading();
                    changeFoucus(response);
                    MqToastHelper.showToast(R.string.TOAST_FOUCUS);

                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });
        } else {
            NetSubscribe.doTopicUnFocous(id, new CallBackSub<TagDetailResponse>(getContext()) {
                @Override
                public void onSuccess(TagDetailResponse response) {
                    hideLoading();
                    changeFoucus(response);
                    MqToastHelper.showToast(R.string.TOAST_UNFOUCUS);

                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });
        }
    }


    /**
     * Fills the header from the detail response and attaches the share, publish, follow and scroll
     * handlers, all of which capture this response.
     */
    private void showTopData(final TagDetailResponse data) {
        topicName = data.title;
        tvTitle.setText(String.valueOf(data.title));
        // An empty or null description hides the content view instead of showing blank text.
        if (!TextUtils.isEmpty(data.desc)){
            TextView textView = findViewById(R.id.tv_content);
            textView.setText(String.valueOf(data.desc));
        }else {
            findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(data.view_count)+"次浏览");
        ((TextView)findViewById(R.id.tv_focus_count)).setText(String.valueOf(data.favorites_count)+"人已关注");
        BannerView bannerView = headerView.findViewById(R.id.convenientBanner);
        // The banner is shown and auto-turned only when the response has at least one banner
        // image.
        if (data.banners!=null && data.banners.size()>0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setNetwordImagePages(data.banners);
            bannerView.startTurning();
        }else {
            bannerView.setVisibility(View.GONE);
        }
        // For official topics the title bar appears when the list scrolls its content up (dy > 0)
        // and hides on dy < 0. For other topics it is always visible.
        if (data.is_official == 1) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if(dy > 0) //向下滚动
                    {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    else if(dy < 0) //向上滚动
                    {
                        titleView.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            titleView.setVisibility(View.VISIBLE);
        }
        changeFoucus(data);
        ivTitleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.showStandardShareDialog(TopicActivity.this,data.share);
            }
        });
        findViewById(R.id.fabAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PublishActivity.class);
                // Opens the publish screen with the topic pre-filled in the "#title#" form.
                intent.putExtra("topics","#"+data.title+"#");
                startActivity(intent);
            }
        });

    }


    /**
     * Shows the follow text on both buttons. Each button's selected state is the inverse of
     * is_favorite, and its click handler captures this response, so the next click asks for the
     * opposite of the current server state.
     */
    private void changeFoucus(final TagDetailResponse data) {

        if (data.is_favorite){
            tvFocus.setText("已关注");
            tvFocusToolbar.setText("已关注");
        }else {
            tvFocus.setText("关注");
            tvFocusToolbar.setText("关注");
        }
        tvFocus.setSelected(!data.is_favorite);
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, is_favorite false leads to doTopicFocus(true, id), which sends a
                // follow request.
                doTopicFocus(!data.is_favorite, data.id);
            }
        });
        tvFocusToolbar.setSelected(!data.is_favorite);
        tvFocusToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTopicFocus(!data.is_favorite, data.id);
            }
        });
        ((TextView)findViewById(R.id.tv_focus_count)).setText(String.valueOf(data.favorites_count)+"人已关注");
    }


    /**
     * Scans the list by id and removes the first match only. An id that is not in the list changes
     * nothing.
     */
    public void deleteItem(Integer id){
        for (MomentsModel model: dataList){
            if (model.id == id.intValue()){
                dataList.remove(model);
                adapter.notifyDataSetChanged();
                // stop iterating after removal to avoid ConcurrentModificationException
                break;
            }
        }
    }


    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(MomentDeleteEvent event){
        deleteItem(event.id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // There is no presenter; this screen calls NetSubscribe directly.
        return null;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_topic;
    }
}
