/*
 * Holds the err_code string and the result list of repair records from a reply. Both stay null
 * until set, and toString prints them for logging.
 */
package com.priratix.society.holder;

import com.priratix.society.bean.MyRepairBean;

import java.util.List;

/**
 * Reply of repair_record.
 */
public class MyRepairInfo {

    private String err_code;
    private List<MyRepairBean> result;

    public String getErr_code() {
        return err_code;
    }

    public List<MyRepairBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "MyRepairInfo{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }
}
