/*
 * Carries a list of impression ids as its only field.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

/**
 * 修改宠物印象的请求体
 */
public class PetImpressionModifyModel {
    public List<Integer> pet_impression_ids;
}
