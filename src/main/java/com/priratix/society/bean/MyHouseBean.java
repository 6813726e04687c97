/*
 * Describes one room the user is linked to: its location from city and district down to area,
 * building and room, the ids of the biotope, building and room, a default flag and a status. Every
 * field, ids and flags included, is a String with a getter and setter, and nothing here checks
 * that the names and ids agree with each other.
 */
package com.priratix.society.bean;

/**
 * One room of the user; status "0" pending, "1" approved.
 */
public class MyHouseBean {

    private String area_num;
    private String biotope_name;
    private String building_name;
    private String room_name;
    private String city;
    private String district;
    /**
     * Flag kept as text, so callers test it with equals on the exact string, and a null from an
     * unset field must be handled before comparing.
     */
    private String is_default;
    private String building_id;
    private String room_id;
    /**
     * Record id of this entry, held apart from room_id, building_id and biotope_id; the four are
     * separate fields and may hold different values.
     */
    private String id;
    private String biotope_id;
    /**
     * Compared as text: "1".equals(status) is safe on a null status, while status.equals("1")
     * throws NullPointerException.
     */
    private String status;

    public String getArea_num() {
        return area_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public String getBiotope_name() {
        return biotope_name;
    }

    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBiotope_id() {
        return biotope_id;
    }

    public void setBiotope_id(String biotope_id) {
        this.biotope_id = biotope_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints all twelve fields in declaration order.
     */
    @Override
    public String toString() {
        return "MyHouseBean{" +
                "area_num='" + area_num + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", building_name='" + building_name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", is_default='" + is_default + '\'' +
                ", building_id='" + building_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", id='" + id + '\'' +
                ", biotope_id='" + biotope_id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
