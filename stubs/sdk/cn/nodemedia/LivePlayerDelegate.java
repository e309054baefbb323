// Stand-in for NodeMediaClient's cn.nodemedia.LivePlayerDelegate: player events (1000 connecting,
// 1001 connected, 1002 connect failed, 1004 stopped, 1005 network error, 1104 video size "WxH").
package cn.nodemedia;

public interface LivePlayerDelegate {
    void onEventCallback(int event, String msg);
}
