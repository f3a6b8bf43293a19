package com.umeng.socialize.bean;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) platforms: the ones the app
 * shares to and signs in with.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
