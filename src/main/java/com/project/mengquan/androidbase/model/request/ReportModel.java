/*
 * Wraps a single int reason code set through the constructor.
 */
package com.project.mengquan.androidbase.model.request;

/**
 * 举报：type 为举报原因
 */
public class ReportModel {
    public int type;

    public ReportModel(int type) {
        this.type = type;
    }
}
