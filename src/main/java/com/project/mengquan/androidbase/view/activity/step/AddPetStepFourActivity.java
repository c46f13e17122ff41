/*
 * Handles the fourth step of adding a pet, and also edits an existing pet's impression tags. The
 * user moves tags between the pool of all tags (tagList, shown in a FlowTagLayout) and the chosen
 * ones (selectedTagList, shown in a HorizontalListView), or creates a new tag through a dialog.
 * Each move takes a tag out of one list and puts it in the other, and doSelectTag then redraws
 * both adapters and the count. When the intent carries an AddPetRequest under "data", submit
 * creates the pet with the chosen tag ids. Otherwise an "id" extra selects edit mode, which
 * preloads the pet's tags and sends only the id list.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.widget.HorizontalListView;
import com.project.mengquan.androidbase.common.widget.flowTag.FlowTagLayout;
import com.project.mengquan.androidbase.common.widget.flowTag.OnTagClickListener;
import com.project.mengquan.androidbase.common.widget.flowTag.SelectTagAdapter;
import com.project.mengquan.androidbase.common.widget.flowTag.TagAdapter;
import com.project.mengquan.androidbase.model.PetImpressionModifyModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AddPetsImpressionRequest;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.dialog.StepFourAddTagDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加宠物 第四步
 */
public class AddPetStepFourActivity extends BaseActivity {

    private TextView tvSubmit;
    private TextView tvCount;

    private HorizontalListView horizontalListView;
    private FlowTagLayout flowTagLayout;
    private TagAdapter<ImpressionResponse> tagAdapter;
    private SelectTagAdapter<ImpressionResponse> tagSelectAdapter;

    /**
     * Created on the first tap of the add button and reused afterwards; its listener is set again
     * on every tap.
     */
    private StepFourAddTagDialog dialog;

    private List<ImpressionResponse> tagList = new ArrayList<>(); // 所有tag
    private List<ImpressionResponse> selectedTagList = new ArrayList<>(); // 已选tag

    private boolean needJump = false; // 是否需要跳转

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_four;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // -1 means no pet id was passed, which is the create case; the value picks the submit
        // label at the end of this method.
        int id = getIntent().getIntExtra("id", -1);
        tvSubmit = findViewById(R.id.tv_submit);
        needJump = getIntent().getBooleanExtra("needJump", false);
        tvCount = findViewById(R.id.tv_count);
        horizontalListView = findViewById(R.id.horizontalListview);
        flowTagLayout = findViewById(R.id.flow_tag);
        tagAdapter = new TagAdapter<>(getContext());
        tagSelectAdapter = new SelectTagAdapter<>(getContext());

        flowTagLayout.setAdapter(tagAdapter);
        horizontalListView.setAdapter(tagSelectAdapter);

