/*
 * Converts dp to whole pixels at the display's density; for example, 10 dp at density 2.625 is
 * 26.25, rounded to 26.
 */
package com.pelvelio.firesocial.utils;

import android.content.Context;
import android.util.TypedValue;

public class GeneralUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
