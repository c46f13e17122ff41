/*
 * Declares a view and presenter pair. The presenter asks for the pet list, one pet by id and a
 * message count, and the view receives each of these through its own method.
 */
package com.project.mengquan.androidbase.contract;

import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.IBaseView;
import com.project.mengquan.androidbase.model.PetModel;

import java.util.List;

/**
 * 我的宠物主页
 */
public interface MyPetHomeContract {

    interface IView extends IBaseView {
        void showPets(List<PetModel> pets);

        void showPet(PetModel pet);

        void showMsgNumber(int number);
    }

    interface IPresenter extends IBasePresenter {
        void getMyPets();

        void getPetInfo(int petId);

        void getMsgCount();
    }
}
