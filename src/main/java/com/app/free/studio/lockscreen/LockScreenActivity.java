package com.app.free.studio.lockscreen;

import android.app.Activity;
import android.os.Bundle;

import com.app.free.studio.photo.locker.R;

/**
 * The lock screen: its layout joins the password screen to the lock face.
 */
public class LockScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating this layout builds the host, which links the password screen to the lock face.
        setContentView(R.layout.lock_screen);
    }
}
