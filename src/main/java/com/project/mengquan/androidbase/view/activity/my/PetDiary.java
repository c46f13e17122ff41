/*
 * Pet diary list for a pet home screen. The constructor wires a list, an adapter, a view holder
 * and a "more" button. `show` sets the pet and loads page 1, and the button loads the page after
 * the last one loaded. `listen` hands the holder's like clicks to `doLikeAndUnLike`, which likes
 * or unlikes a moment and copies the server's like state back.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.PetDaily1ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A pet's diary (its moments) on the pet home screens: paged with a "more" button, liked in place.
 */
public class PetDiary {
    private final BaseActivity activity;
    private final List<MomentsModel> daily = new ArrayList<>();
    private final CommonRecyclerAdapter<MomentsModel> dailyAdapter;
    private final PetDaily1ViewHolder dailyHolder;
    private final TextView tvMoreDaily;
    /**
     * -1 until `show` is called; answers for any other pet id are ignored.
     */
    private int petId = -1;
    /**
     * The last page loaded successfully; the more button asks for the one after it.
     */
    private int dailyPage = 1;

    public PetDiary(BaseActivity activity, RecyclerView recyclerView, TextView tvMoreDaily) {
        this.activity = activity;
        this.tvMoreDaily = tvMoreDaily;
        // The holder gets the same list the adapter shows, so it reaches moments by position.
        dailyHolder = new PetDaily1ViewHolder(activity, daily);
        dailyAdapter = new CommonRecyclerAdapter<>(daily, dailyHolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(dailyAdapter);
        tvMoreDaily.setOnClickListener(v -> loadDaily(dailyPage + 1));
    }

    /**
     * The like listener is static, shared with the other diary screens: the screen on top takes it.
     */
    public void listen() {
        dailyHolder.setOnLikeClickListener(this::doLikeAndUnLike);
    }

    public void show(int petId) {
        this.petId = petId;
        loadDaily(1);
    }

    /**
     * Page 1 replaces the diary, later pages append; an answer for a pet no longer shown is dropped.
     */
    private void loadDaily(final int page) {
        // The pet id at request time is captured. For example, if `show(5)` is followed by
        // `show(7)` before pet 5's answer arrives, that answer is dropped.
        final int id = petId;
        NetSubscribe.getPetMoments(id, page, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> data) {
                if (id != petId) return;
                // Stored only on success, so after a failed load the button retries the same page.
                dailyPage = page;
                if (page == 1) {
                    daily.clear();
                }
                if (data != null && data.data != null) {
                    daily.addAll(data.data);
                }
                dailyAdapter.notifyDataSetChanged();
                // For example, page 2 of `last_page` 3 shows the button, page 3 hides it, and a
                // null answer hides it.
                tvMoreDaily.setVisibility(data != null && page < data.last_page ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void doLikeAndUnLike(final int position) {
        // Ignores positions past the end of the list.
        if (position >= daily.size()) return;
        final MomentsModel moment = daily.get(position);
        OnSuccessAndFaultSub<BaseResponse<MomentsModel>> sub = new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
            @Override
            public void onSuccess(BaseResponse<MomentsModel> response) {
                // The like flag and count come from the server rather than being flipped locally,
                // so the row matches the stored state.
                if (response != null && response.getData() != null) {
                    moment.is_like = response.getData().is_like;
                    moment.likes_count = response.getData().likes_count;
                    dailyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                activity.showWarning(response.getMsg());
            }
        });
        // The current flag picks the call: a liked moment is unliked, and any other is liked.
        if (moment.is_like) {
            NetSubscribe.doMomentsUnLike(moment.id, sub);
        } else {
            NetSubscribe.doMomentsLike(moment.id, sub);
        }
    }
}
