package com.qq.e.ads.nativ;

/**
 * Stand-in for the phone's ad SDK (com.qq.e) size of a native ad view (pixels or the
 * LayoutParams constants). No ad is served here, so nothing is sized by it.
 */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
