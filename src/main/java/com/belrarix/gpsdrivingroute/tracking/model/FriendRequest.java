/*
 * Holds one request received by the current user, and only the sender's name is read back.
 */
package com.belrarix.gpsdrivingroute.tracking.model;

/**
 * A request a friend sent to the current user.
 */
public class FriendRequest {

    private String messageId;
    private String senderId;
    private String facebookId;
    private String senderName;
    // seconds since the epoch
    private long sendTime;
    private String contentType;

    /**
     * Stores every argument as given, with no checks.
     */
    public FriendRequest(String messageId, String senderId, String facebookId, String senderName, long sendTime, String contentType) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.facebookId = facebookId;
        this.senderName = senderName;
        this.sendTime = sendTime;
        this.contentType = contentType;
    }

    public String getSenderName() {
        return senderName;
    }
}
