/*
 * Wraps one group of PetTypeModel entries in its data list.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.PetTypeModel;

import java.util.List;

/**
 * 全部品种中的一组（同一首字母），各组按字母顺序返回
 */
public class AllPetTypeResponse {
    public List<PetTypeModel> data;
}
