/*
 * Pet data that is Serializable along with its nested Kind, holding profile fields, impressions,
 * share data and a selection flag. One constructor leaves every field at its default; the other
 * fills only url and name.
 */
package com.project.mengquan.androidbase.model;

import com.project.mengquan.androidbase.model.response.ImpressionResponse;

import java.io.Serializable;
import java.util.List;

/**
 *  @describe 宠物
 */
public class PetModel implements Serializable {
    public int age;
    public String avatar;
    public String birthday;
    public int gender;
    public int id;
    /**
     * Full impression objects, while pet_impression_ids holds them as one string.
     */
    public List<ImpressionResponse> impressions;
    public int master_id;
    public String name;
    public String no;
    public String qr_link;
    public ShareModel share;
    public Kind kind;
    public String url;
    public int type;

    public boolean isSelect;
    public int is_sterilization;
    public String pet_impression_ids;
    public int weight;
    public int kind_id;

    public PetModel() {
    }

    /**
     * Leaves numbers at 0 and other references null, so only url and name can be relied on.
     */
    public PetModel(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public static class Kind implements Serializable {
        public Integer id;
        public String name;
        public String avatar;
        public Integer type;
    }
}
