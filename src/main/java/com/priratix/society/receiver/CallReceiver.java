/*
 * Handles an incoming-call broadcast. When the user is logged in and
 * Utils.getBooleanValue("isSpeak", true) is true, it opens VideoCallActivity for the caller named
 * in the "from" extra, marked as an incoming call.
 */
package com.priratix.society.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.priratix.society.DemoHelper;
import com.priratix.society.activity.VideoCallActivity;
import com.priratix.society.utils.Utils;

/**
 * 自定义接收器
 * 
 */
public class CallReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("CallReceiver","**************isLoggedIn");
		if (DemoHelper.getInstance().isLoggedIn()) {
	        	String from = intent.getStringExtra("from");
	            intent.getStringExtra("type");
                Log.e("CallReceiver","**************from"+ Utils.getBooleanValue("isSpeak",true));
            Utils.getValue("open");
            Log.e("CallReceiver","**************from"+from);
	            //跳转到通话页面
	            if(Utils.getBooleanValue("isSpeak",true)) {
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                    // Activity; without it startActivity throws.
                    context.startActivity(new Intent(context, VideoCallActivity.class).putExtra("username", from)
							.putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    Log.e("CallReceiver","**************from跳转");
                }

	    }
	}

}
