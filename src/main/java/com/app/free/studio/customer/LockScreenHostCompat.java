package com.app.free.studio.customer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same host as LockScreenHost, under its other name.
 */
public class LockScreenHostCompat extends LockScreenHost {
    /**
     * Layouts may name either class; this one adds no behaviour.
     */
    public LockScreenHostCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
