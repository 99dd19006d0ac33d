/*
 * Robolectric tests of the pattern mode of the password screen. Touches are sent to the password
 * screen, with each cell centre turned into its coordinates from the window positions of the grid
 * and the screen. The dots are checked by rendering the grid view and reading the centre pixel of
 * a cell, and looper idling stands in for the delayed clearing and unlocking.
 */
package com.app.free.studio.view;

import static com.app.free.studio.view.LockScreens.host;
import static com.app.free.studio.view.LockScreens.idle;
import static com.app.free.studio.view.LockScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.app.free.studio.photo.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternTest {
    /**
     * The path colour of a Wrong pattern and the colour of an untaken dot, as LockPatternView
     * draws them.
     */
    private static final int WRONG = 0xffff4444, DOT = 0x99ffffff;
    private Activity activity;
    private View passwordView, patternView, wrongText;

    private void start(Object... settings) {
        activity = LockScreens.start(settings);
        passwordView = host(activity).getChildAt(1);
        patternView = activity.findViewById(R.id.lock_pattern_view);
        wrongText = activity.findViewById(R.id.pattern_wrong_text);
    }

    /** Touches the centre of a cell (row * 3 + column), in the password screen's coordinates. */
    private void touchCell(int action, int cell) {
        int[] grid = new int[2], screen = new int[2];
        patternView.getLocationInWindow(grid);
        passwordView.getLocationInWindow(screen);
        float w = patternView.getWidth() / 3f, h = patternView.getHeight() / 3f;
        // The offset between the grid's and the screen's window positions moves the cell centre
        // into the screen's coordinates, the coordinates the event is dispatched in.
        touch(passwordView, action, grid[0] - screen[0] + (cell % 3 + 0.5f) * w, grid[1] - screen[1] + (cell / 3 + 0.5f) * h);
    }

    /** Draws through the cells, finger down on the first and up on the last. */
    private void draw(int... cells) {
        touchCell(MotionEvent.ACTION_DOWN, cells[0]);
        for (int cell : cells) {
            // The first cell also gets a MOVE after its DOWN; the second visit adds nothing,
            // because a cell is taken only once.
            touchCell(MotionEvent.ACTION_MOVE, cell);
        }
        touchCell(MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    private int dotColor(int cell) {
        Bitmap bitmap = Bitmap.createBitmap(patternView.getWidth(), patternView.getHeight(), Bitmap.Config.ARGB_8888);
        patternView.draw(new Canvas(bitmap));
        // Samples the centre pixel of the cell, where its dot is drawn.
        return bitmap.getPixel((int) ((cell % 3 + 0.5f) * bitmap.getWidth() / 3), (int) ((cell / 3 + 0.5f) * bitmap.getHeight() / 3));
    }

    @Test
    public void savedPatternUnlocksAndADotCountsOnce() {
        start("key_password_type", 2, "key_pattern", "0367");
        // Going back through 0 adds nothing, so the cells taken are 0, 3, 6, 7, matching the saved
        // "0367".
        draw(0, 3, 0, 6, 7);
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPatternShowsRedUntilClearedAfterTwoSeconds() {
        start("key_password_type", 2, "key_pattern", "0367", "key_pattern_insivible", false);
        draw(0, 1, 2, 5);
        assertEquals(View.VISIBLE, wrongText.getVisibility());
        assertEquals(WRONG, dotColor(0));
        // After two seconds the wrong pattern has been cleared and the screen stays locked.
        idle(2000);
        assertEquals(DOT, dotColor(0));
        assertFalse(activity.isFinishing());

        draw(0, 1, 2, 5);
        idle(1000);
        // A new touch one second into the wrong display hides the message at once.
        touchCell(MotionEvent.ACTION_DOWN, 4);
        assertEquals(View.INVISIBLE, wrongText.getVisibility());
        idle(2000);
        // Two seconds on, the new cell is expected to be still lit in white, so the clear left
        // over from the wrong attempt must not wipe the new pattern.
        assertEquals(0xffffffff, dotColor(4));
    }

    @Test
    public void patternCancelShowsTheLockFace() {
        start("key_password_type", 2);
        // Cancel on the pattern screen is expected to hide it and show the lock face again.
        activity.findViewById(R.id.pattern_cancel).performClick();
        assertEquals(View.GONE, passwordView.getVisibility());
        assertEquals(View.VISIBLE, host(activity).getChildAt(0).getVisibility());
    }
}
