package com.project.mengquan.androidbase.model;

import java.io.Serializable;

/**
 * Plain holder; Serializable, as PartyModel keeps a list of these.
 */
public class BannerModel implements Serializable {
    public int id;
    public String link;
    public String image;
}
