/*
 * Shows the pet tab. It loads the user's pets through the presenter and chooses one, then fetches
 * that pet's profile, tips, health items, family and diary. showPets decides which pet is chosen,
 * and choosePet starts every per-pet load. Each load callback compares the id it captured with
 * petId, so a late answer for an earlier pet is dropped. Actions such as recording a vaccination,
 * removing a family member, inviting, renaming and deleting call NetSubscribe directly, then
 * reload the affected list or the whole pet list.
 */
package com.project.mengquan.androidbase.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.contract.MyPetHomeContract;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.PetHealthModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.TipsModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.request.JiezhongRequest;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.presenter.MyPetHomePresenter;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.msgCenter.MsgCenterActivity;
import com.project.mengquan.androidbase.view.activity.my.PetDiary;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepFourActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.project.mengquan.androidbase.view.viewholder.PetFamilyViewHolder;
import com.project.mengquan.androidbase.view.viewholder.PetHealthViewHolder;
import com.project.mengquan.androidbase.view.viewholder.PetViewHolder;
import com.project.mengquan.androidbase.view.viewholder.TipViewHolder;
import com.project.mengquan.androidbase.view.viewholder.UserHomePetViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日记：MainActivity 的第三个标签页。我的宠物（没有时去添加）、选中宠物的档案、消息数（进消息中心）、
 * 小贴士、健康档案（记录接种）、家人（移除、邀请）、编辑和删除宠物、萌宠日记。
 */
public class MyPetHomeActivity extends BaseActivity<MyPetHomePresenter> implements MyPetHomeContract.IView {
    /**
     * Started through the parent (MainActivity), which hands the result back in onChildActivityResult.
     */
    private static final int REQUEST_EDIT_NAME = 3;

    /**
     * These lists are only cleared and refilled in place, never reassigned, and each refill is
     * followed by a notify on its adapter.
     */
    private List<PetModel> pets = new ArrayList<>();
    private List<ArticleModel> tips = new ArrayList<>();
    private List<PetHealthModel> healths = new ArrayList<>();
    private List<UserInfo> family = new ArrayList<>();
    private CommonRecyclerAdapter<PetModel> petsAdapter;
    private CommonRecyclerAdapter<ArticleModel> tipsAdapter;
    private CommonRecyclerAdapter<PetHealthModel> healthsAdapter;
    private CommonRecyclerAdapter<UserInfo> familyAdapter;
    /**
     * The single card for the chosen pet, filled by showPet.
     */
    private BaseViewHolder<PetModel> petCard;
    /**
     * Shows the chosen pet's diary; it is switched by show(id) and restarted by listen() on every
     * resume.
     */
    private PetDiary diary;
    private TextView tvMsgCount, tvImpressions, tvTipTitle, tvTipContent;
    /**
     * showPets makes exactly one of these two visible, depending on whether any pet exists.
     */
    private View llNoPet, svContent;

