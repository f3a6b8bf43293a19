/*
 * Converts dp to whole pixels using the display metrics, dropping any fraction, and returns 15
 * when the context has no resources.
 */
package com.braderio.t9ikandian.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        if (context.getResources() == null) {
            return 15;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
