/*
 * Holds a version-check reply with an error code and an error message.
 */
package com.priratix.society.bean;

/**
 * Reply of appVersion.
 */
public class UpdateBean {

    private String err_code;
    /**
     * Never set: UpdatePrococol writes err_msg into err_code.
     */
    private String err_msg;

    public String getErr_code() {
        return err_code;
    }

    /**
     * The only setter, so err_code is the single field writable through this API; err_msg is
     * read-only here.
     */
    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                '}';
    }
}
