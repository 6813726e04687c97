/*
 * Holds one service item of a merchant, with title, content, price and url as read-only strings;
 * toString prints all four.
 */
package com.priratix.society.bean;

/**
 * One service item of a merchant.
 */
public class BussinessesDetailBean {

    private String title;
    private String content;
    private String price;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Price is text, so any sum over items needs parsing first.
     */
    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BussinessesDetailBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
