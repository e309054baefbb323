// Stand-in for Easemob (Hyphenate) IM SDK's com.hyphenate.chat.EMChatManager: no conversations are
// stored on this device, so there is nothing to load.
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
