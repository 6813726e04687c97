/*
 * Wraps one preferences file, "config", for string, boolean and int values. It also builds the
 * daily request token that the fragments add to their URLs, and offers Base64 file encoding and a
 * mobile-number check. The getters and setters without a context use the one from UIUtils, so
 * UIUtils.init must have run first; the int and remove methods take a context instead.
 */
package com.priratix.society.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's flat preferences, the request token and small helpers.
 */
public class Utils {

    private static final String PREFS_NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when the key is unset.
     */
    public static String getValue(String key) {
        return getPrefs(UIUtils.getContext()).getString(key, "");
    }

    public static void putValue(String key, String value) {
        // commit is synchronous, so a getValue right after this sees the new value.
        getPrefs(UIUtils.getContext()).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getPrefs(UIUtils.getContext()).getBoolean(key, defValue);
    }

    public static void putBooleanValue(String key, boolean value) {
        getPrefs(UIUtils.getContext()).edit().putBoolean(key, value).commit();
    }

    public static int getIntValue(Context context, String key) {
        // Returns 0 when the key is unset.
        return getPrefs(context).getInt(key, 0);
    }

    public static void putIntValue(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void RemoveValue(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    /**
     * Shows a long toast; may be called from any thread.
     */
    public static void showLongToast(final Context context, final String msg) {
        // Routed through UIUtils.runOnUiThread, because a Toast must be shown on the main thread.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The token a request for this action carries: MD5 hex of the action name followed by today's
     * date as yyyyMMdd.
     */
    public static String getToken(String action) {
        // Uses the device's local date, so the token changes at local midnight and the client and
        // server must agree on the day.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((action + day).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0-255, and %02x pads each to two digits, so
                // the 16-byte digest becomes 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 exist on every Java platform, so this is not expected to happen; any
            // failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The file's bytes in Base64 (with line breaks).
     */
    public static String encodeBase64File(String path) throws Exception {
        // The whole file is read into memory before it is encoded.
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } finally {
            // Closed even when reading fails; the exception still goes to the caller.
            in.close();
        }
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobiles) {
        // The pattern is anchored to the whole string: a 1, then one of 3-9, then nine digits. For
        // example, 13000000000 passes and 12000000000 fails; a null argument throws.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
