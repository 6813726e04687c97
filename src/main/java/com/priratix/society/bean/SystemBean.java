/*
 * Holds one system message: title, time added and content as Strings with an int id, each with a
 * getter and setter.
 */
package com.priratix.society.bean;

/**
 * One system message; the id is an int.
 */
public class SystemBean {

    private String title;
    private String add_time;
    /**
     * An int, unlike the String ids of most beans here, so an unset id reads as 0 and an id of 0
     * cannot be told apart from a missing one.
     */
    private int id;
    private String content;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SystemBean{" +
                "title='" + title + '\'' +
                ", add_time='" + add_time + '\'' +
                ", id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
