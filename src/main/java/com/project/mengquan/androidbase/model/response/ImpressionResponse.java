/*
 * Id and name pair. name is the text that TagAdapter and SelectTagAdapter display.
 */
package com.project.mengquan.androidbase.model.response;

import java.io.Serializable;

/**
 * 宠物印象标签（随 PetModel 序列化传递）
 */
public class ImpressionResponse implements Serializable {
    public int id;
    public String name;
}