        // tag监听
        flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // position indexes tagList, which matches what is shown because doSelectTag
                // reloads the adapter from tagList after every change. The tag is read and added
                // before it is removed, because the removal shifts every later position.
                if (!selectedTagList.contains(tagList.get(position))) {
                    selectedTagList.add(tagList.get(position));
                    tagList.remove(position);
                    doSelectTag();
                }
            }
        });

        // 已选
        tagSelectAdapter.setOnItemDeleteClickListener(new SelectTagAdapter.OnItemDeleteClickListener() {
            @Override
            public void onDelete(int index) {
                // The reverse move reads the chosen tag at index before removing it, then appends
                // it to the end of the pool, so a removed tag reappears last rather than in its
                // old place.
                tagList.add(selectedTagList.get(index));
                selectedTagList.remove(index);
                doSelectTag();
            }
        });
        findViewById(R.id.add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new StepFourAddTagDialog(getContext());
                }
                // The confirmed text goes to addImpression, which creates the tag on the server
                // and adds it to the selection.
                dialog.setOnClickListener(new StepFourAddTagDialog.onClickListener() {
                    @Override
                    public void onEnsure(String tag) {
                        addImpression(tag);
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener
                (getWindow().getDecorView()));

        // With a pet id the button shows the change label; otherwise it shows the first-time
        // submit label.
        tvSubmit.setText(id != -1 ? R.string.stepfour_submit_change : R.string.stepfour_submit);
    }

    /**
     * 选择tag 之后刷新
     */
    private void doSelectTag() {
        tagAdapter.clearAndAddAll(tagList);
        tagSelectAdapter.clearAndAddAll(selectedTagList);

        // Shows the selected count over the total of both lists. For example, 3 chosen and 7 left
        // in the pool pass 3 and 10 to the stepfour_count format.
        tvCount.setText(
                String.format(getResources().getString(R.string.stepfour_count),
                        selectedTagList.size(), selectedTagList.size() + tagList.size()));
    }

    @Override
    protected void loadData() {
        // This is the same "id" extra read in initView. With an id, the step indicator is hidden
        // and the pet's current tags are fetched alongside the full tag list.
        int id = getIntent().getIntExtra("id", -1);

        if (id != -1) {
            findViewById(R.id.ll_step).setVisibility(View.GONE);
            getMyPetPressions(id);
        }

        // This request and getMyPetPressions run at once and may finish in either order. Each
        // success handler therefore removes already-selected tags from tagList, and whichever
        // finishes second does the filtering that matters.
        showLoading("");
        NetSubscribe.getPetsImpression(new OnSuccessAndFaultSub<BaseResponse<List<ImpressionResponse>>>(
                new OnSuccessAndFaultListener<BaseResponse<List<ImpressionResponse>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<ImpressionResponse>> data) {
                        hideLoading();
                        // A null or empty list leaves the pool untouched; otherwise the pool is
                        // replaced, and every tag whose id matches a selected one is taken out.
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            tagList.clear();
                            tagList.addAll(data.getData());

                            for (int i = 0; i < tagList.size(); i++) {
                                for (Iterator iterator = selectedTagList.iterator(); iterator.hasNext(); ) {
                                    ImpressionResponse impressionResponse = (ImpressionResponse) iterator
                                            .next();

                                    // After a removal, i is stepped back so the loop's i++
                                    // revisits the same index, which now holds the next tag; break
                                    // ends the inner scan at the first match. For example, with
                                    // pool [A,B,C] and B selected: at i=1 B is removed, i drops to
                                    // 0 and rises back to 1, and C is checked next.
                                    if (impressionResponse.id == tagList.get(i).id) {
                                        tagList.remove(tagList.get(i));
                                        i--;
                                        break;
                                    }
                                }
                            }
                            // doSelectTag reloads this adapter again and also refreshes the
                            // selected list and the count.
                            tagAdapter.clearAndAddAll(tagList);
                            doSelectTag();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse baseResponse) {
                        hideLoading();
                        showWarning(baseResponse.getMsg());
                    }
                }));
    }

    /**
     * 添加tag
     */
    private void addImpression(String tag) {
        showLoading("");
        NetSubscribe.addPetsImpression(new AddPetsImpressionRequest(tag), new OnSuccessAndFaultSub<BaseResponse<ImpressionResponse>>(new OnSuccessAndFaultListener<BaseResponse<ImpressionResponse>>() {
            @Override
            public void onSuccess(BaseResponse<ImpressionResponse> data) {
                hideLoading();
                // The created tag shows up as selected only; the two lists stay exclusive.
                if (data != null && data.getData() != null) {
                    selectedTagList.add(data.getData());
                    doSelectTag();
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                hideLoading();
                showWarning(baseResponse.getMsg());
            }
        }));
    }

    /**
     * 提交宠物信息
     */
    private void doSubmit() {
        // A non-null AddPetRequest under "data" means the create flow. Its pet_impressions field
        // is overwritten with the ids of the chosen tags, in selection order.
        AddPetRequest data = (AddPetRequest) getIntent().getSerializableExtra("data");

        if (data != null) {
            data.pet_impressions = new ArrayList<>();
            for (ImpressionResponse impression : selectedTagList) {
                data.pet_impressions.add(impression.id);
            }

            showLoading("");
            NetSubscribe.addPets(data, new OnSuccessAndFaultSub<BaseResponse<PetModel>>(new OnSuccessAndFaultListener<BaseResponse<PetModel>>() {
                @Override
                public void onSuccess(BaseResponse<PetModel> data) {
                    hideLoading();
                    // Marks the user as logged in while keeping the stored profile-complete flag,
                    // which then picks the next screen.
                    LoginUtils.updateLoginState(true, LoginUtils.getUserComplete()); // 更新登陆状态

                    // An incomplete profile goes to UpdateUserInfoActivty with the created pet. A
                    // complete one goes to LoginActivity with success=true when needJump was
                    // passed, and otherwise to Router.goMainActivity.
                    if (data != null) {
                        if (!LoginUtils.getUserComplete()) {
                            Intent intent = new Intent(getContext(), UpdateUserInfoActivty.class);
                            intent.putExtra("pet_info", data.getData());
                            startActivity(intent);
                        } else {
                            if (needJump) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.putExtra("success", true);
                                startActivity(intent);
                            } else {
                                Router.goMainActivity(getContext(), 2, null);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(BaseResponse baseResponse) {
                    hideLoading();
                    showWarning(baseResponse.getMsg());
                }
            }));
        } else { // 修改
            // Edit flow: without an "id" extra nothing is sent. Otherwise the ids of every
            // selected tag are sent, and the screen closes on success.
            int id = getIntent().getIntExtra("id", -1);

            PetImpressionModifyModel modifyModel = new PetImpressionModifyModel();
            modifyModel.pet_impression_ids = new ArrayList<>();

            if (id != -1) {
                for (ImpressionResponse impression : selectedTagList) {
                    modifyModel.pet_impression_ids.add(impression.id);
                }
                showLoading("");
                NetSubscribe.modifyPetsImpression(id, modifyModel, new CallBackSub<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        hideLoading();
                        finish();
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

    /**
     * 获取我的印象
     */
    private void getMyPetPressions(int id) {
        showLoading("");
        NetSubscribe.getMyPetImpression(id, new CallBackSub<List<ImpressionResponse>>() {
            @Override
            public void onSuccess(List<ImpressionResponse> data) {
                hideLoading();
                // The pet's tags are appended to the selection, and matching ids are then removed
                // from the pool with the same step-back scan as in loadData. If the full tag list
                // has not arrived yet, tagList is still empty, and the loadData handler does the
                // filtering later.
                if (data != null && data.size() != 0) {
                    selectedTagList.addAll(data);

                    for (int i = 0; i < tagList.size(); i++) {
                        for (Iterator iterator = selectedTagList.iterator(); iterator.hasNext(); ) {
                            ImpressionResponse impressionResponse = (ImpressionResponse) iterator
                                    .next();

                            if (impressionResponse.id == tagList.get(i).id) {
                                tagList.remove(tagList.get(i));
                                i--;
                                break;
                            }
                        }
                    }
                    tagSelectAdapter.clearAndAddAll(selectedTagList);
                    doSelectTag();
                }
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                hideLoading();
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 判断窗口可见区域大小
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                // 获得屏幕高度
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

                int r_bottom = r.bottom;
            }
        };
    }
}
