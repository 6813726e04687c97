/*
 * Holds one room application with the applicant's name, phone, identity and avatar, the room's
 * location from city and district down to room, the biotope, building and room ids, a default flag
 * and a last save time, all as Strings. RefuseBean extends this class without adding anything, so
 * every field, accessor and the toString output here apply to refused applications too.
 */
package com.priratix.society.bean;

/**
 * One approved room application.
 */
public class PassBean {

    private String name;
    private String room_name;
    private String area_num;
    private String biotope_name;
    private String building_name;
    private String biotope_id;
    private String building_id;
    private String city;
    private String district;
    /**
     * Record id of the application, separate from room_id; both are Strings.
     */
    private String id;
    private String room_id;
    private String is_default;
    /**
     * Last save time as raw text; no parsing or ordering is done here.
     */
    private String last_save_time;
    /**
     * Identity kept as text; compare with equals on the expected constant.
     */
    private String identity;
    private String phone;
    /**
     * Avatar reference as text; unset it stays null.
     */
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    /**
     * area_num, biotope_id, building_id and is_default have setters but no getters, so once set
     * they can be read back only through toString.
     */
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

    public void setBiotope_id(String biotope_id) {
        this.biotope_id = biotope_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getLast_save_time() {
        return last_save_time;
    }

    public void setLast_save_time(String last_save_time) {
        this.last_save_time = last_save_time;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The prefix is fixed, so a RefuseBean also prints as PassBean{...}, and logs cannot tell a
     * refused entry from an approved one by this text alone.
     */
    @Override
    public String toString() {
        return "PassBean{" +
                "name='" + name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", area_num='" + area_num + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", building_name='" + building_name + '\'' +
                ", biotope_id='" + biotope_id + '\'' +
                ", building_id='" + building_id + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", id='" + id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", is_default='" + is_default + '\'' +
                ", last_save_time='" + last_save_time + '\'' +
                ", identity='" + identity + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
