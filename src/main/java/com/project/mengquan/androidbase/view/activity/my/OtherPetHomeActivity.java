/*
 * Read-only pet profile. It reads the pet id from the intent and mounts a pet-card view holder
 * inside a frame. It then fetches the pet's info for the card and its impressions. A `PetDiary`
 * loads the pet's moments alongside, and on each resume takes back the diary's like listener.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.SimpleBaseActivity;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.UserHomePetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物主页（只读）：extra "id" 的宠物档案、印象和萌宠日记。由 Router.goOtherPetHome 打开。
 */
public class OtherPetHomeActivity extends SimpleBaseActivity {
    private int petId;
    private PetDiary diary;
    private BaseViewHolder<PetModel> petCard;
    private TextView tvImpressions;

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
        // -1 when the extra is missing; it is used as is for both requests.
        petId = getIntent().getIntExtra("id", -1);
        tvImpressions = findViewById(R.id.tv_impressions);

        FrameLayout flPetCard = findViewById(R.id.fl_pet_card);
        petCard = new UserHomePetViewHolder(getContext());
        // The holder builds its views inside the frame before its root view is added to it.
        petCard.initview(flPetCard);
        flPetCard.addView(petCard.getRootView());

        diary = new PetDiary(this, findViewById(R.id.rv_daily), findViewById(R.id.tv_more_daily));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so the like listener points back at this screen's diary
        // when it returns to the top.
        diary.listen();
    }

    @Override
    protected void loadData() {
        NetSubscribe.getPetInfo(petId, new CallBackSub<PetModel>(getContext()) {
            @Override
            public void onSuccess(PetModel pet) {
                // A null pet leaves the card and impressions as they were.
                if (pet == null) return;
                petCard.setData(pet, 0);
                List<String> names = new ArrayList<>();
                if (pet.impressions != null) {
                    for (ImpressionResponse impression : pet.impressions) {
                        names.add(impression.name);
                    }
                }
                // For example, impressions "活泼" and "粘人" show as "印象：活泼、粘人"; none shows "印象：暂无".
                tvImpressions.setText("印象：" + (names.isEmpty() ? "暂无" : TextUtils.join("、", names)));
            }
        });
        // The diary request runs on its own and does not wait for the pet info.
        diary.show(petId);
    }
}
