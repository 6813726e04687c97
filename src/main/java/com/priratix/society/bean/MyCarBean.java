/*
 * Carries one car record as a plain mutable bean: a plate number, the area, biotope, building and
 * room it belongs to, and an owner name and phone, each held as a String with a getter and setter
 * pair. Nothing here validates or normalises values, and unset fields stay null.
 */
package com.priratix.society.bean;

/**
 * One car of the user.
 */
public class MyCarBean {

    private String plate_number;
    private String area_num;
    private String biotope_name;
    private String building_name;
    private String room_name;
    private String name;
    private String phone;
    /**
     * Record id kept as text, so it compares with equals rather than numerically, and an unset id
     * stays null, not zero.
     */
    private String id;

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null fields print inside quotes as the text null, e.g. plate_number='null', so a missing
     * value and the literal string null look alike in logs.
     */
    @Override
    public String toString() {
        return "MyCarBean{" +
                "plate_number='" + plate_number + '\'' +
                ", area_num='" + area_num + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", building_name='" + building_name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
