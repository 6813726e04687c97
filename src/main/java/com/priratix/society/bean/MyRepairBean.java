/*
 * Holds one repair request as five String fields: a theme, content, expected time, time added and
 * a repair image reference, each with a getter and setter and no checks.
 */
package com.priratix.society.bean;

/**
 * One repair request.
 */
public class MyRepairBean {

    private String theme;
    private String content;
    /**
     * Expected time held as raw text, unparsed.
     */
    private String expect_time;
    private String add_time;
    /**
     * A single String, so one image reference per request; an unset value stays null.
     */
    private String repair_img;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExpect_time() {
        return expect_time;
    }

    public void setExpect_time(String expect_time) {
        this.expect_time = expect_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRepair_img() {
        return repair_img;
    }

    public void setRepair_img(String repair_img) {
        this.repair_img = repair_img;
    }

    /**
     * Unset fields show as the quoted text null, e.g. repair_img='null'.
     */
    @Override
    public String toString() {
        return "MyRepairBean{" +
                "theme='" + theme + '\'' +
                ", content='" + content + '\'' +
                ", expect_time='" + expect_time + '\'' +
                ", add_time='" + add_time + '\'' +
                ", repair_img='" + repair_img + '\'' +
                '}';
    }
}
