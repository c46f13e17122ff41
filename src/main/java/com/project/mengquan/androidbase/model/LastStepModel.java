/*
 * Pairs a PetModel and a UserInfo set through the constructor. Both fields remain public and
 * reassignable.
 */
package com.project.mengquan.androidbase.model;

/**
 * 注册最后一步的卡片：宠物与主人，任一可为 null
 */
public class LastStepModel {
    public PetModel pet;
    public UserInfo user;

    public LastStepModel(PetModel pet, UserInfo user) {
        this.pet = pet;
        this.user = user;
    }
}
