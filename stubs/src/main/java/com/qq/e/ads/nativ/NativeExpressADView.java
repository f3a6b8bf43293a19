package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the phone's ad SDK (com.qq.e) view of one native ad. The stand-in
 * NativeExpressAD loads none, so no such view is made while the app runs.
 */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        requestLayout();
    }

    /** Releases the ad's resources (the stand-in holds none). */
    public void destroy() {
    }

    /** What an ad view shows. */
    public interface AdData {
        String getTitle();
    }
}
