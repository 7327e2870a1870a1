// Stand-in for the Hyphenate IM client: its core is native Android code that cannot load on the JVM
// and its chat cloud cannot be reached. Only the members the SDK calls; messages live in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE }

    public enum ChatType { Chat, GroupChat }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final Map<String, String> attributes = new HashMap<>();
    private final Type type;
    private final EMMessageBody body;
    private final String msgId = String.valueOf(ids.incrementAndGet());
    private final long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(filePath), to);
    }

    public Type getType() { return type; }

    public EMMessageBody getBody() { return body; }

    public ChatType getChatType() { return chatType; }

    public void setChatType(ChatType chatType) { this.chatType = chatType; }

    public String getFrom() { return from; }

    /** For tests building an incoming message. */
    public void setFrom(String from) { this.from = from; }

    public String getTo() { return to; }

    public long getMsgTime() { return msgTime; }

    public String getMsgId() { return msgId; }

    /** The group, or in a one-to-one chat the other party. */
    public String conversationId() {
        boolean own = Objects.equals(from, EMClient.getInstance().getCurrentUser());
        return chatType == ChatType.GroupChat || own ? to : from;
    }

    public void setAttribute(String key, String value) { attributes.put(key, value); }

    /** "" when the attribute was never set. */
    public String getStringAttribute(String key) {
        String v = attributes.get(key);
        return v == null ? "" : v;
    }

    public void setMessageStatusCallback(EMCallBack callback) { statusCallback = callback; }
}
