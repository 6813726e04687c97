/*
 * Holds one booking as eighteen String fields with getter and setter pairs: when it was added and
 * the hoped-for time, a summary and content, its status and distance, the booking person's name
 * and phone, the address down to the room, the restaurant_name, logo and rid, and the is_evaluate
 * flag with evaluate_content. No field is parsed or checked here, so times, distance and flags
 * reach callers exactly as text.
 */
package com.priratix.society.bean;

/**
 * One booking with a merchant.
 */
public class MyOrderBean {

    /**
     * Both times are raw text; any format conversion or ordering happens outside this class.
     */
    private String add_time;
    private String hope_time;
    private String summary;
    private String content;
    private String status;
    /**
     * Kept as a String, so text order is not numeric order: "10".compareTo("9") is negative, so
     * sorting on this field puts 10 before 9 unless it is parsed first.
     */
    private String distance;
    private String appointmenter_name;
    private String appointmenter_phone;
    private String biotope_name;
    private String area_num;
    /**
     * Named building_num here, while MyHouseBean, MyCarBean and PassBean use building_name, so
     * mapping code must read the right key for each bean.
     */
    private String building_num;
    private String room_name;
    /**
     * Booking record id, held apart from rid, which is a separate value.
     */
    private String id;
    private String logo;
    private String restaurant_name;
    private String rid;
    /**
     * Flag held as text like status; test it with equals on the constant string so a null flag
     * does not throw.
     */
    private String is_evaluate;
    /**
     * Text of the evaluation, read alongside is_evaluate; unset it stays null.
     */
    private String evaluate_content;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getHope_time() {
        return hope_time;
    }

    public void setHope_time(String hope_time) {
        this.hope_time = hope_time;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAppointmenter_name() {
        return appointmenter_name;
    }

    public void setAppointmenter_name(String appointmenter_name) {
        this.appointmenter_name = appointmenter_name;
    }

    public String getAppointmenter_phone() {
        return appointmenter_phone;
    }

    public void setAppointmenter_phone(String appointmenter_phone) {
        this.appointmenter_phone = appointmenter_phone;
    }

    public String getBiotope_name() {
        return biotope_name;
    }

    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
    }

    public String getArea_num() {
        return area_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public String getBuilding_num() {
        return building_num;
    }

    public void setBuilding_num(String building_num) {
        this.building_num = building_num;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(String is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public void setEvaluate_content(String evaluate_content) {
        this.evaluate_content = evaluate_content;
    }

    /**
     * Includes the booking person's phone, so that value goes wherever this object's text is
     * logged.
     */
    @Override
    public String toString() {
        return "MyOrderBean{" +
                "add_time='" + add_time + '\'' +
                ", hope_time='" + hope_time + '\'' +
                ", summary='" + summary + '\'' +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", distance='" + distance + '\'' +
                ", appointmenter_name='" + appointmenter_name + '\'' +
                ", appointmenter_phone='" + appointmenter_phone + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", area_num='" + area_num + '\'' +
                ", building_num='" + building_num + '\'' +
                ", room_name='" + room_name + '\'' +
                ", id='" + id + '\'' +
                ", logo='" + logo + '\'' +
                ", restaurant_name='" + restaurant_name + '\'' +
                ", rid='" + rid + '\'' +
                ", is_evaluate='" + is_evaluate + '\'' +
                ", evaluate_content='" + evaluate_content + '\'' +
                '}';
    }
}
