/*
 * Holds a device-address reply: an error code and one nested result holding biotope_name. With no
 * setters or constructor, its fields are filled only by reflection and otherwise stay null.
 */
package com.priratix.society.bean;

/**
 * Reply of getDeviceAddress; result is a single object.
 */
public class MacBean {

    private String err_code;
    private ResultBean result;

    public String getErr_code() {
        return err_code;
    }

    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "MacBean{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Nested result with the single biotope_name value, read through its getter.
     */
    public static class ResultBean {

        private String biotope_name;

        public String getBiotope_name() {
            return biotope_name;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "biotope_name='" + biotope_name + '\'' +
                    '}';
        }
    }
}
