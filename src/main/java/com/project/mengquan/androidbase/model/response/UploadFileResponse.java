/*
 * Result of a file upload; duration is a string here, while the other media models hold it as an
 * int.
 */
package com.project.mengquan.androidbase.model.response;

public class UploadFileResponse {
    public int id;
    public int type;
    public String link;
    public String duration;
    public String thumbnail;
    public double width;
    public double height;
}
