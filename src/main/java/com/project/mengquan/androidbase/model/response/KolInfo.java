package com.project.mengquan.androidbase.model.response;

/**
 * 达人信息
 */
public class KolInfo {
    /**
     * 1 = already a KOL
     */
    public int is_kol;
    public String status_text;
}
