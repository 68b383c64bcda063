package com.belrarix.gpsdrivingroute.tracking.model;

/**
 * A friend of the current user. The full form comes with the friends list; the short form (facebook
 * id and name) with the friend names list.
 */
public class Friend {

    private String userId;
    private String facebookId;
    private String name;
    // 1: the friend lets the user track them
    private int trackingAllowed;
    // 1: the user lets the friend track them
    private int trackingPermission;

    public Friend(String userId, String facebookId, String name, int trackingAllowed, int trackingPermission) {
        this.userId = userId;
        this.facebookId = facebookId;
        this.name = name;
        this.trackingAllowed = trackingAllowed;
        this.trackingPermission = trackingPermission;
    }

    public Friend(String facebookId, String name) {
        this.facebookId = facebookId;
        this.name = name;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getName() {
        return name;
    }

    public int getTrackingAllowed() {
        return trackingAllowed;
    }

    public int getTrackingPermission() {
        return trackingPermission;
    }
}
