package com.priratix.society.bean;

import com.google.gson.Gson;

/**
 * Common reply: err_code, err_msg and an optional result.
 */
public class RequestBean {

    private String err_code;
    private String err_msg;
    private String validate_code;
    /**
     * Kept as Object so that Gson also accepts an object or array here; getResult gives it as text.
     */
    private Object result;

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setValidate_code(String validate_code) {
        this.validate_code = validate_code;
    }

    /**
     * Returns null when there is no result and returns a string unchanged. Anything else is
     * written back out by Gson. Numbers read into Object become doubles, so a result of 5 comes
     * back as "5.0".
     */
    public String getResult() {
        if (result == null) {
            return null;
        }
        return result instanceof String ? (String) result : new Gson().toJson(result);
    }

    @Override
    public String toString() {
        return "RequestBean{" +
                "err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", validate_code='" + validate_code + '\'' +
                ", result=" + result +
                '}';
    }
}
