package com.lorlevex.udwf.bean;

/**
 * The game's custom event (t): name n and value v.
 */
public class GameE {
    private String n;
    private String v;

    public String getN() {
        return n;
    }

    public String getV() {
        return v;
    }
}
