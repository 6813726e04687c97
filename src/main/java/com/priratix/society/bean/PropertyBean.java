/*
 * Holds one notice as four Strings: title, time added, content and id, each with a getter and
 * setter. VillageBean extends it unchanged, so any change here reshapes both.
 */
package com.priratix.society.bean;

/**
 * One property notice.
 */
public class PropertyBean {

    private String title;
    /**
     * Time added as raw text, unparsed.
     */
    private String add_time;
    private String content;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The prefix is fixed, so a VillageBean prints as PropertyBean{...}.
     */
    @Override
    public String toString() {
        return "PropertyBean{" +
                "title='" + title + '\'' +
                ", add_time='" + add_time + '\'' +
                ", content='" + content + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
