/*
 * Stores one phone-number and password pair in its own preferences file and reads it back. It
 * works through a lazily created singleton that keeps no state of its own. hasUserInfo tells
 * whether both parts are present.
 */
package com.priratix.society.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priratix.society.bean.UserBean;

/**
 * The phone number and password kept for the automatic login at start.
 */
public class UserManage {

    private static final String PREFS_NAME = "userInfo";
    private static final String KEY_USER_NAME = "USER_NAME";
    private static final String KEY_PASSWORD = "PASSWORD";

    private static UserManage instance;

    private UserManage() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UserManage getInstance() {
        if (instance == null) {
            instance = new UserManage();
        }
        return instance;
    }

    public void saveUserInfo(Context context, String userName, String password) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the pair is on disk when this returns; both keys go in
        // one edit.
        sp.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).commit();
    }

    public UserBean getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        UserBean userBean = new UserBean();
        // Unset keys come back as "", never null, so the bean's fields are always non-null.
        userBean.setUserName(sp.getString(KEY_USER_NAME, ""));
        userBean.setPassword(sp.getString(KEY_PASSWORD, ""));
        return userBean;
    }

    /**
     * True only when both the name and the password are stored.
     */
    public boolean hasUserInfo(Context context) {
        UserBean userBean = getUserInfo(context);
        return !TextUtils.isEmpty(userBean.getUserName()) && !TextUtils.isEmpty(userBean.getPassword());
    }
}
