/*
 * Holds a response made of an error code string and a list of AuthorizationListBean entries, with
 * plain accessors and a toString.
 */
package com.priratix.society.bean;

import java.util.List;

public class AuthorizationBean {

    /**
     * err_code
     * result : [{"accesstoken":"...","door_name":"...","clientid":"...","door_id":"...","net_num":"..."}]
     */

    private String err_code;
    /**
     * Stays null until set. toString prints the list using each entry's own toString.
     */
    private List<AuthorizationListBean> result;

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public List<AuthorizationListBean> getResult() {
        return result;
    }

    public void setResult(List<AuthorizationListBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "AuthorizationBean{" +
                "err_code='" + err_code + '\'' +
                ", result=" + result +
                '}';
    }
}
