package com.project.mengquan.androidbase.model;

/**
 * Plain holder with no Serializable marker; PartyModel keeps a list of these.
 */
public class BannerModel {
    public int id;
    public String link;
    public String image;
}
