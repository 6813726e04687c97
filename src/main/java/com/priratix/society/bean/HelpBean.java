/*
 * Holds one help entry as a title and an id, both strings with getters and setters, and prints
 * both in toString.
 */
package com.priratix.society.bean;

/**
 * One help title.
 */
public class HelpBean {

    private String title;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "HelpBean{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
