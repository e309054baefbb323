/*
 * Stand-in for AnimRFLinearLayoutManager of the pull-to-refresh list library com.sch.rfview (a
 * fork of AnimRefreshRecyclerView that no registry serves). Written from the app's calls: the
 * vertical LinearLayoutManager the app gives its AnimRFRecyclerView lists.
 */
package com.sch.rfview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class AnimRFLinearLayoutManager extends LinearLayoutManager {

    public AnimRFLinearLayoutManager(Context context) {
        super(context);
    }
}
