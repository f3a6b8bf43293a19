package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) share callbacks; see
 * ShareAction.share.
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);
}
