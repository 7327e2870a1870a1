// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

/** Nothing is uploaded: the remote and thumbnail URLs are the local file path. */
public class EMImageMessageBody extends EMMessageBody {
    private final String localPath;

    public EMImageMessageBody(String localPath) { this.localPath = localPath; }

    public String thumbnailLocalPath() { return localPath; }

    public String getThumbnailUrl() { return localPath; }

    public String getRemoteUrl() { return localPath; }

    public String getThumbnailSecret() { return ""; }

    @Override
    public String toString() { return "image:" + localPath; }
}
