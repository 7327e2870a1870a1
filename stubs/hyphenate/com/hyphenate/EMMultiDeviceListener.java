// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate;

import java.util.List;

public interface EMMultiDeviceListener {
    void onContactEvent(int event, String target, String ext);

    void onGroupEvent(int event, String target, List<String> usernames);
}
