/*
 * Holds one community: id, name and address. id and name have getters and setters, but the address
 * has only a setter, so it is read back only through toString.
 */
package com.priratix.society.bean;

/**
 * One community (小区).
 */
public class CellListBean {

    private String id;
    private String name;
    private String biotope_address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBiotope_address(String biotope_address) {
        this.biotope_address = biotope_address;
    }

    /**
     * Prints all three fields, the address included.
     */
    @Override
    public String toString() {
        return "CellListBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", biotope_address='" + biotope_address + '\'' +
                '}';
    }
}
