/*
 * Holds a biotope_id and two space counts, totalspace and remainspace, all kept as Strings, so any
 * arithmetic on them needs parsing by the caller.
 */
package com.priratix.society.bean;

public class ParkingBean {

    private String biotope_id;
    private String totalspace;
    private String remainspace;

    /**
     * Leaves all three fields null. The other constructor sets them in the order id, total,
     * remaining.
     */
    public ParkingBean() {
    }

    public ParkingBean(String biotope_id, String totalspace, String remainspace) {
        this.biotope_id = biotope_id;
        this.totalspace = totalspace;
        this.remainspace = remainspace;
    }

    public String getBiotope_id() {
        return biotope_id;
    }

    public void setBiotope_id(String biotope_id) {
        this.biotope_id = biotope_id;
    }

    public String getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(String totalspace) {
        this.totalspace = totalspace;
    }

    public String getRemainspace() {
        return remainspace;
    }

    public void setRemainspace(String remainspace) {
        this.remainspace = remainspace;
    }


}
