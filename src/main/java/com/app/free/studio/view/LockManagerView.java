package com.app.free.studio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lock face, and the controller that ends the lock screen.
 */
public class LockManagerView extends TextView {
    /**
     * This is the action the emergency dialer answers, and the tests check that it is started.
     */
    public static final String ACTION_EMERGENCY_DIAL = "com.android.phone.EmergencyDialer.DIAL";

    public LockManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the lock screen, reporting it unlocked.
     */
    public void unlock() {
        // The view must sit directly in an Activity context; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) getContext();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Closes the lock screen and then opens the app with this package name; null opens none.
     */
    public void unlockWith(String packageName) {
        if (packageName != null) {
            // There is no launch intent for a package that is absent or has no launcher activity.
            // In that case only the unlock follows.
            Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                getContext().startActivity(launch);
            }
        }
        // The lock screen closes whether or not the app could be opened.
        unlock();
    }

    /**
     * Closes the lock screen without reporting it unlocked.
     */
    public void exit() {
        ((Activity) getContext()).finish();
    }

    /**
     * Opens the emergency dialer over the lock screen when show is true.
     */
    public void showEmergency(boolean show) {
        if (show) {
            // NEW_TASK starts the dialer in its own task.
            getContext().startActivity(new Intent(ACTION_EMERGENCY_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
