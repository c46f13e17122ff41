/*
 * Finds people to befriend, one card at a time. It first loads the user's own friend tags, then
 * fetches matching users page by page into a horizontal list. `current` is the shared cursor:
 * scrolling moves it, `next` advances it and fetches more pages when needed, and `follow` follows
 * the user under it and moves on. The filter dialog saves new tags on the server, then restarts
 * the search from page 1.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.FindFriendRequest;
import com.project.mengquan.androidbase.model.FindFriendTag;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.dialog.ChooseFriendTagDialog;
import com.project.mengquan.androidbase.view.viewholder.FindNewViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 找宠友：按自己的交友标签找人，一张一张地看（换一个 / 关注），点卡片进入主页。
 * 筛选框选的标签保存为自己的交友标签，再从第一页重新找。
 */
public class MyFindNewFriendsActivity extends SimpleBaseActivity {
    /**
     * This is the same list the adapter shows. Page 1 replaces its contents and later pages append
     * to it.
     */
    private List<UserInfo> list = new ArrayList<>();
    private List<FindFriendTag> myTags = new ArrayList<>();
    private CommonRecyclerAdapter<UserInfo> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView tvMyTags;
    /**
     * The last page that loaded successfully; `next` asks for the page after it.
     */
    private int page = 1;
    /**
     * The server's count of all matches. `next` compares it with the list size to decide whether
     * another page exists.
     */
    private int total = 0;
    /**
     * Position of the card that 换一个 and 关注 act on.
     */
    private int current = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_find_new_friends;
    }

    @Override
    protected String getTitleStr() {
        return "找宠友";
    }

    @Override
    protected void initView() {
        tvMyTags = findViewById(R.id.tvMyTags);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonRecyclerAdapter<>(list, new FindNewViewHolder(getContext()));
        // The position indexes `list`, the adapter's own backing list.
        adapter.setOnItemClickListenr((view, position) -> Router.goUserHome(getContext(), list.get(position).id));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When a swipe settles, the first fully visible card becomes `current`, so the
                    // buttons act on what the user sees. With no fully visible card, the old value
                    // stays.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        current = position;
                    }
                }
            }
        });
        findViewById(R.id.tvFilter).setOnClickListener(v -> showFilter());
        findViewById(R.id.tvNext).setOnClickListener(v -> next());
        findViewById(R.id.tvFollow).setOnClickListener(v -> follow());
    }

    @Override
    protected void loadData() {
        // Tags load first because `find` builds its request from `myTags`. A null answer leaves no
        // tags, which is shown as 不限.
        NetSubscribe.getMyFriendTags(new CallBackSub<List<FindFriendTag>>(getContext()) {
            @Override
            public void onSuccess(List<FindFriendTag> data) {
                myTags.clear();
                if (data != null) {
                    myTags.addAll(data);
                }
                showMyTags();
                find(1);
            }
        });
    }

    private void showMyTags() {
        List<String> titles = new ArrayList<>();
        for (FindFriendTag tag : myTags) {
            titles.add(tag.title);
        }
        // For example, tags "猫" and "狗" show as "我的交友标签：猫、狗".
        tvMyTags.setText("我的交友标签：" + (titles.isEmpty() ? "不限" : TextUtils.join("、", titles)));
    }

    /**
     * Takes any tag subtype, so `myTags` and the dialog's result build the same request. Only the
     * ids are sent, and an empty list sends empty `tag_ids`.
     */
    private FindFriendRequest request(List<? extends FindFriendTag> tags) {
        FindFriendRequest request = new FindFriendRequest();
        request.tag_ids = new ArrayList<>();
        for (FindFriendTag tag : tags) {
            request.tag_ids.add(tag.id);
        }
        return request;
    }

    private void find(final int page) {
        NetSubscribe.findFriend(page, request(myTags), new CallBackSub<PagedResponse<UserInfo>>(getContext()) {
            @Override
            public void onSuccess(PagedResponse<UserInfo> data) {
                // The page is stored only on success, so after a failed load `next` asks for the
                // same page again.
                MyFindNewFriendsActivity.this.page = page;
                if (page == 1) {
                    list.clear();
                    current = 0;
                }
                if (data != null && data.data != null) {
                    list.addAll(data.data);
                }
                // A null response sets the total to 0, which stops further paging in `next`.
                total = data == null ? 0 : data.total;
                adapter.notifyDataSetChanged();
                // After a later page arrives, `current` already points one past the old list, so
                // this shows the first new card. For example, with 10 cards, `next` sets `current`
                // to 10, page 2 adds 10 more, and the list scrolls to position 10.
                if (current < list.size()) {
                    recyclerView.scrollToPosition(current);
                }
                findViewById(R.id.llNoContent).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void next() {
        // Three cases, in order: a card is already loaded, so scroll to it; more exist on the
        // server, so move the cursor ahead and fetch; or nothing is left, so show a toast.
        if (current + 1 < list.size()) {
            current++;
            recyclerView.smoothScrollToPosition(current);
        } else if (total > list.size()) {
            current++;
            find(page + 1);
        } else {
            showToast("没有更多了");
        }
    }

    private void follow() {
        // `current` can equal the list size while the next page loads, or when the list is empty.
        // Then there is nobody to follow.
        if (current >= list.size()) {
            return;
        }
        // The user is captured before the request, so a list reload before the answer does not
        // change whom the result updates.
        final UserInfo user = list.get(current);
        NetSubscribe.doFollow(user.id, new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                MqToastHelper.showToast(getContext(), R.string.TOAST_FOUCUS);
                // Marks the local model as followed, then `next` moves to the following card.
                user.is_following = true;
                next();
            }
        });
    }

    private void showFilter() {
        ChooseFriendTagDialog dialog = new ChooseFriendTagDialog(getContext());
        dialog.setMyTagList(myTags);
        // The tags replace `myTags` only after the server saves them, so a failed save keeps the
        // old filter and the old results.
        dialog.setChooseFriendTagListener(tags -> NetSubscribe.setMyFriendTags(request(tags), new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                myTags.clear();
                myTags.addAll(tags);
                showMyTags();
                find(1);
            }
        }));
        dialog.show();
    }
}
