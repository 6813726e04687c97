/*
 * Holds one bill record as fourteen String fields: an id; biotope_name, area_num, building_name
 * and room_name; add_time; and money and usage fields such as total_money, property_fee and the
 * water and power values. Every field starts null and is set only through its setter. There is no
 * constructor with arguments and no calculation, so no figure is derived from the others here.
 */
package com.priratix.society.bean;

public class BillRecordBean {

    /**
     * Kept as text like every field here, so the class does no validation or number parsing.
     */
    private String id;
    private String biotope_name;
    private String area_num;
    private String building_name;
    private String room_name;
    private String add_time;
    /**
     * Stored as given and not computed from property_fee or the water and power amounts. A caller
     * that needs a sum must parse each String itself.
     */
    private String total_money;
    private String property_fee;
    /**
     * The water and power usage and rate values are separate Strings; a null or non-numeric value
     * passes through the getters unchanged.
     */
    private String water_consumption;
    private String water_rate;
    private String power_consumption;
    private String power_rate;
    /**
     * The two *_standaeds fields are plain Strings like the rest, and their accessors sit ahead of
     * the others.
     */
    private String water_fee_standaeds;
    private String power_fee_standaeds;

    public String getWater_fee_standaeds() {
        return water_fee_standaeds;
    }

    public void setWater_fee_standaeds(String water_fee_standaeds) {
        this.water_fee_standaeds = water_fee_standaeds;
    }

    public String getPower_fee_standaeds() {
        return power_fee_standaeds;
    }

    public void setPower_fee_standaeds(String power_fee_standaeds) {
        this.power_fee_standaeds = power_fee_standaeds;
    }

    public String getWater_consumption() {
        return water_consumption;
    }

    public void setWater_consumption(String water_consumption) {
        this.water_consumption = water_consumption;
    }

    public String getWater_rate() {
        return water_rate;
    }

    public void setWater_rate(String water_rate) {
        this.water_rate = water_rate;
    }

    public String getPower_consumption() {
        return power_consumption;
    }

    public void setPower_consumption(String power_consumption) {
        this.power_consumption = power_consumption;
    }

    public String getPower_rate() {
        return power_rate;
    }

    public void setPower_rate(String power_rate) {
        this.power_rate = power_rate;
    }

    public String getProperty_fee() {
        return property_fee;
    }

    public void setProperty_fee(String property_fee) {
        this.property_fee = property_fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    @Override
    public String toString() {
        // Every field is printed in quotes in declaration order, and a null field prints as
        // 'null'. For example, id "7" with nothing else set gives BillRecordBean{id='7',
        // biotope_name='null', ...}.
        return "BillRecordBean{" +
                "id='" + id + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", area_num='" + area_num + '\'' +
                ", building_name='" + building_name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", add_time='" + add_time + '\'' +
                ", total_money='" + total_money + '\'' +
                ", property_fee='" + property_fee + '\'' +
                ", water_consumption='" + water_consumption + '\'' +
                ", water_rate='" + water_rate + '\'' +
                ", power_consumption='" + power_consumption + '\'' +
                ", power_rate='" + power_rate + '\'' +
                ", water_fee_standaeds='" + water_fee_standaeds + '\'' +
                ", power_fee_standaeds='" + power_fee_standaeds + '\'' +
                '}';
    }
}
