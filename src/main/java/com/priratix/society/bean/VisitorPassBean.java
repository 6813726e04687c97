/*
 * Holds a visitor pass as three Strings (location, date and tempCode), each null until its setter
 * is called. There is no constructor with arguments and no toString.
 */
package com.priratix.society.bean;

public class VisitorPassBean
{



    private String location;//小区名字
    private String date;//时间
    private String tempCode;//码

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTempCode() {
        return tempCode;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
