/*
 * Plain holder for one region, linked upward by parent_code, with has_child marking whether it has
 * sub-regions.
 */
package com.project.mengquan.androidbase.model;

public class RegionModel {
    public String code;
    public String parent_code;
    public String name_cn;
    public String name_en;
    public String country;
    public String state;
    public String city;
    public boolean has_child;
}
