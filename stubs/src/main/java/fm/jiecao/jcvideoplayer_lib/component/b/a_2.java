package fm.jiecao.jcvideoplayer_lib.component.b;

import android.content.Context;

/**
 * Stand-in for the phone's video player library (fm.jiecao.jcvideoplayer_lib, the app's own
 * build) player settings, under the names the app calls: the network state the app reports (P,
 * read back by eE) and whether the mobile-network warning is still due (A, read back by eF).
 */
public class a_2 {

    private static int networkState;
    private static boolean mobileWarning;

    public static void P(Context context, int state) {
        networkState = state;
    }

    public static int eE(Context context) {
        return networkState;
    }

    public static void A(Context context, boolean warn) {
        mobileWarning = warn;
    }

    public static boolean eF(Context context) {
        return mobileWarning;
    }
}
