package com.project.mengquan.androidbase.view.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.PetDaily1ViewHolder;
import com.project.mengquan.androidbase.view.viewholder.UserHomePetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物主页（只读）：extra "id" 的宠物档案、印象和萌宠日记。由 Router.goOtherPetHome 打开。
 */
public class OtherPetHomeActivity extends SimpleBaseActivity {
    private int petId;
    private List<MomentsModel> daily = new ArrayList<>();
    private CommonRecyclerAdapter<MomentsModel> dailyAdapter;
    private PetDaily1ViewHolder dailyHolder;
    private BaseViewHolder<PetModel> petCard;
    private TextView tvImpressions, tvMoreDaily;
    private int dailyPage = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_other_pet_home;
    }

    @Override
    protected String getTitleStr() {
        return "宠物主页";
    }

    @Override
    protected void initView() {
        petId = getIntent().getIntExtra("id", -1);
        tvImpressions = findViewById(R.id.tv_impressions);
        tvMoreDaily = findViewById(R.id.tv_more_daily);

        FrameLayout flPetCard = findViewById(R.id.fl_pet_card);
        petCard = new UserHomePetViewHolder(getContext());
        petCard.initview(flPetCard);
        flPetCard.addView(petCard.getRootView());

        RecyclerView recyclerView = findViewById(R.id.rv_daily);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dailyHolder = new PetDaily1ViewHolder(this, daily);
        dailyAdapter = new CommonRecyclerAdapter<>(daily, dailyHolder);
        recyclerView.setAdapter(dailyAdapter);
        tvMoreDaily.setOnClickListener(v -> loadDaily(dailyPage + 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The like listener is static, shared with the other diary screens.
        dailyHolder.setOnLikeClickListener(this::doLikeAndUnLike);
    }

    @Override
    protected void loadData() {
        NetSubscribe.getPetInfo(petId, new CallBackSub<PetModel>(getContext()) {
            @Override
            public void onSuccess(PetModel pet) {
                if (pet == null) return;
                petCard.setData(pet, 0);
                List<String> names = new ArrayList<>();
                if (pet.impressions != null) {
                    for (ImpressionResponse impression : pet.impressions) {
                        names.add(impression.name);
                    }
                }
                tvImpressions.setText("印象：" + (names.isEmpty() ? "暂无" : TextUtils.join("、", names)));
            }
        });
        loadDaily(1);
    }

    /**
     * Page 1 replaces the diary, later pages append.
     */
    private void loadDaily(final int page) {
        NetSubscribe.getPetMoments(petId, page, new CallBackSub<PagedResponse<MomentsModel>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel> data) {
                dailyPage = page;
                if (page == 1) {
                    daily.clear();
                }
                if (data != null && data.data != null) {
                    daily.addAll(data.data);
                }
                dailyAdapter.notifyDataSetChanged();
                tvMoreDaily.setVisibility(data != null && page < data.last_page ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void doLikeAndUnLike(final int position) {
        if (position >= daily.size()) return;
        final MomentsModel moment = daily.get(position);
        OnSuccessAndFaultSub<BaseResponse<MomentsModel>> sub = new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
            @Override
            public void onSuccess(BaseResponse<MomentsModel> response) {
                if (response != null && response.getData() != null) {
                    moment.is_like = response.getData().is_like;
                    moment.likes_count = response.getData().likes_count;
                    dailyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                showWarning(response.getMsg());
            }
        });
        if (moment.is_like) {
            NetSubscribe.doMomentsUnLike(moment.id, sub);
        } else {
            NetSubscribe.doMomentsLike(moment.id, sub);
        }
    }
}
