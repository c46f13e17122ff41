package com.project.mengquan.androidbase.model;

/**
 * 宠物健康记录
 */
public class PetHealthModel {
    public int id;
    public String title;
    public String desc;
    /**
     * 1 = done (接种过), 0 = not yet
     */
    public int status;
    /**
     * Day it was last done, null while status is 0.
     */
    public String date;
}
