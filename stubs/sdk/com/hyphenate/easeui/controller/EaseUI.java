// Stand-in for EaseUI's com.hyphenate.easeui.controller.EaseUI: holds the message notifier.
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();

    public static EaseUI getInstance() {
        return instance;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
