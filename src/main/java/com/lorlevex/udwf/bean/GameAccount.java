/*
 * Holds the login result sent to the game: user id and token copied from a BwsAccount, plus flags
 * and tracking strings set afterwards through setters.
 */
package com.lorlevex.udwf.bean;

import com.lorlevex.sdk.data.BwsAccount;

/**
 * The account that MainActivity sends to the game as JSON after an SDK login.
 */
public class GameAccount {
    private String userId;
    private String token;
    private boolean shareEnable;
    private boolean jumpEnable;
    private String media;
    private String status;
    private String campaign;

    public GameAccount(BwsAccount account) {
        this.userId = account.getUserId();
        // Only user id and token come from the account; the booleans stay false and the strings
        // null until set, and Gson leaves null fields out of its JSON by default.
        this.token = account.getToken();
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

    public void setJumpEnable(boolean jumpEnable) {
        this.jumpEnable = jumpEnable;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
