/*
 * Lists the users signed up for a party and lets the viewer follow any of them. The party id comes
 * in the launch intent under "id", and the rows are FansViewHolder items in a RecyclerView.
 * loadData fetches the sign-up list into dataList, which the adapter reads directly. A follow tap
 * calls doFollow; on success it marks the matching rows as followed and redraws.
 */
package com.project.mengquan.androidbase.view.activity.party;

import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.viewholder.my.FansViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PartySignUpPeopleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;

    /**
     * Handed to the adapter by reference, so entries are added to this list and then
     * notifyDataSetChanged is called; the list itself is never replaced.
     */
    private List<UserInfo> dataList = new ArrayList<>();
    private FansViewHolder.OnFocusClickListener focusListener;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected void initView() {
        setTitle("已报名的宠友");
        recyclerView = findViewById(R.id.recyclerView);
        FansViewHolder holder = new FansViewHolder(getContext());
        // onFocusClickListener is a static field of FansViewHolder, so the screen on show takes it
        // in onResume and lets it go in onDestroy. FansViewHolder hands over the user id of the
        // tapped row.
        focusListener = new FansViewHolder.OnFocusClickListener() {
            @Override
            public void onFocus(final int userId) {
                NetSubscribe.doFollow(userId, new CallBackSub<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Every row whose id equals the followed user is marked, so a user listed
                        // twice is updated in both rows. Integer.valueOf(userId).equals avoids
                        // unboxing a possibly null info.id.
                        for (UserInfo info : dataList) {
                            if (Integer.valueOf(userId).equals(info.id)) {
                                info.is_following = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_FOUCUS);
                    }
                });
            }
        };

        adapter = new CommonRecyclerAdapter(dataList, holder);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FansViewHolder.onFocusClickListener = focusListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static only if it still holds this screen's listener, so a newer
        // screen that took it over in its own onResume keeps it.
        if (FansViewHolder.onFocusClickListener == focusListener) FansViewHolder.onFocusClickListener = null;
    }

    @Override
    protected void loadData() {
        // -1 means no id was passed; the request is then skipped and the list stays empty.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            showLoading("");
            // hideLoading is called in both callbacks, so the loading indicator clears on success
            // and on failure.
            NetSubscribe.getSignUpPeople(id, new CallBackSub<PagedResponse<FriendInfo>>() {
                @Override
                public void onSuccess(PagedResponse<FriendInfo> data) {
                    hideLoading();
                    // A null response or null page leaves the list unchanged; otherwise rows are
                    // appended, not replaced.
                    if (data != null && data.data != null) {
                        dataList.addAll(data.data);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    super.onFailure(baseResponse);
                    hideLoading();
                }
            });
        }
    }
}
