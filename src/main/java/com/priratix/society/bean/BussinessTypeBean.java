/*
 * Holds one merchant category: id, name, description and logo. Only id and name have getters;
 * description and logo have only setters.
 */
package com.priratix.society.bean;

/**
 * One merchant category.
 */
public class BussinessTypeBean {

    private String cat_id;
    private String cat_name;
    private String cat_desc;
    private String cat_logo;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCat_desc(String cat_desc) {
        this.cat_desc = cat_desc;
    }

    public void setCat_logo(String cat_logo) {
        this.cat_logo = cat_logo;
    }

    /**
     * The only way to read cat_desc and cat_logo back out of the bean.
     */
    @Override
    public String toString() {
        return "BussinessTypeBean{" +
                "cat_id='" + cat_id + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", cat_desc='" + cat_desc + '\'' +
                ", cat_logo='" + cat_logo + '\'' +
                '}';
    }
}
