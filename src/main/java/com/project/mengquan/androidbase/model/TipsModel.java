/*
 * Holds a title and content string plus a list of ArticleModel entries.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

/**
 * 宠物小贴士
 */
public class TipsModel {
    public String title;
    public String content;
    public List<ArticleModel> articles;
}
