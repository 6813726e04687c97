/*
 * Pairs a SystemBean with an AuthorizationMessageBean through plain getters and setters. Both
 * start null, and the getters return the same objects the setters received.
 */
package com.priratix.society.bean;

/**
 * Holds one SystemBean and one AuthorizationMessageBean.
 */
public class SystemBean2 {

    private SystemBean mSystemBean;
    private AuthorizationMessageBean mMessageBean;

    public SystemBean getSystemBean() {
        return mSystemBean;
    }

    public void setSystemBean(SystemBean systemBean) {
        mSystemBean = systemBean;
    }

    public AuthorizationMessageBean getMessageBean() {
        return mMessageBean;
    }

    public void setMessageBean(AuthorizationMessageBean messageBean) {
        mMessageBean = messageBean;
    }

    @Override
    public String toString() {
        // Each nested bean prints through its own toString, and an unset one prints as null.
        return "SystemBean2{" +
                "mSystemBean=" + mSystemBean +
                ", mMessageBean=" + mMessageBean +
                '}';
    }
}
