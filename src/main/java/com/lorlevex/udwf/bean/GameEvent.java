package com.lorlevex.udwf.bean;

/**
 * The game's custom event (t): name n and value v.
 */
public class GameEvent {
    private String n;
    private String v;

    public String getName() {
        return n;
    }

    public String getValue() {
        return v;
    }
}
