/*
 * A Serializable holder for the login gateway's reply, which SplashActivity fills through JsonUtil
 * and passes to MainActivity as the serverInfo extra. It holds no logic beyond plain getters and
 * setters, and none of its fields has a checked range.
 */
package com.lorlevex.udwf.bean;

import java.io.Serializable;

public class GameServer implements Serializable {
    private String gsIp;
    private int gsState;
    private String gsId;
    private String gsKey;
    /**
     * SplashActivity treats zero as success; a field that is never set keeps Java's default of 0.
     */
    private int gsErr;
    private String gsMsg;
    /**
     * Stored as an int but read as a flag, which counts as on only when it equals 1.
     */
    private int gameTrack;
    private int appTrack;

    public String getGsIp() {
        return gsIp;
    }

    public void setGsIp(String gsIp) {
        this.gsIp = gsIp;
    }

    public int getGsState() {
        return gsState;
    }

    public void setGsState(int gsState) {
        this.gsState = gsState;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getGsKey() {
        return gsKey;
    }

    public void setGsKey(String gsKey) {
        this.gsKey = gsKey;
    }

    public int getGsErr() {
        return gsErr;
    }

    public void setGsErr(int gsErr) {
        this.gsErr = gsErr;
    }

    public String getGsMsg() {
        return gsMsg;
    }

    public void setGsMsg(String gsMsg) {
        this.gsMsg = gsMsg;
    }

    public int getGameTrack() {
        return gameTrack;
    }

    public void setGameTrack(int gameTrack) {
        this.gameTrack = gameTrack;
    }

    public int getAppTrack() {
        return appTrack;
    }

    public void setAppTrack(int appTrack) {
        this.appTrack = appTrack;
    }
}
