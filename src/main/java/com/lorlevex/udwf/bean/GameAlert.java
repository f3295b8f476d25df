/*
 * Title and content are filled by JSON parsing; only title has a setter.
 */
package com.lorlevex.udwf.bean;

/**
 * The game's alert (a).
 */
public class GameAlert {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
}
