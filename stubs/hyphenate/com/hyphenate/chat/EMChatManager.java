// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    /** Keeps the message in its conversation and reports success through its status callback; with nobody logged in it fails there. */
    public void sendMessage(EMMessage message) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            if (message.statusCallback != null) message.statusCallback.onError(201, "User is not logged in");
            return;
        }
        conversationFor(message.conversationId()).add(message, false);
        if (message.statusCallback != null) message.statusCallback.onSuccess();
    }

    /** For tests: a message arriving from the chat cloud, handed to every registered listener. */
    public void receiveMessage(EMMessage message) {
        conversationFor(message.conversationId()).add(message, true);
        for (EMMessageListener l : new ArrayList<>(listeners)) l.onMessageReceived(Collections.singletonList(message));
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) { listeners.remove(listener); }

    public void markAllConversationsAsRead() {
        for (EMConversation c : conversations.values()) c.unread = 0;
    }

    /** As after a restart: each conversation holds only its newest message in memory. */
    public void loadAllConversations() {
        for (EMConversation c : conversations.values()) c.keepNewestOnly();
    }

    /** null while nothing was sent to or received from that id. */
    public EMConversation getConversation(String id) { return conversations.get(id); }

    private EMConversation conversationFor(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation());
        return c;
    }
}
