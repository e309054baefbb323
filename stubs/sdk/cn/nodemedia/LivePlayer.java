// Stand-in for NodeMediaClient's cn.nodemedia.LivePlayer (RTMP live player). No stream is fetched
// and nothing is drawn: it keeps its settings and reports the start (1000, 1001) and stop (1004)
// events to the delegate.
package cn.nodemedia;

import android.content.Context;
import android.view.SurfaceView;

public class LivePlayer {
    private static LivePlayerDelegate delegate;
    private static SurfaceView view;
    private static int bufferTime;
    private static int maxBufferTime;
    private static String playUrl;

    public static void init(Context context) {
        playUrl = null;
    }

    public static void setDelegate(LivePlayerDelegate d) {
        delegate = d;
    }

    public static void setUIVIew(SurfaceView surfaceView) {
        view = surfaceView;
    }

    public static void setBufferTime(int ms) {
        bufferTime = ms;
    }

    public static void setMaxBufferTime(int ms) {
        maxBufferTime = ms;
    }

    public static void startPlay(String url) {
        playUrl = url;
        report(1000, "connecting");
        report(1001, "connected");
    }

    public static void stopPlay() {
        if (playUrl != null) {
            playUrl = null;
            report(1004, "stopped");
        }
    }

    private static void report(int event, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(event, msg);
        }
    }
}
