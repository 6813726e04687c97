/*
 * Holds one news item: title, time added and thumbnail as Strings and an int id, each with a
 * getter and setter.
 */
package com.priratix.society.bean;

/**
 * One hot news item; the id is an int.
 */
public class TopNewsBean {

    private String news_title;
    private String add_time;
    /**
     * One thumbnail reference as text; unset it stays null.
     */
    private String news_thumbs;
    /**
     * Primitive int, so it defaults to 0 when never set; 0 is indistinguishable from a missing id,
     * and toString prints it unquoted, e.g. id=0.
     */
    private int id;

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getNews_thumbs() {
        return news_thumbs;
    }

    public void setNews_thumbs(String news_thumbs) {
        this.news_thumbs = news_thumbs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TopNewsBean{" +
                "news_title='" + news_title + '\'' +
                ", add_time='" + add_time + '\'' +
                ", news_thumbs='" + news_thumbs + '\'' +
                ", id=" + id +
                '}';
    }
}
