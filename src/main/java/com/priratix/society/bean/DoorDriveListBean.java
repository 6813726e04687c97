/*
 * Holds the door-lock reply: an error code and a list of locks, each a device id and a password,
 * all read-only strings. toString prints the whole reply, nesting each lock's own toString.
 */
package com.priratix.society.bean;

import java.util.List;

/**
 * Reply of getDeviceMac: the door locks of a community.
 */
public class DoorDriveListBean {

    private String err_code;
    private List<ResultBean> result;

    public String getErr_code() {
        return err_code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "DoorDriveListBean{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One lock entry; both values are strings as given, with no check on their form.
     */
    public static class ResultBean {

        private String device_id;
        private String password;

        public String getDevice_id() {
            return device_id;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "device_id='" + device_id + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }
}
