/*
 * Data for one event: text, organiser, place, quota, times, counters, a single assets string, and
 * lists of links and banners. Link and BannerModel are both Serializable, so a PartyModel
 * serializes as a whole together with the moment that holds it. The favourite flag is kept apart
 * from the server fields. Link.sort is a string, so it sorts as text, not as a number.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.BannerModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, as the moments that carry it are. Times are kept as strings, not parsed dates.
 */
public class PartyModel implements Serializable {
    public int id;
    public String title;
    public String content;
    public int user_id;
    public String detail;
    public String initiator;
    public String location;
    /**
     * Kept separate from applicant_num, which counts sign-ups.
     */
    public int quota;
    public String cover;
    public String assets;
    public int hashtag_id;
    public String link;
    public String start_at;
    public String end_at;
    public String deadline;
    public int type;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public int collect_num;
    public int applicant_num;
    public int comments_count;
    public int view_count;
    public List<Link> links;
    public List<BannerModel> banners;

    public boolean is_favorite;

    public static class Link implements Serializable {
        public int id;
        public String sort;
        public String image;
        public String link;
    }
}
