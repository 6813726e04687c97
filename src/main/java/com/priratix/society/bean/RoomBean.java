/*
 * Holds a room-list reply: an error code and message plus a list of rooms, each an id and
 * room_name. Without setters, the fields are filled only by reflection and otherwise stay null.
 */
package com.priratix.society.bean;

import java.util.List;

/**
 * Reply of getRoomList.
 */
public class RoomBean {

    private String err_code;
    private String err_msg;
    private List<ResultBean> result;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * Returns the held list itself, so changes made through it show in this bean; it is null when
     * never filled.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RoomBean{" +
                "err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class ResultBean {

        private String id;
        private String room_name;

        public String getId() {
            return id;
        }

        public String getRoom_name() {
            return room_name;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", room_name='" + room_name + '\'' +
                    '}';
        }
    }
}
