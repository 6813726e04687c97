package com.priratix.society.bean;

/**
 * One room application with its status.
 */
public class AuthorizationMessageBean {

    private String status;
    private String room_name;
    private String area_num;
    private String biotope_name;
    private String building_name;
    private String biotope_id;
    private String building_id;
    private String city;
    private String district;
    private String id;
    private String room_id;
    private String is_default;
    private String last_save_time;
    private String identity;
    private String phone;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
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

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setLast_save_time(String last_save_time) {
        this.last_save_time = last_save_time;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "AuthorizationMessageBean{" +
                "status='" + status + '\'' +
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
                '}';
    }
}
