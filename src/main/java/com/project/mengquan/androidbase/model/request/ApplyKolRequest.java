package com.project.mengquan.androidbase.model.request;

/**
 * 申请达人
 */
public class ApplyKolRequest {
}
