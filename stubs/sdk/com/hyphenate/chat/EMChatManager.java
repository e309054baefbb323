// Stand-in for Easemob (Hyphenate) IM SDK's com.hyphenate.chat.EMChatManager: no IM server is
// reached; text messages sent to a user are kept in memory, one conversation per user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EMChatManager {
    private final HashMap<String, List<String>> conversations = new HashMap<>();

    public void loadAllConversations() {
    }

    /** Sends a text message to the user: it is added to the conversation with that user. */
    public synchronized void sendTextMessage(String toUser, String text) {
        List<String> messages = conversations.get(toUser);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(toUser, messages);
        }
        messages.add(text);
    }

    /** The messages of the conversation with the user, oldest first. */
    public synchronized List<String> getConversation(String user) {
        List<String> messages = conversations.get(user);
        return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
    }
}
