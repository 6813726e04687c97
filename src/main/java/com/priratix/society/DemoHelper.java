package com.priratix.society;

import android.content.Context;
import android.content.IntentFilter;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.priratix.society.receiver.CallReceiver;

/**
 * Hyphenate (环信) helper: starts the chat client, listens for incoming video calls and signs out.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private CallReceiver mCallReceiver;

    private DemoHelper() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Starts the chat client and registers CallReceiver for the incoming-call broadcast.
     */
    public void init(Context context) {
        // The client is started before callManager() is asked for the broadcast action.
        EMClient.getInstance().init(context, new EMOptions());
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // One CallReceiver is kept across init calls; each init registers it again with the given
        // context.
        if (mCallReceiver == null) {
            mCallReceiver = new CallReceiver();
        }
        context.registerReceiver(mCallReceiver, callFilter);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
