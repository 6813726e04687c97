/*
 * Holds a rights reply: an error code and message and one nested result with name, phone, identity
 * and has_open. No setters exist at either level, so values arrive only by reflection and
 * otherwise stay null.
 */
package com.priratix.society.bean;

/**
 * Reply of UserRight; result is a single object.
 */
public class UserRightBean {

    private String err_code;
    private String err_msg;
    private ResultBean result;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * Returns the nested object or null; callers must check before reading its fields.
     */
    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "UserRightBean{" +
                "err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class ResultBean {

        private String name;
        private String phone;
        private String identity;
        /**
         * Kept as a String flag; compare with equals on the expected text, checking for null
         * first.
         */
        private String has_open;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdentity() {
            return identity;
        }

        public String getHas_open() {
            return has_open;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", identity='" + identity + '\'' +
                    '}';
        }
    }
}
