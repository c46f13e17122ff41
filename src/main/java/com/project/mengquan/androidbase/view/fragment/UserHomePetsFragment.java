/*
 * Shows one user's pets in a list. initView builds the adapter over dataList, and load fetches the
 * pets with NetSubscribe.getOthersPets, refilling dataList in place and toggling the no-content
 * view. Tapping a row opens that pet's page by its id.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.SimpleBaseFragment;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.UserHomePetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的"宠物"页：该用户（参数 ARG_KEY_USER_ID）的宠物档案，点选打开宠物主页
 */
public class UserHomePetsFragment extends SimpleBaseFragment {
    private List<PetModel> dataList = new ArrayList<>();
    private CommonRecyclerAdapter<PetModel> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_home_pets;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRecyclerAdapter<>(dataList, new UserHomePetViewHolder(getContext()));
        // The position indexes dataList at tap time, so the id comes from the latest response.
        adapter.setOnItemClickListenr((view, position) -> Router.goOtherPetHome(getContext(), dataList.get(position).id));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void load() {
        // Missing arguments and a missing key both give -1; any value of 0 or more is used as the
        // user id.
        int id = getArguments() == null ? -1 : getArguments().getInt(UserHomeDynamicsFragment.ARG_KEY_USER_ID, -1);
        // Without a user id, the current user's pets are shown, as on the moments tab.
        NetSubscribe.getOthersPets(id < 0 ? AppConfigLib.getUserInfo().id : id, new CallBackSub<List<PetModel>>() {
            @Override
            public void onSuccess(List<PetModel> data) {
                // Replaces rather than appends: a reload shows only the latest response, and null
                // data leaves the list empty so llNoContent shows.
                dataList.clear();
                if (data != null) {
                    dataList.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // The response can arrive after the view is gone; in that case the empty-view
                // update is skipped.
                if (getView() != null) {
                    getView().findViewById(R.id.llNoContent).setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
