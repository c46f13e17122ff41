/*
 * Second step of adding a pet: the user picks a pet kind from a hot grid, from a full
 * letter-grouped list or through a search screen, and AddPetStepThreeActivity is then opened. The
 * AddPetRequest received under the "data" extra is passed on with its kind_id set to the chosen
 * id. initView stacks three adapters in one RecyclerView: a one-row header, the hot grid and the
 * full list. loadData fetches the hot kinds first and only then the full list, because adapter
 * positions, the section decoration and the letter bar all count hotList as already filled. The
 * letter bar scrolls the list through indexHashMap.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.VCommonAdapter;
import com.project.mengquan.androidbase.common.recyclerview.PetTypeDecoration;
import com.project.mengquan.androidbase.common.widget.QuickSelectorBar;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.response.AllPetTypeResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.PetTypeHotHeaderViewHolder;
import com.project.mengquan.androidbase.view.viewholder.StepTwoHotViewHolder;
import com.project.mengquan.androidbase.view.viewholder.StepTwoPetTypeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddPetStepTwoActivity extends BaseActivity {
    private ImageView ivSearch;
    private LinearLayout llSearch;
    private RecyclerView recyclerView;
    private QuickSelectorBar quickSelectorBar;
    /**
     * Request code for the search screen; onActivityResult acts only on results carrying it.
     */
    private static final int SEARCH_REQUEST_CODE = 1;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private VCommonAdapter hotHeaderAdapter;
    private VCommonAdapter hotAdapter;
    private VCommonAdapter petTypeAdapter;
    /**
     * Holds a single placeholder object so the header adapter shows exactly one row.
     */
    private List<Object> hotHeaderList = new ArrayList<>();
    private List<PetTypeModel> hotList = new ArrayList<>();
    private List<PetTypeModel> petTypeList = new ArrayList<>();
    private PetTypeDecoration petTypeDecoration;
    private AddPetRequest addPetRequest;
    /**
     * Read from the "needJump" extra and passed unchanged to step three on every selection path.
     */
    private boolean needJump = false;
    /**
     * Maps a letter-bar letter to the adapter position of the first kind under it; it is replaced
     * on each getLetterList call.
     */
    private HashMap<String, Integer> indexHashMap = new HashMap<>();

    @Override
    protected void initView() {
        needJump = getIntent().getBooleanExtra("needJump", false);
        // Request carried over from the previous step; when it is null, selections show a warning
        // instead of moving on.
        addPetRequest = (AddPetRequest) getIntent().getSerializableExtra("data");
        quickSelectorBar = findViewById(R.id.quick_selector_bar);
        ivSearch = findViewById(R.id.iv_search);
        llSearch = findViewById(R.id.ll_search);
        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new VirtualLayoutManager(this, LinearLayoutManager.VERTICAL);

        delegateAdapter = new DelegateAdapter(layoutManager);
        // Four columns with auto expand off, so a short last row is not stretched to fill the
        // width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setAutoExpand(false);
        // The width left over after the x568 dimension is split over the three gaps between four
        // columns; if x568 resolves to 600px on a 1080px screen, each gap is 160px.
        int hGap = (int) ((QMUIDisplayHelper.getScreenWidth(this) - getResources().getDimensionPixelSize
                (R.dimen.x568)) / 3f);
        gridLayoutHelper.setHGap(hGap);
        gridLayoutHelper.setVGap(getResources().getDimensionPixelSize(R.dimen.x32));
        hotHeaderList.add(new Object());
        hotHeaderAdapter = new VCommonAdapter(hotHeaderList, new PetTypeHotHeaderViewHolder(this), 0,
                new LinearLayoutHelper());
        hotAdapter = new VCommonAdapter(hotList, new StepTwoHotViewHolder(this), 1, gridLayoutHelper);
        petTypeAdapter = new VCommonAdapter(petTypeList, new StepTwoPetTypeViewHolder(this), 2, new
                LinearLayoutHelper());

        // The order of addAdapter fixes positions: the header is at 0, hot items at
        // 1..hotList.size(), and the full list follows them. getLetterList and the decoration
        // start index rely on this order.
        delegateAdapter.addAdapter(hotHeaderAdapter);
        delegateAdapter.addAdapter(hotAdapter);
        delegateAdapter.addAdapter(petTypeAdapter);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Allows up to 20 recycled views of view type 0 in the shared pool.
        viewPool.setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        // position indexes petTypeList directly; the chosen id is written into the shared
        // addPetRequest before it goes into the intent.
        petTypeAdapter.setOnItemClickListenr(new VCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View itemView, int position) {
                Intent intent = new Intent(getContext(), AddPetStepThreeActivity.class);
                if (addPetRequest != null) {
                    addPetRequest.kind_id = petTypeList.get(position).id;
                    intent.putExtra("data", addPetRequest);
                    intent.putExtra("needJump", needJump);
                    startActivity(intent);
                } else {
                    showWarning("数据出错");
                }
            }
        });

        // Same flow as the full-list click, but position indexes hotList.
        hotAdapter.setOnItemClickListenr(new VCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View itemView, int position) {
                Intent intent = new Intent(getContext(), AddPetStepThreeActivity.class);
                if (addPetRequest != null) {
                    addPetRequest.kind_id = hotList.get(position).id;
                    intent.putExtra("data", addPetRequest);
                    intent.putExtra("needJump", needJump);
                    startActivity(intent);
                } else {
                    showWarning("数据出错");
                }
            }
        });
        // The header search text and the collapsed-bar icon open the same search screen.
        findViewById(R.id.ll_search_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        // Cross-fades the two search entries as the app bar collapses. verticalOffset runs from 0
        // down to minus the scroll range, so with a range of 200 and an offset of -50, alpha is
        // 0.25, the large search bar shows at 0.75 and the icon at 0.25.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = -verticalOffset / (appBarLayout.getTotalScrollRange() * 1.0f);
                llSearch.setAlpha(1 - alpha);
                ivSearch.setAlpha(alpha);
            }
        });
    }

    /**
     * Started for a result, so the chosen kind id comes back through onActivityResult.
     */
    private void goSearch() {
        Intent intent = new Intent(getContext(), AddPetStepTwoSearchActivity.class);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }


    @Override
    protected void loadData() {
        // Kind category passed to both requests; it defaults to 1 when the extra is absent.
        final int type = getIntent().getIntExtra("type", 1);
        showLoading("");
        NetSubscribe.getHotPetType(type, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<List<PetTypeModel>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PetTypeModel>> baseResponse) {
                hideLoading();
                // The full list is requested only after the hot list has arrived. Letter positions
                // and the decoration start index depend on hotList.size(). A null or empty hot
                // response leaves the hot list empty.
                if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().size() > 0) {
                    hotList.clear();
                    hotList.addAll(baseResponse.getData());
                    hotAdapter.notifyDataSetChanged();
                }
                getAllPet(type);
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                // On failure the full list is never requested, so the list and the letter bar are
                // never filled.
                showWarning(baseResponse.getMsg());
                hideLoading();
            }
        }));
    }

    private void getAllPet(int type) {
        // Shows the loader again because the hot-list callback hid it just before calling this.
        showLoading("");
        NetSubscribe.getAllPetType(type, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<List<AllPetTypeResponse>>>() {
            @Override
            public void onSuccess(BaseResponse<List<AllPetTypeResponse>> baseResponse) {
                hideLoading();
                // A null or empty response leaves the list, the decoration and the letter bar
                // untouched.
                if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().size() > 0) {
                    showAllPetType(baseResponse.getData());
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
     * Walks the flattened list and records a letter each time prefix differs from the last
     * recorded letter, so data must already be grouped by prefix for each letter to appear once.
     * "热" always comes first and maps to 0, the header. Example: with 8 hot items and kinds A, A,
     * B, A maps to 0+1+8=9 and B to 2+1+8=11.
     */
    private List<String> getLetterList(List<PetTypeModel> data) {
        indexHashMap = new HashMap<>();
        List<String> letters = new ArrayList<String>();
        letters.add("热");
        indexHashMap.put("热", 0);
        for (int i = 0; i < data.size(); i++) {
            PetTypeModel petType = data.get(i);
            if (letters.size() == 0 || !letters.get(letters.size() - 1).equals(petType.prefix)) {
                letters.add(String.valueOf(petType.prefix));
                // adapter position: skips the hot header and the hot items
                indexHashMap.put(String.valueOf(petType.prefix), i + 1 + hotList.size());
            }
        }
        return letters;
    }

    /**
     * Flattens the grouped responses, in response order, into petTypeList, then sets up the
     * decoration, the letter bar and its touch listener.
     */
    private void showAllPetType(List<AllPetTypeResponse> responses) {
        petTypeList.clear();
        for (AllPetTypeResponse typeResponse : responses) {
            petTypeList.addAll(typeResponse.data);
        }
        petTypeAdapter.notifyDataSetChanged();
        petTypeDecoration = new PetTypeDecoration();
        petTypeDecoration.setData(petTypeList);
        // Decoration indexes start after the header and the hot items, matching petTypeAdapter's
        // first adapter position.
        petTypeDecoration.setStartIndex(hotList.size() + 1);
        recyclerView.addItemDecoration(petTypeDecoration);
        quickSelectorBar.setData(getLetterList(petTypeList));
        quickSelectorBar.setVisibility(View.VISIBLE);
        quickSelectorBar.setOnTouchLitterChangedListener(new QuickSelectorBar.OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String s) {
                // Empty letters from the bar are ignored; any other letter is shown in a toast and
                // the list jumps to it.
                if (!TextUtils.isEmpty(s)) {
                    showLetterToast(s);
                    scrollToType(s);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the search screen counts. kindId falls back to -1 when the
        // reply has no "data" int extra, and that value is written into kind_id as is.
        if (resultCode == RESULT_OK && requestCode == SEARCH_REQUEST_CODE) {
            if (data != null) {
                int kindId = data.getIntExtra("data", -1);
                Intent intent = new Intent(getContext(), AddPetStepThreeActivity.class);
                intent.putExtra("needJump", needJump);
                if (addPetRequest != null) {
                    addPetRequest.kind_id = kindId;
                    intent.putExtra("data", addPetRequest);
                    startActivity(intent);
                } else {
                    showWarning("数据出错");
                }
            }
        }
    }

    /**
     * Brings the letter's first kind to the top of the list by scrolling with zero offset.
     */
    private void scrollToType(String letter) {
        if (indexHashMap != null) {
            int pos = indexHashMap.get(letter);
            if (pos != -1) {
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }
        }
    }

    /**
     * Built once on first use and then reused, so repeated letter touches update one toast's text
     * instead of creating a new toast each time.
     */
    private View toastView;
    private Toast toast;

    private void showLetterToast(String letter) {
        if (toast == null) {
            toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_letter, null);
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
        }
        TextView tvLetter = toastView.findViewById(R.id.tv_letter);
        tvLetter.setText(letter);
        toast.show();
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_two;
    }

    /**
     * No presenter; network calls go straight through NetSubscribe.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