    /**
     * The chosen pet: its id, and the model last loaded for it.
     */
    private int petId = -1;
    /**
     * Stays null until showPet accepts a model for petId; editName and onChildActivityResult do
     * nothing while it is null.
     */
    private PetModel pet;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_pet_home;
    }

    @Override
    protected MyPetHomePresenter getPresenter() {
        return new MyPetHomePresenter(this);
    }

    @Override
    protected void initView() {
        tvMsgCount = findViewById(R.id.tv_msg_count);
        tvImpressions = findViewById(R.id.tv_impressions);
        tvTipTitle = findViewById(R.id.tv_tip_title);
        tvTipContent = findViewById(R.id.tv_tip_content);
        llNoPet = findViewById(R.id.ll_no_pet);
        svContent = findViewById(R.id.sv_content);

        findViewById(R.id.rl_msg).setOnClickListener(v -> _startActivity(MsgCenterActivity.class));
        findViewById(R.id.tv_add_pet).setOnClickListener(v -> _startActivity(AddPetStepOneActivity.class));
        findViewById(R.id.tv_go_add_pet).setOnClickListener(v -> _startActivity(AddPetStepOneActivity.class));

        petsAdapter = new CommonRecyclerAdapter<>(pets, new PetViewHolder(getContext()));
        // The tapped row's pet id becomes the chosen pet, which reloads every section.
        petsAdapter.setOnItemClickListenr((view, position) -> choosePet(pets.get(position).id));
        initList(R.id.rv_pets, petsAdapter);

        FrameLayout flPetCard = findViewById(R.id.fl_pet_card);
        petCard = new UserHomePetViewHolder(getContext());
        // The holder's view is built once and then refilled for each chosen pet.
        petCard.initview(flPetCard);
        flPetCard.addView(petCard.getRootView());

        findViewById(R.id.tv_edit_impressions).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), AddPetStepFourActivity.class);
            // With no pet chosen, -1 is sent.
            intent.putExtra("id", petId);
            startActivity(intent);
        });
        findViewById(R.id.tv_edit_pet).setOnClickListener(v -> editName());
        findViewById(R.id.tv_delete_pet).setOnClickListener(v -> deletePet());

        tipsAdapter = new CommonRecyclerAdapter<>(tips, new TipViewHolder(getContext()));
        initList(R.id.rv_tips, tipsAdapter);

        healthsAdapter = new CommonRecyclerAdapter<>(healths, new PetHealthViewHolder(getContext()));
        // Tapping a health item records it as done today.
        healthsAdapter.setOnItemClickListenr((view, position) -> jiezhong(healths.get(position)));
        initList(R.id.rv_healths, healthsAdapter);

        familyAdapter = new CommonRecyclerAdapter<>(family, new PetFamilyViewHolder(getContext()));
        initList(R.id.rv_family, familyAdapter);
        findViewById(R.id.tv_invite).setOnClickListener(v -> invite());

        // The diary takes over its list and the "more" view.
        diary = new PetDiary(this, findViewById(R.id.rv_daily), findViewById(R.id.tv_more_daily));
    }

    private void initList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        // Every list on this screen is a plain vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The first load of pets; later reloads come from onResume.
        presenter.getMyPets();
    }

    @Override
    protected void onResume() {
        // The flag is read before super.onResume() runs, so its value on entry decides below
        // whether pets are reloaded.
        boolean first = isFirstResume;
        super.onResume();
        // The row listeners are static, shared with every screen using these holders.
        PetFamilyViewHolder.setOnCancelListener(this::removeFamily);
        diary.listen();
        // The message badge is refreshed on every resume, not only the first.
        presenter.getMsgCount();
        // Back from adding, editing or another tab: the pets may have changed.
        if (!first) {
            presenter.getMyPets();
        }
    }

    @Override
    public void showPets(List<PetModel> list) {
        // A null list is treated as empty.
        pets.clear();
        if (list != null) {
            pets.addAll(list);
        }
        llNoPet.setVisibility(pets.isEmpty() ? View.VISIBLE : View.GONE);
        svContent.setVisibility(pets.isEmpty() ? View.GONE : View.VISIBLE);
        if (pets.isEmpty()) {
            // Resetting the choice makes editName and deletePet return early while there are no
            // pets.
            petId = -1;
            pet = null;
            petsAdapter.notifyDataSetChanged();
            return;
        }
        // Keeps the chosen pet while it is still there, else takes the first.
        int id = pets.get(0).id;
        // Example: pets with ids 5 and 8 and petId 8 keep 8; if petId was 3 (a deleted pet), 5 is
        // chosen.
        for (PetModel model : pets) {
            if (model.id == petId) {
                id = petId;
            }
        }
        choosePet(id);
    }

    private void choosePet(int id) {
        // petId is set before any request starts, so each callback can compare its captured id
        // with it.
        petId = id;
        for (PetModel model : pets) {
            // Only rows whose id matches are marked selected; all others are cleared.
            model.isSelect = model.id == id;
        }
        petsAdapter.notifyDataSetChanged();
        // The profile comes back through showPet; the four section loads run alongside it.
        presenter.getPetInfo(id);
        loadTips();
        loadHealths();
        loadFamily();
        diary.show(id);
    }

    @Override
    public void showPet(PetModel model) {
        // A null model, or one for a pet no longer chosen, is ignored.
        if (model == null || model.id != petId) return;
        pet = model;
        petCard.setData(model, 0);
        List<String> names = new ArrayList<>();
        if (model.impressions != null) {
            for (ImpressionResponse impression : model.impressions) {
                names.add(impression.name);
            }
        }
        // The impression names are joined with 、, so "A" and "B" give 印象：A、B; with none, 暂无 is
        // shown.
        tvImpressions.setText("印象：" + (names.isEmpty() ? "暂无" : TextUtils.join("、", names)));
    }

    @Override
    public void showMsgNumber(int number) {
        // For example, 120 shows 99+ and 0 hides the badge.
        tvMsgCount.setText(number > 99 ? "99+" : String.valueOf(number));
        tvMsgCount.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadTips() {
        // The id is captured when the request starts, so the callback can tell whether the choice
        // changed meanwhile.
        final int id = petId;
        NetSubscribe.getPetTips(id, new CallBackSub<TipsModel>() {
            @Override
            public void onSuccess(TipsModel data) {
                // A reply for a pet that is no longer chosen is dropped.
                if (id != petId) return;
                // A null reply blanks both texts and empties the list.
                tvTipTitle.setText(data == null ? "" : data.title);
                tvTipContent.setText(data == null ? "" : data.content);
                tips.clear();
                if (data != null && data.articles != null) {
                    tips.addAll(data.articles);
                }
                tipsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadHealths() {
        final int id = petId;
        // Only the first page of health items is requested.
        NetSubscribe.getPetHealth(id, 1, new CallBackSub<PagedResponse<PetHealthModel>>() {
            @Override
            public void onSuccess(PagedResponse<PetHealthModel> data) {
                if (id != petId) return;
                healths.clear();
                if (data != null && data.data != null) {
                    healths.addAll(data.data);
                }
                healthsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadFamily() {
        final int id = petId;
        NetSubscribe.getPetsFriends(id, new CallBackSub<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> data) {
                // A stale reply is dropped, as in loadTips.
                if (id != petId) return;
                family.clear();
                if (data != null) {
                    family.addAll(data);
                }
                familyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Records the health item as done today.
     */
    private void jiezhong(PetHealthModel health) {
        // Today's date, formatted as year-month-day digits.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        NetSubscribe.jiezhong(petId, health.id, new JiezhongRequest(today), new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                // Only the health list is reloaded after recording.
                loadHealths();
            }
        });
    }

    private void removeFamily(int userId) {
        // Reached through the static listener set in onResume, and always uses the pet chosen now.
        NetSubscribe.cancelPetsFriend(petId, userId, new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                // The family list is refetched, not edited locally.
                loadFamily();
            }
        });
    }

    /**
     * Picks friends (mutual follows) in a list and sends them the invitation to the pet's family.
     */
    private void invite() {
        NetSubscribe.searchFriends(new CallBackSub<List<UserInfo>>(getContext()) {
            @Override
            public void onSuccess(final List<UserInfo> friends) {
                // An empty or null friend list shows a warning and opens no dialog.
                if (friends == null || friends.isEmpty()) {
                    showWarning("还没有可以邀请的好友");
                    return;
                }
                String[] names = new String[friends.size()];
                // Ticks are kept in this array by position, matching names and friends.
                final boolean[] checked = new boolean[friends.size()];
                for (int i = 0; i < friends.size(); i++) {
                    names[i] = friends.get(i).name;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle("邀请家人")
                        .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                        .setPositiveButton("邀请", (dialog, which) -> {
                            // Only ticked friends are collected; if none is ticked, an empty list
                            // is still sent.
                            List<Integer> ids = new ArrayList<>();
                            for (int i = 0; i < friends.size(); i++) {
                                if (checked[i]) {
                                    ids.add(friends.get(i).id);
                                }
                            }
                            sendInvite(ids);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void sendInvite(List<Integer> userIds) {
        // Always invites to the pet chosen at the moment of sending.
        NetSubscribe.sendPetFrinendInvite(petId, userIds, new CallBackSub<Object>(getContext()) {
            @Override
            public void onSuccess(Object data) {
                MqToastHelper.showToast(getContext(), "邀请已发送");
            }
        });
    }

    private void editName() {
        // Renaming needs the loaded model, because its current name is prefilled.
        if (pet == null) return;
        Intent intent = new Intent(getContext(), InputActivity.class);
        intent.putExtra("name", "宝贝姓名");
        intent.putExtra("value", pet.name);
        intent.putExtra("type", 0);
        // The input screen receives the current name, type 0 and the bounds 1 and 12.
        intent.putExtra("min", 1);
        intent.putExtra("max", 12);
        // Started from the parent, so this screen must be hosted as a child activity for
        // getParent() to be usable.
        getParent().startActivityForResult(intent, REQUEST_EDIT_NAME);
    }

    @Override
    public void onChildActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes, a cancelled edit, missing data and a pet not yet loaded are all
        // ignored.
        if (requestCode == REQUEST_EDIT_NAME && resultCode == RESULT_OK && data != null && pet != null) {
            // The local model is changed before the server confirms, and the whole pet model is
            // sent.
            pet.name = data.getStringExtra("value");
            NetSubscribe.updatePetInfo(pet, new CallBackSub<PetModel>(getContext()) {
                @Override
                public void onSuccess(PetModel data) {
                    // On success the pet list is reloaded, and showPets keeps the same pet chosen.
                    presenter.getMyPets();
                }
            });
        }
    }

    private void deletePet() {
        // Nothing is chosen, so there is nothing to delete.
        if (petId == -1) return;
        // Captured so the pet asked about is deleted even if the choice changes while the dialog
        // is open.
        final int id = petId;
        AlertMsgDialog.getInstance(getContext(), "确定删除该宠物吗？", "删除", new AlertMsgDialog.OnCompleteListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                NetSubscribe.deletePet(id, new CallBackSub<Object>(getContext()) {
                    @Override
                    public void onSuccess(Object data) {
                        // The reload no longer contains the deleted pet, so showPets falls back to
                        // the first pet, or to the empty state.
                        presenter.getMyPets();
                    }
                });
            }
        }, true).showDialog();
    }
}
