package com.app.free.studio.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.app.free.studio.view.LockManagerView;
import com.app.free.studio.view.PasswordView;

/**
 * The lock screen's root: the lock face (LockManagerView) and the password screen (PasswordView)
 * over it. It hands the lock face to the password screen, and a tap on the face shows the password
 * screen again.
 */
public class LockScreenHost extends FrameLayout implements View.OnClickListener {
    private LockManagerView lockManager;
    private PasswordView passwordView;

    public LockScreenHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are found by type, not by position, so the layout may order them either
        // way. If one is absent, its field stays null and the calls below throw.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LockManagerView) {
                lockManager = (LockManagerView) child;
            } else if (child instanceof PasswordView) {
                passwordView = (PasswordView) child;
            }
        }
        // This runs once inflation has ended, so both children exist. The password screen is given
        // the lock face before any input can reach it.
        passwordView.setLockManager(lockManager);
        lockManager.setOnClickListener(this);
    }

    /**
     * Hides the password screen and shows the lock face; reason 1: the user cancelled.
     */
    public void dismiss(int reason) {
        // This reverses onClick. It always ends with only the lock face showing.
        passwordView.setVisibility(View.GONE);
        lockManager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A tap on the lock face swaps it for the password screen.
        lockManager.setVisibility(View.GONE);
        passwordView.setVisibility(View.VISIBLE);
    }
}
