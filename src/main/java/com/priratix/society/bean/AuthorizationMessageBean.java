package com.priratix.society.bean;

/**
 * One room application with its status: the keys of PassBean plus status.
 */
public class AuthorizationMessageBean extends PassBean {

    /**
     * status is only written; there is no getter, so nothing here reads it back.
     */
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
