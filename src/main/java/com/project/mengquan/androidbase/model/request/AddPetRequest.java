/*
 * Request body for adding a pet; boxed fields stay null when not set, and pet_impressions lists
 * impression ids.
 */
package com.project.mengquan.androidbase.model.request;

import java.io.Serializable;
import java.util.List;

public class AddPetRequest implements Serializable {
    public Integer kind_id;
    public String name;
    public String avatar;
    public String birthday;
    public Integer gender;
    public Integer is_sterilization;
    public Integer type;
    public List<Integer> pet_impressions;


}
