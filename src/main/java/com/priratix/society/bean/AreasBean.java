/*
 * Holds the reply of the area-list request: an error code string and a list of areas, each an id
 * with its area number. All fields are private with getters only, and toString prints them,
 * showing the list through each ResultBean's toString.
 */
package com.priratix.society.bean;

import java.util.List;

/**
 * Reply of getStageList.
 */
public class AreasBean {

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
        return "AreasBean{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One area; id and area_num are read-only here, like the outer fields.
     */
    public static class ResultBean {

        private String id;
        private String area_num;

        public String getId() {
            return id;
        }

        public String getArea_num() {
            return area_num;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", area_num='" + area_num + '\'' +
                    '}';
        }
    }
}
