// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoTransferMessageAttachments = true;
    private boolean autoDownloadThumbnail = true;

    public boolean isAcceptInvitationAlways() { return acceptInvitationAlways; }

    public void setAcceptInvitationAlways(boolean value) { acceptInvitationAlways = value; }

    public boolean isAutoTransferMessageAttachments() { return autoTransferMessageAttachments; }

    public void setAutoTransferMessageAttachments(boolean value) { autoTransferMessageAttachments = value; }

    public boolean isAutoDownloadThumbnail() { return autoDownloadThumbnail; }

    public void setAutoDownloadThumbnail(boolean value) { autoDownloadThumbnail = value; }
}
