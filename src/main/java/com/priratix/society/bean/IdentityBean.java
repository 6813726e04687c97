/*
 * Holds an error code and an is_owner value, both Strings that stay null until set, plus a
 * toString that prints both in quotes, with null shown as 'null'.
 */
package com.priratix.society.bean;

public class IdentityBean {

    private String err_code;
    private String is_owner;

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(String is_owner) {
        this.is_owner = is_owner;
    }

    @Override
    public String toString() {
        return "IdentityBean{" +
                "err_code='" + err_code + '\'' +
                ", is_owner='" + is_owner + '\'' +
                '}';
    }
}
