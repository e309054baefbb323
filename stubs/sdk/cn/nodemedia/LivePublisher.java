// Stand-in for NodeMediaClient's cn.nodemedia.LivePublisher (camera + RTMP publisher). No camera
// is opened and nothing is sent: it keeps its settings and reports the start (2000, 2001) and stop
// (2004) events to the delegate.
package cn.nodemedia;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Keeps each setting in a static field shared by all callers; report drops events while no
 * delegate is set.
 */
public class LivePublisher {
    private static LivePublisherDelegate delegate;
    private static GLSurfaceView previewView;
    private static int cameraId;
    private static boolean frontMirror;
    private static String publishUrl;
    private static boolean micEnabled = true;
    private static boolean camEnabled = true;
    private static boolean flashEnabled;
    private static boolean denoiseEnabled;
    private static int smoothSkinLevel;
    private static int videoOrientation;
    private static int cameraOrientation;
    private static int[] audioParam;
    private static int[] videoParam;

    public static void init(Context context) {
        publishUrl = null;
    }

    public static void setDelegate(LivePublisherDelegate d) {
        delegate = d;
    }

    public static void setAudioParam(int bitrate, int profile) {
        audioParam = new int[]{bitrate, profile};
    }

    public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
        videoParam = new int[]{width, height, fps, bitrate, profile};
    }

    public static void setDenoiseEnable(boolean enable) {
        denoiseEnabled = enable;
    }

    /** 0-5, 0 = off. */
    public static void setSmoothSkinLevel(int level) {
        smoothSkinLevel = level;
    }

    public static void startPreview(GLSurfaceView view, int camId, boolean mirror) {
        previewView = view;
        cameraId = camId;
        frontMirror = mirror;
    }

    public static void stopPreview() {
        previewView = null;
    }

    /**
     * Reports 2000 and then 2001 at once, on the caller's thread, for any url; the library
     * connects over the network first and may report a failure instead.
     */
    public static void startPublish(String url) {
        publishUrl = url;
        report(2000, "connecting");
        report(2001, "publishing");
    }

    public static void stopPublish() {
        if (publishUrl != null) {
            publishUrl = null;
            report(2004, "stopped");
        }
    }

    public static void setMicEnable(boolean enable) {
        micEnabled = enable;
    }

    public static void setCamEnable(boolean enable) {
        camEnabled = enable;
    }

    public static void switchCamera() {
        cameraId = cameraId == 0 ? 1 : 0;
        flashEnabled = false;
    }

    /** The flash state now: 1 on, 0 off. */
    public static int setFlashEnable(boolean enable) {
        flashEnabled = enable;
        return enable ? 1 : 0;
    }

    public static void setVideoOrientation(int orientation) {
        videoOrientation = orientation;
    }

    public static void setCameraOrientation(int rotation) {
        cameraOrientation = rotation;
    }

    private static void report(int event, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(event, msg);
        }
    }
}
