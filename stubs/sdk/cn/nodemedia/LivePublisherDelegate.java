// Stand-in for NodeMediaClient's cn.nodemedia.LivePublisherDelegate: publisher events (2000
// connecting, 2001 publishing, 2002 failed, 2004 stopped, 2005 network error...).
package cn.nodemedia;

public interface LivePublisherDelegate {
    void onEventCallback(int event, String msg);
}
