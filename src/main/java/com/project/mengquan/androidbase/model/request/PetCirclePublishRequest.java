/*
 * body reuses MomentsModel.CircleContent pieces. assets holds UploadFileResponse objects, so the
 * files must be uploaded before this request is filled. pets carries plain integer ids rather than
 * PetModel objects.
 */
package com.project.mengquan.androidbase.model.request;

import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;

import java.util.List;

/**
 * 发布动态：address 可为 null，pets 为所选宠物的 id，assets 为已上传的文件
 */
public class PetCirclePublishRequest {
    public List<MomentsModel.CircleContent> body;
    public List<UploadFileResponse> assets;
    public List<Integer> pets;
    public LocationModel address;
}
