/*
 * Holds one complaint as five Strings: title, content, time added, address and an image reference,
 * each with a getter and setter and no validation.
 */
package com.priratix.society.bean;

/**
 * One complaint; thumbs is a single image path.
 */
public class ReportBean {

    private String title;
    private String content;
    /**
     * Raw text time, not parsed here.
     */
    private String add_time;
    /**
     * Address as one free-text String; it is not split into parts here.
     */
    private String address;
    /**
     * Unset it stays null, so callers loading the image must check for null first.
     */
    private String thumbs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    /**
     * Nulls print as the quoted text null, e.g. thumbs='null'.
     */
    @Override
    public String toString() {
        return "ReportBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", add_time='" + add_time + '\'' +
                ", address='" + address + '\'' +
                ", thumbs='" + thumbs + '\'' +
                '}';
    }
}
