/*
 * Test helpers that write settings to the default SharedPreferences, start LockScreenActivity
 * through its full lifecycle, find its host view, run delayed main-thread work and send single
 * touch events. Settings must be written before the activity is built, because the views read them
 * while they are created.
 */
package com.app.free.studio.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.free.studio.lockscreen.LockScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the lock screen as the app does, with settings given as key, value pairs.
 */
final class LockScreens {
    static Activity start(Object... settings) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Pairs alternate key, value; an odd count throws at settings[i + 1], and a value of any
        // type other than the four handled here fails the String cast.
        for (int i = 0; i < settings.length; i += 2) {
            String key = (String) settings[i];
            Object value = settings[i + 1];
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, (String) value);
            }
        }
        // commit writes synchronously, so the values are stored before the activity inflates its
        // views.
        editor.commit();
        // Entries from an earlier start in the same test stay stored, because only the given keys
        // are written.
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    /** The LockScreenHost: child 0 is the lock face, child 1 the password screen. */
    static ViewGroup host(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle(long millis) {
        // Advances the main looper's clock, running every posted task that falls due within the
        // given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event times are zero and the meta state is empty; this is enough for views that
        // only read the action and position.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
