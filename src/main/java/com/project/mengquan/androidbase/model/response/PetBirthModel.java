/*
 * Birthday reminder for a pet; its Integer fields may be null.
 */
package com.project.mengquan.androidbase.model.response;

/**
 * 宠物生日提醒；moment_id 为生日动态
 */
public class PetBirthModel {
    public Integer id;
    public String avatar;
    public String text;
    public Integer moment_id;
}
