package com.app.free.studio.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.icu.util.ULocale;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lock screen's settings, kept in the app's default SharedPreferences.
 */
public final class LockSettings {
    private static SharedPreferences prefs(Context context) {
        // Every read goes to the preferences afresh, so a changed setting shows on the next read.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * 1 is the PIN keypad (the default); any other type is the pattern.
     */
    public static int getPasswordType(Context context) {
        return getInt(context, "key_password_type", 1);
    }

    public static boolean isCustomKeypad(Context context) {
        return getBoolean(context, "key_custom_keypad", false);
    }

    public static boolean isVibrateEnabled(Context context) {
        // Vibration stays on unless the setting turns it off.
        return getBoolean(context, "key_vibrate", true);
    }

    /**
     * The keypad letters are Latin, so they are drawn only for a language written in Latin script.
     */
    public static boolean supportsLetters(Context context) {
        // Only the first of the user's locales decides.
        ULocale locale = ULocale.forLocale(context.getResources().getConfiguration().getLocales().get(0));
        // addLikelySubtags fills in a missing script, so a bare language such as "en" still yields
        // "Latn".
        return "Latn".equals(ULocale.addLikelySubtags(locale).getScript());
    }

    /**
     * The digits 0 to n-1 as strings, in a random order.
     */
    public static String[] randomDigits(int n) {
        List<String> digits = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            digits.add("" + i);
        }
        // The shuffle draws on a fresh random source each time, so every call gives a new order.
        // An n of 0 gives an empty array.
        Collections.shuffle(digits);
        return digits.toArray(new String[n]);
    }

    /**
     * Scales the bitmap to the given width, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            // For the same width, the given bitmap itself is returned, not a copy.
            return bitmap;
        }
        // Integer division truncates: 100x150 scaled to width 60 is 90 high, and 100x33 scaled to
        // width 50 is 16 high.
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
    }
}
