/*
 * System message data with type, text, links and an optional Invitation, which holds the invite's
 * ids and status together with the invitee and pet objects.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

public class MsgSysModel implements Serializable {
    public int type;
    public int system_type;
    public Invitation invitation;
    public String title;
    public String content;
    /**
     * Sits beside invitation, which carries its own id.
     */
    public int invitation_id;
    public String created;
    public String url;
    public String link;

    public static class Invitation implements Serializable {
        public int id;
        public int invitee_id;
        public int pet_id;
        public int status;
        public int creator_id;
        public UserInfo invitee;
        public PetModel pet;
    }
}
