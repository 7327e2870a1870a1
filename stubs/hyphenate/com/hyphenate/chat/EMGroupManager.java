// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
    private final Map<String, Set<String>> members = new HashMap<>(); // the chat cloud's groups: id → users

    public void loadAllGroups() { }

    /** The logged-in user becomes a member of the group. */
    public synchronized void joinGroup(String groupId) throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) throw new HyphenateException("User is not logged in");
        members.computeIfAbsent(groupId, k -> new HashSet<>()).add(user);
    }

    /** For the game-platform server stand-in, which tells the SDK whether a player is in the group. */
    public synchronized boolean isMember(String groupId, String user) {
        return members.getOrDefault(groupId, new HashSet<>()).contains(user);
    }
}
