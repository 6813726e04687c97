/*
 * Holds one region row, an id and a name, as RegionDao fills it; Serializable so instances can go
 * through Java serialization.
 */
package com.priratix.society.bean;

import java.io.Serializable;

/**
 * A province, city or district from region.db.
 */
public class RegionModel implements Serializable {

    /**
     * A long to match cursor.getLong in RegionDao; unset it is 0.
     */
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "RegionModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
