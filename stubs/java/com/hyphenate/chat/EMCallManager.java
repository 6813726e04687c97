// Stand-in for the Hyphenate chat SDK's call manager: no audio/video, only the call's state.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.exceptions.EMNoActiveCallException;

/** An incoming call is announced by notifyIncomingCall (what the chat server would do). */
public class EMCallManager {

    public static final String INCOMING_CALL_ACTION = "com.hyphenate.action.incomingcall";

    private String callFrom;

    public String getIncomingCallBroadcastAction() {
        return INCOMING_CALL_ACTION;
    }

    /** Announces a call from the given user: the incoming-call broadcast with extras "from" and "type". */
    public synchronized void notifyIncomingCall(Context context, String from, String type) {
        callFrom = from;
        context.sendBroadcast(new Intent(INCOMING_CALL_ACTION).putExtra("from", from).putExtra("type", type));
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        if (callFrom == null) {
            throw new EMNoActiveCallException("no incoming call");
        }
    }

    public synchronized void rejectCall() throws EMNoActiveCallException {
        if (callFrom == null) {
            throw new EMNoActiveCallException("no incoming call");
        }
        callFrom = null;
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (callFrom == null) {
            throw new EMNoActiveCallException("no active call");
        }
        callFrom = null;
    }
}
