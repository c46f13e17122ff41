/*
 * One page of a paged list, plus its total and page numbers.
 */
package com.project.mengquan.androidbase.model.response;

import java.util.List;

/**
 * 分页数据：data 为当前页，total 为总条数，页码从 1 开始
 */
public class PagedResponse<T> {
    public List<T> data;
    public int total;
    public int last_page;
    public int current_page;
}
