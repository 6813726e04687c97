/*
 * Holds one resident of a room: name, identity label, record id, and where the room sits, given as
 * community, area, building and room names plus the room id. Every field is a string with a
 * setter, and all but room_id have getters. Setters store values as given, with no check that the
 * names and the id belong to the same room.
 */
package com.priratix.society.bean;

/**
 * One resident of a room; identity holds the label (业主/家属/租客).
 */
public class HouseUserBean {

    private String name;
    private String area_num;
    private String biotope_name;
    private String building_name;
    private String room_name;
    /**
     * Setter only; toString is the one place it is read.
     */
    private String room_id;
    private String id;
    /**
     * Plain text, so code that branches on it must compare the exact label string.
     */
    private String identity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Prints all eight fields in declaration order, room_id among them.
     */
    @Override
    public String toString() {
        return "HouseUserBean{" +
                "name='" + name + '\'' +
                ", area_num='" + area_num + '\'' +
                ", biotope_name='" + biotope_name + '\'' +
                ", building_name='" + building_name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", room_id='" + room_id + '\'' +
                ", id='" + id + '\'' +
                ", identity='" + identity + '\'' +
                '}';
    }
}
