/*
 * Holds one merchant: id, name, summary, logo, phone, address, shop image and distance, each a
 * plain string with a getter and a setter. Nothing is checked or converted, so a setter stores
 * exactly what it is given, including null, and toString prints all eight fields.
 */
package com.priratix.society.bean;

/**
 * One merchant; distance is display text.
 */
public class BussinessBean {

    private String id;
    private String restaurant_name;
    private String summary;
    /**
     * logo and shop_image are separate fields, so code that shows one does not get the other.
     */
    private String logo;
    private String phone;
    private String address;
    private String shop_image;
    /**
     * A string, so ordering merchants by it compares text, not numbers: "10" sorts before "9".
     */
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Prints fields in declaration order, with null fields shown as the word null.
     */
    @Override
    public String toString() {
        return "BussinessBean{" +
                "id='" + id + '\'' +
                ", restaurant_name='" + restaurant_name + '\'' +
                ", summary='" + summary + '\'' +
                ", logo='" + logo + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", shop_image='" + shop_image + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
