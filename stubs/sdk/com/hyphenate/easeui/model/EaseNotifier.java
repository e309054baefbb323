// Stand-in for EaseUI's com.hyphenate.easeui.model.EaseNotifier: counts the new-message
// notifications shown; reset() clears the count (none are shown here, as no message arrives).
package com.hyphenate.easeui.model;

public class EaseNotifier {
    private int notifyNum;

    public synchronized void reset() {
        notifyNum = 0;
    }
}
