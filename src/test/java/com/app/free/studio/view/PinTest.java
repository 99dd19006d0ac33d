/*
 * Robolectric tests of the PIN keypad on the password screen. Keys are found by view id but
 * pressed by their label, because the labels can be shuffled; the entry dots are counted by the
 * drawable resource each one was created from. The tests cover unlocking after a short delay, the
 * shake, vibration and clearing after a wrong PIN, the Delete and Cancel button, shuffled labels,
 * the result code for each pending flag, the dot count for the PIN length, and colours, fonts and
 * vibration taken from settings. Each start writes its settings through LockScreens and launches a
 * new lock screen.
 */
package com.app.free.studio.view;

import static com.app.free.studio.view.LockScreens.host;
import static com.app.free.studio.view.LockScreens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.free.studio.photo.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Indexed by the digit in each id, which matches the label only when the order is not
     * shuffled.
     */
    private static final int[] KEYS = {R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4,
            R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9};
    private static final int[] DOTS = {R.id.pin_step_1, R.id.pin_step_2, R.id.pin_step_3, R.id.pin_step_4,
            R.id.pin_step_5, R.id.pin_step_6};
    private Activity activity;

    /** Taps the keys whose labels are these digits. */
    private void enter(String digits) {
        // For each digit, every key whose label matches is clicked, so the digit is entered
        // however the labels are arranged.
        for (char c : digits.toCharArray()) {
            for (int id : KEYS) {
                CutView key = (CutView) activity.findViewById(id);
                if (key.getDigit().equals("" + c)) {
                    key.performClick();
                }
            }
        }
    }

    private int dotsOn() {
        int on = 0;
        for (int id : DOTS) {
            ImageView dot = (ImageView) activity.findViewById(id);
            // A dot counts as on when its drawable was created from pin_step_on.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.pin_step_on) {
                on++;
            }
        }
        return on;
    }

    private TextView cancel() {
        return (TextView) activity.findViewById(R.id.cancel);
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void rightPinUnlocks() {
        activity = LockScreens.start("key_password", "1234");
        enter("1234");
        // The unlock is delayed: the activity is still running right after the last digit and
        // finishing within 200 ms.
        assertFalse(activity.isFinishing());
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPinShakesVibratesThenClears() {
        activity = LockScreens.start("key_password", "1234");
        enter("1235");
        // A wrong PIN is expected to animate the dot group and vibrate for 500 ms, while all four
        // dots stay on until the delayed clear.
        assertNotNull(activity.findViewById(R.id.pin_step_group).getAnimation());
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());
        assertEquals(4, dotsOn());
        idle(1000);
        // After a second the dots are cleared and the button reads Cancel again, so a fresh PIN
        // can be entered.
        assertEquals(0, dotsOn());
        assertEquals("Cancel", cancel().getText().toString());
        assertFalse(activity.isFinishing());
        enter("1234");
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteDownToZeroThenCancelShowsTheLockFace() {
        activity = LockScreens.start("key_password", "1234");
        View face = host(activity).getChildAt(0), passwordView = host(activity).getChildAt(1);
        enter("12");
        // While digits are entered the button reads Delete and removes one digit per click; only
        // at zero does it read Cancel and dismiss the screen.
        assertEquals("Delete", cancel().getText().toString());
        cancel().performClick();
        assertEquals(1, dotsOn());
        assertEquals("Delete", cancel().getText().toString());
        cancel().performClick();
        assertEquals(0, dotsOn());
        assertEquals("Cancel", cancel().getText().toString());
        cancel().performClick();
        assertEquals(View.GONE, passwordView.getVisibility());
        assertEquals(View.VISIBLE, face.getVisibility());
        // Tapping the lock face shows the password screen again, through the host's click
        // listener.
        face.performClick();
        assertEquals(View.VISIBLE, passwordView.getVisibility());
        enter("1234");
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void randomOrderUnlocksByLabel() {
        // With key_number on, the labels are expected to be the ten digits in some order; sorting
        // them checks that none is missing or repeated.
        activity = LockScreens.start("key_password", "1234", "key_number", true);
        String[] labels = new String[10];
        for (int i = 0; i < 10; i++) {
            labels[i] = ((CutView) activity.findViewById(KEYS[i])).getDigit();
        }
        String[] sorted = labels.clone();
        Arrays.sort(sorted);
        assertArrayEquals(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, sorted);
        enter("1234");
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pendingFlagsChooseHowTheLockScreenCloses() {
        activity = LockScreens.start("key_password", "1234");
        ((PasswordView) host(activity).getChildAt(1)).setClearPending(true);
        enter("1234");
        idle(200);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // No settings are given here; key_password "1234" is still stored from the first start in
        // this test.
        activity = LockScreens.start();
        ((PasswordView) host(activity).getChildAt(1)).setExitPending(true);
        enter("1234");
        idle(200);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void fourDigitPinHasFourDotsOtherLengthsSixAndASeventhDigitIsIgnored() {
        // A four-digit PIN is expected to show four dots and hide the fifth, with key_pin_size
        // scaling each dot.
        activity = LockScreens.start("key_password", "1234", "key_pin_size", 2.0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_step_4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pin_step_5).getVisibility());
        assertEquals(2.0f, activity.findViewById(R.id.pin_step_1).getScaleX(), 0);

        activity = LockScreens.start("key_password", "123456");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_step_6).getVisibility());
        // Six dots are shown for a six-digit PIN; the test expects a layout width of 30 for each
        // of them.
        assertEquals(30, activity.findViewById(R.id.pin_step_1).getLayoutParams().width);
        // The seventh digit is ignored: six dots stay on and the first six digits unlock.
        enter("1234567");
        assertEquals(6, dotsOn());
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void looksFollowSettings() {
        // The colour setting is expected on both the Cancel button and the prompt; the font
        // setting is a file path, and the typeface made from it carries the file name as its
        // family.
        activity = LockScreens.start("key_password", "1234", "key_pin_pattern_color", 0xffff0000,
                "key_pin_pattern_font", "/fonts/Lock.ttf", "key_vibrate", false);
        assertEquals(0xffff0000, cancel().getCurrentTextColor());
        assertEquals(0xffff0000, ((TextView) activity.findViewById(R.id.enter_passcode)).getCurrentTextColor());
        Typeface font = cancel().getTypeface();
        assertEquals("Lock.ttf", shadowOf(font).getFontDescription().getFamilyName());
        enter("1235");
        // With key_vibrate off, a wrong PIN is expected not to vibrate.
        assertFalse(shadowOf(vibrator()).isVibrating());

        // An empty font setting makes FontStyler skip setTypeface, so the button keeps a font
        // other than the custom one.
        activity = LockScreens.start("key_pin_pattern_font", "");
        assertNotEquals(font, cancel().getTypeface());
    }
}
