/*
 * Holds the building-list reply: an error code and a list of buildings, each an id and a name.
 * Fields have getters only, and toString prints the whole reply, nesting each building's own
 * toString.
 */
package com.priratix.society.bean;

import java.util.List;

/**
 * Reply of getBuildingList.
 */
public class BuildingBean {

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
        return "BuildingBean{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One building; the id is a string like every other field here.
     */
    public static class ResultBean {

        private String id;
        private String building_name;

        public String getId() {
            return id;
        }

        public String getBuilding_name() {
            return building_name;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", building_name='" + building_name + '\'' +
                    '}';
        }
    }
}
