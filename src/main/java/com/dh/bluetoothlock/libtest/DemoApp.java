/*
 * Sets up the lock library once per process and keeps a few connection settings in private
 * SharedPreferences. The IP info and the lock IP are two keys in the same "ipname" file, while the
 * password has its own "pswName" file. Each getter returns a fixed default until its setter has
 * stored a value.
 */
package com.dh.bluetoothlock.libtest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dh.bluelock.pub.BlueLockPub;

public class DemoApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
    	//Initialize BLE.
		BlueLockPub.bleLockInit(this);
	}
	
    /**
     * commit() writes synchronously and blocks the caller until the value is stored, so a get that
     * follows sees the new value at once.
     */
    public static void setIPInfo(Context context, String ipinfo) {
        SharedPreferences sp = context.getSharedPreferences("ipname",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ipvalue", ipinfo);
        editor.commit();
    }
    
    public static void setPswInfo(Context context, String psw) {
        SharedPreferences sp = context.getSharedPreferences("pswName",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pswValue", psw);
        editor.commit();
    }
    
    /**
     * Returns the stored string as is, or the default when setIPInfo has never run.
     */
    public static String getIPInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipname",
                Context.MODE_PRIVATE);
        return preferences.getString("ipvalue",
                "192.168.0.1:60000:lockserver.example");
    } 
    
    public static String getPswInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pswName",
                Context.MODE_PRIVATE);
        return preferences.getString("pswValue",
                "12345678");        
    }
    
    public static void setLockIP(Context context, String ip) {
        SharedPreferences sp = context.getSharedPreferences("ipname",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lockIp", ip);
        editor.commit();
    }
    
    public static String getLockIP(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ipname",
                Context.MODE_PRIVATE);
        return preferences.getString("lockIp",
                "203.0.113.10");
    }
}
