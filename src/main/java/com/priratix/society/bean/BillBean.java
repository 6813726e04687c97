/*
 * Holds a bill reply: an error code, the unpaid total as a string, and a list of bills. Each bill
 * gives the community, area, building and room names, the billing time, the total and property
 * fee, and water and power use with their fee standards, all as strings. The outer total and list
 * have setters, so code can replace them after the bean is filled; the bill fields have only
 * getters.
 */
package com.priratix.society.bean;

import java.util.List;

/**
 * Reply of payment: the unpaid total and the unpaid bills.
 */
public class BillBean {

    /**
     * Has no setter, unlike the two fields below it.
     */
    private String err_code;
    /**
     * Kept as text; any arithmetic on it needs parsing first, and a value that is not a number
     * would fail there.
     */
    private String unpaid_expenses;
    /**
     * Null when the reply has no list; getResult returns this list itself, so callers that change
     * it change the bean.
     */
    private List<ResultBean> result;

    public String getErr_code() {
        return err_code;
    }

    public String getUnpaid_expenses() {
        return unpaid_expenses;
    }

    public void setUnpaid_expenses(String unpaid_expenses) {
        this.unpaid_expenses = unpaid_expenses;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BillBean{" +
                "err_code='" + err_code + '\'' +
                ", unpaid_expenses='" + unpaid_expenses + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One bill line for a room. Nothing here ties total_money to the fees or usages; the bean only
     * carries what it was given.
     */
    public static class ResultBean {

        private String id;
        private String biotope_name;
        private String area_num;
        private String building_name;
        private String room_name;
        private String bill_time;
        private String total_money;
        private String property_fee;
        /**
         * Water use and its fee standard come as separate strings, and the power fields below
         * follow the same pairing.
         */
        private String water_consumption;
        private String water_fee_standards;
        private String power_consumption;
        private String power_fee_standards;

        public String getId() {
            return id;
        }

        public String getBiotope_name() {
            return biotope_name;
        }

        public String getArea_num() {
            return area_num;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getBill_time() {
            return bill_time;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getProperty_fee() {
            return property_fee;
        }

        public String getWater_consumption() {
            return water_consumption;
        }

        public String getWater_fee_standards() {
            return water_fee_standards;
        }

        public String getPower_consumption() {
            return power_consumption;
        }

        public String getPower_fee_standards() {
            return power_fee_standards;
        }

        /**
         * Lists all twelve fields in declaration order.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", biotope_name='" + biotope_name + '\'' +
                    ", area_num='" + area_num + '\'' +
                    ", building_name='" + building_name + '\'' +
                    ", room_name='" + room_name + '\'' +
                    ", bill_time='" + bill_time + '\'' +
                    ", total_money='" + total_money + '\'' +
                    ", property_fee='" + property_fee + '\'' +
                    ", water_consumption='" + water_consumption + '\'' +
                    ", water_fee_standards='" + water_fee_standards + '\'' +
                    ", power_consumption='" + power_consumption + '\'' +
                    ", power_fee_standards='" + power_fee_standards + '\'' +
                    '}';
        }
    }
}
