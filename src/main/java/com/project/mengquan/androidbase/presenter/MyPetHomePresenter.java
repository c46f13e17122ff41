/*
 * Fetches the user's pets, a single pet and the unread message count through NetSubscribe and
 * passes each result to the attached view. Each success callback checks getView() first, because a
 * response can arrive after the view has gone. getPetInfo reads getView().getContext() when the
 * request starts, so unlike the other two calls it needs a view attached at the moment it is
 * called.
 */
package com.project.mengquan.androidbase.presenter;

import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.contract.MyPetHomeContract;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

import java.util.List;

public class MyPetHomePresenter extends BasePresenter<MyPetHomeContract.IView> implements MyPetHomeContract.IPresenter {
    public MyPetHomePresenter(MyPetHomeContract.IView view) {
        super(view);
    }

    @Override
    public void getMyPets() {
        NetSubscribe.getPets(new CallBackSub<List<PetModel>>() {
            @Override
            public void onSuccess(List<PetModel> pets) {
                if (null == getView()) return;

                getView().showPets(pets);
            }
        });
    }

    @Override
    public void getPetInfo(int petId) {
        // The context is taken now, not in the callback, so a null view at call time fails here
        // before any request is made.
        NetSubscribe.getPetInfo(petId, new CallBackSub<PetModel>(getView().getContext()) {
            @Override
            public void onSuccess(PetModel pet) {
                if (null == getView()) return;

                getView().showPet(pet);
            }
        });
    }

    @Override
    public void getMsgCount() {
        NetSubscribe.getMsgCenterNumber(new CallBackSub<MsgNumberResponse>() {
            @Override
            public void onSuccess(MsgNumberResponse data) {
                // A null body is skipped as well, since only total is shown.
                if (null == getView() || data == null) return;

                getView().showMsgNumber(data.total);
            }
        });
    }
}
