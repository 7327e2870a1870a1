// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMultiDeviceListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final List<EMMultiDeviceListener> multiDeviceListeners = new ArrayList<>();
    private EMOptions options;
    private String currentUser;

    public static EMClient getInstance() { return instance; }

    /** A process start: nothing is kept between starts, so every conversation and listener is dropped. */
    public void init(Context context, EMOptions options) {
        this.options = options;
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
        connectionListeners.clear();
        multiDeviceListeners.clear();
        currentUser = null;
    }

    public void setDebugMode(boolean debug) { }

    public EMChatManager chatManager() { return chatManager; }

    public EMGroupManager groupManager() { return groupManager; }

    /** Answers the callback at once: there is no server to ask. */
    public void login(String user, String password, EMCallBack callback) {
        currentUser = user;
        for (EMConnectionListener l : new ArrayList<>(connectionListeners)) l.onConnected();
        callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    String getCurrentUser() { return currentUser; }

    public void addConnectionListener(EMConnectionListener listener) { connectionListeners.add(listener); }

    public void addMultiDeviceListener(EMMultiDeviceListener listener) { multiDeviceListeners.add(listener); }
}
