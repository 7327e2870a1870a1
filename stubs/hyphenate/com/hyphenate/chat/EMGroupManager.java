// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private final List<String> joined = new ArrayList<>();

    public void loadAllGroups() { }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) throw new HyphenateException("User is not logged in");
        if (!joined.contains(groupId)) joined.add(groupId);
    }
}
