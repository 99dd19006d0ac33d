package android.support.v4.app;

import android.content.Context;

/**
 * The app's unit helper.
 */
public final class DisplayUnits {
    /**
     * Converts dp to whole pixels.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the truncating cast rounds to nearest: 11 dp at density 1.5 is 16.5
        // px, giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converts pixels to scaled pixels (sp), for setTextSize(COMPLEX_UNIT_SP, ...).
     */
    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the result is in sp, not dp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
