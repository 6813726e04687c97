/*
 * Holds a user name and password as plain Strings; without a toString override, printing it shows
 * the class name and hash, not the fields.
 */
package com.priratix.society.bean;

/**
 * Saved login of the user.
 */
public class UserBean {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
