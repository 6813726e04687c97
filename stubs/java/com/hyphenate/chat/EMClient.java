// Stand-in for the Hyphenate (EaseMob) chat client: no chat server; login and logout always succeed.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login and logout answer on a background thread, as the SDK does. notifyConnected/notifyDisconnected
 * let a test play the server's connection events.
 */
public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** A new app process starts with a fresh client: no user, no listeners. */
    public void init(Context context, EMOptions options) {
        connectionListeners.clear();
        currentUser = null;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The password is never checked, whereas the Hyphenate SDK rejects a wrong one
                // through onError.
                currentUser = username;
                callback.onSuccess();
                notifyConnected();
            }
        }).start();
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }).start();
    }

    /**
     * Kept only in memory, so init in a new process makes this false; the SDK remembers a past
     * login across restarts.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Tells the connection listeners the client is connected (also done after each login). */
    public void notifyConnected() {
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
    }

    /** Tells the connection listeners the connection was lost, e.g. EMError.USER_LOGIN_ANOTHER_DEVICE. */
    public void notifyDisconnected(int error) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(error);
        }
    }
}
