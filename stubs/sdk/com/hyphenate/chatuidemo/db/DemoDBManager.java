// Stand-in for the Easemob IM demo's com.hyphenate.chatuidemo.db.DemoDBManager: the demo keeps a
// database of contacts per IM user; none is opened here, so closing has nothing to close.
package com.hyphenate.chatuidemo.db;

public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return instance;
    }

    public void closeDB() {
    }
}
