package com.priratix.society.bean;

/**
 * Holds one SystemBean and one AuthorizationMessageBean, despite the List in the field names.
 */
public class SystemBean2 {

    /**
     * A single object, not a collection.
     */
    private SystemBean mSystemBeanList;
    private AuthorizationMessageBean mMessageBeanList;

    public SystemBean getSystemBeanList() {
        return mSystemBeanList;
    }

    public void setSystemBeanList(SystemBean systemBeanList) {
        mSystemBeanList = systemBeanList;
    }

    public AuthorizationMessageBean getMessageBeanList() {
        return mMessageBeanList;
    }

    public void setMessageBeanList(AuthorizationMessageBean messageBeanList) {
        mMessageBeanList = messageBeanList;
    }

    @Override
    public String toString() {
        return "SystemBean2{" +
                "mSystemBeanList=" + mSystemBeanList +
                ", mMessageBeanList=" + mMessageBeanList +
                '}';
    }
}
