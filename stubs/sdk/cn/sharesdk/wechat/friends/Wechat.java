// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat: the platform's name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
