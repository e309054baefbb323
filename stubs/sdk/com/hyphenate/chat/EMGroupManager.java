// Stand-in for Easemob (Hyphenate) IM SDK's com.hyphenate.chat.EMGroupManager: no groups are stored
// on this device, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
