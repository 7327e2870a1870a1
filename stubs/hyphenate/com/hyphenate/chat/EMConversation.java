// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>(); // the stored history, oldest first
    private int firstInMemory; // messages from here on are held in memory
    int unread;

    synchronized void add(EMMessage message, boolean received) {
        messages.add(message);
        if (received) unread++;
    }

    public int getUnreadMsgCount() { return unread; }

    public synchronized int getAllMsgCount() { return messages.size(); }

    synchronized void keepNewestOnly() { firstInMemory = Math.max(0, messages.size() - 1); }

    /** The messages held in memory. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(firstInMemory, messages.size()));
    }

    /** Up to pageSize stored messages older than startMsgId, oldest first; they are then held in memory too. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) end = i;
        }
        int start = Math.max(0, end - pageSize);
        firstInMemory = Math.min(firstInMemory, start);
        return new ArrayList<>(messages.subList(start, end));
    }
}
