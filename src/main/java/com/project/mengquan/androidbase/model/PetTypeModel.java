/*
 * Holds a breed's id, display name and avatar string alongside prefix.
 */
package com.project.mengquan.androidbase.model;

/**
 * 宠物品种；prefix 为索引栏的首字母
 */
public class PetTypeModel {
    public int id;
    public String name;
    public String avatar;
    public String prefix;
}
