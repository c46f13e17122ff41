/*
 * Shows the child regions of the region code passed in the "code" extra and returns a leaf pick to
 * its caller under "value". Tapping a region with children opens another instance of this same
 * activity with that region's code, so each level is its own activity on the back stack. When a
 * deeper level finishes with RESULT_OK, onActivityResult forwards its value and finishes too, so a
 * leaf pick unwinds every open level in turn. Loaded regions go into locations in place, because
 * the adapter was built on that list.
 */
package com.project.mengquan.androidbase.view.activity.my.location;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.MyChooseLocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyChooseSubLocationActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<RegionModel> locations = new ArrayList<>();
    private CommonRecyclerAdapter adapter;

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_choose_location;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("设置地区");
        // The right title-bar view is made visible, but no label or click handler is set for it
        // here.
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        recyclerView = findViewById(com.project.mengquan.androidbase.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRecyclerAdapter(locations,new MyChooseLocationViewHolder(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Positions past the end of the region list are ignored.
                if (position < locations.size()) {
                    RegionModel model = locations.get(position);
                    // A region with children opens the next level, and a region without children
                    // is the final pick.
                    if (model.has_child) {
                        String code = locations.get(position).code;
                        Intent intent = new Intent(getContext(),MyChooseSubLocationActivity.class);
                        intent.putExtra("code",code);
                        startActivityForResult(intent,SUB_REQUEST_CODE);
                    } else {
                        // The leaf's name_cn is returned and this level closes.
                        String location = model.name_cn;
                        Intent intent = new Intent();
                        intent.putExtra("value",location);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }
            }
        });
    }

    @Override
    protected void loadData() {
        // code is the parent region from the opening intent, and getRegions returns its children.
        String code = getIntent().getStringExtra("code");
        // The loading indicator is hidden again on both success and failure.
        showLoading("");
        NetSubscribe.getRegions(code, new CallBackSub<List<RegionModel>>() {
            @Override
            public void onSuccess(List<RegionModel> regionModels) {
                hideLoading();
                // A null list leaves the current rows shown.
                if (regionModels != null) {
                    locations.clear();
                    locations.addAll(regionModels);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // The base class's failure handling runs first; this override only adds hiding the
                // indicator.
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    /**
     * Request code for the nested level; every instance uses the same value, as each level opens
     * the next with it.
     */
    private static int SUB_REQUEST_CODE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deeper level closed without a pick, such as with back, returns here without finishing
        // this level.
        if (resultCode == RESULT_OK && requestCode == SUB_REQUEST_CODE) {
            Intent intent = new Intent();
            intent.putExtra("value",data.getStringExtra("value"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected int getTopBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }
}
