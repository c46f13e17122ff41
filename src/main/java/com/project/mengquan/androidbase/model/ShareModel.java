package com.project.mengquan.androidbase.model;

import java.io.Serializable;

/**
 * 分享内容。type 与 id 由客户端填写（type 0 动态，1 文章），用于分享成功后上报；未填写时为 null。
 */
public class ShareModel implements Serializable {
    public String title;
    public String desc;
    public String icon;
    public String url;
    public Integer type;
    public Integer id;
}
