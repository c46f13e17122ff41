/*
 * Carries only the new tag name, given through the constructor.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 新建宠物印象标签
 */
public class AddPetsImpressionRequest {
    public String name;

    public AddPetsImpressionRequest(String name) {
        this.name = name;
    }
}
