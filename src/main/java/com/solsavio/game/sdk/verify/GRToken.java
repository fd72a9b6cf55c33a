/*
 * Carries the outcome of a login. The no-arg and message constructors create a failure, and the
 * full constructor sets suc to true and stores the user, token and verification fields. Setters
 * let later code change the success flag and some fields after construction.
 */
package com.solsavio.game.sdk.verify;

/**
 * The platform's answer to a login: only the full constructor, used for a verified token, makes it a success.
 */
public class GRToken {

    /**
     * False unless the full constructor or setSuc sets it.
     */
    private boolean suc;
    private String msg;
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String channelID;
    private int check_verified;
    private int verified_pop;

    /**
     * A failure with no message. Every other field is left at 0 or null.
     */
    public GRToken() {
        this.suc = false;
    }

    /**
     * A failure that carries a message, which getMsg returns. The user and token fields stay at 0
     * or null.
     */
    public GRToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    /**
     * Sets suc to true and copies each argument unchanged. Nothing here checks for null or empty
     * values.
     */
    public GRToken(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension,
                   String channelID, int check_verified, int verified_pop) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.channelID = channelID;
        this.check_verified = check_verified;
        this.verified_pop = verified_pop;
    }

    public boolean isSuc() {
        return suc;
    }

    /**
     * Can turn a token built as a failure into a success, or the reverse, without changing any
     * other field.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    /**
     * Non-null only when the message constructor was used.
     */
    public String getMsg() {
        return msg;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getVerified_pop() {
        return verified_pop;
    }
}
