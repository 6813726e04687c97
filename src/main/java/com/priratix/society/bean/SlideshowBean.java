/*
 * Holds one banner entry as four Strings: an id, image, link and name. Only image and link have
 * both a getter and setter; ad_id can only be set, and ad_name can only be read.
 */
package com.priratix.society.bean;

/**
 * One banner ad.
 */
public class SlideshowBean {

    private String ad_id;
    private String ad_image;
    private String ad_link;
    /**
     * Not parsed by SlideshowProtocol, so it stays null.
     */
    private String ad_name;

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getAd_name() {
        return ad_name;
    }

    /**
     * The only place ad_id can be read back, since it has no getter.
     */
    @Override
    public String toString() {
        return "SlideshowBean{" +
                "ad_id='" + ad_id + '\'' +
                ", ad_image='" + ad_image + '\'' +
                ", ad_link='" + ad_link + '\'' +
                ", ad_name='" + ad_name + '\'' +
                '}';
    }
}
