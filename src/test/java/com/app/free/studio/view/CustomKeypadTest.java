/*
 * Robolectric tests of the password screen with the custom keypad turned on. The keys are not
 * found as views; they are touched by position, with each key centre worked out from the key size
 * and padding dimensions around the screen's centre. Native graphics mode lets the tests render
 * the screen to a bitmap and read pixels back to check rings, photos and the background mask. Each
 * test starts a fresh lock screen through LockScreens with its own settings.
 */
package com.app.free.studio.view;

import static com.app.free.studio.view.LockScreens.host;
import static com.app.free.studio.view.LockScreens.idle;
import static com.app.free.studio.view.LockScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.free.studio.photo.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomKeypadTest {
    private Activity activity;
    private PasswordView passwordView;
    private int step, radius;

    /**
     * The caller's key, value pairs come first and the keypad flag is added last; LockScreens
     * writes them in order, so a caller can't turn the flag off here.
     */
    private void start(Object... settings) {
        Object[] all = Arrays.copyOf(settings, settings.length + 2);
        all[settings.length] = "key_custom_keypad";
        all[settings.length + 1] = true;
        activity = LockScreens.start(all);
        // Child 1 of the host is the password screen, so touches go straight to it.
        passwordView = (PasswordView) host(activity).getChildAt(1);
        int button = activity.getResources().getDimensionPixelSize(R.dimen.pin_r_btn_size);
        radius = button / 2;
        // step is the distance between neighbouring key centres, one key plus the padding between
        // keys; radius is half a key.
        step = button + activity.getResources().getDimensionPixelSize(R.dimen.pin_left_right_padding);
    }

    /** The centre of a painted key: 1 to 9 in three rows around the view's centre, 0 under 8. */
    private float[] centre(int key) {
        float x = passwordView.getWidth() / 2f, y = passwordView.getHeight() / 2f;
        if (key == 0) {
            return new float[]{x, y + 2 * step};
        }
        // Worked example: for key 5, (4 % 3 - 1) and (4 / 3 - 1) are both 0, giving the centre;
        // key 1 sits one step up and one step left, key 9 one step down and right, and key 0 two
        // steps down, under 8.
        return new float[]{x + ((key - 1) % 3 - 1) * step, y + ((key - 1) / 3 - 1) * step};
    }

    private void tap(float x, float y) {
        touch(passwordView, MotionEvent.ACTION_DOWN, x, y);
        touch(passwordView, MotionEvent.ACTION_UP, x, y);
    }

    private void enter(String keys) {
        for (char c : keys.toCharArray()) {
            // c - '0' turns a digit character into its key number.
            float[] at = centre(c - '0');
            tap(at[0], at[1]);
        }
    }

    /** The pixel that the password screen draws at dx, dy from a key's centre. */
    private int pixel(int key, float dx, float dy) {
        // The whole screen is redrawn on every call, so the pixel shows the current state,
        // including any change made through setBgAlpha.
        Bitmap bitmap = Bitmap.createBitmap(passwordView.getWidth(), passwordView.getHeight(), Bitmap.Config.ARGB_8888);
        passwordView.draw(new Canvas(bitmap));
        float[] at = centre(key);
        return bitmap.getPixel((int) (at[0] + dx), (int) (at[1] + dy));
    }

    /**
     * Writes a 40x40 PNG of a single colour to a temp file and returns its path, for use as a
     * key_photo_index setting.
     */
    private String photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("key", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void paintedKeysUnlock() {
        start("key_password", "1234");
        enter("1234");
        // The unlock is delayed; PinTest shows the activity still running right after the last
        // digit, so the looper is advanced first.
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void touchesMapToEachRowAndColumnAndGapsEnterNothing() {
        start("key_password", "123456");
        float[] one = centre(1), two = centre(2), five = centre(5);
        // These taps land halfway between 1 and 4, between 2 and 5, and between 4 and 5; the label
        // still reading Cancel afterwards shows that none of them entered a digit.
        tap(one[0], (one[1] + centre(4)[1]) / 2);
        tap(two[0], (two[1] + five[1]) / 2);
        tap((centre(4)[0] + five[0]) / 2, five[1]);
        assertEquals("Cancel", ((TextView) activity.findViewById(R.id.cancel)).getText().toString());
        enter("123456");
        idle(200);
        assertTrue(activity.isFinishing());

        // A second lock screen with a new PIN covers the bottom row and key 0.
        start("key_password", "7890");
        enter("7890");
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photosAreDrawnOnTheirKeysAndAMissingFileLeavesARing() throws Exception {
        // Key 3 gets a red photo and key 5 a path that does not exist.
        start("key_photo_index3", photo(Color.RED), "key_photo_index5", "/missing/photo.png");
        // Half a radius from the centre lies inside the key, where the photo is drawn.
        assertEquals(Color.RED, pixel(3, -radius / 2f, 0));
        assertEquals(Color.BLACK, pixel(5, -radius / 2f, 0));
    }

    @Test
    public void ringsAndMaskFollowSettings() {
        // With key_default 2 and a photo colour, a pixel exactly one radius from the centre lies
        // on the ring, which the test expects in that colour.
        start("key_default", 2, "key_photo_color", Color.GREEN);
        assertEquals(Color.GREEN, pixel(5, radius, 0));
        passwordView.setBgAlpha(0);
        // With the background alpha at zero, the inside of the key is expected to be fully
        // transparent.
        assertEquals(Color.TRANSPARENT, pixel(5, -radius / 2f, 0));

        start("key_blur_effect", false);
        // With key_blur_effect off, the ring pixel is expected to be a light grey.
        assertEquals(Color.rgb(0xbb, 0xbb, 0xbb), pixel(5, radius, 0));
    }

    @Test
    public void emergencyButtonOpensTheDialer() {
        // Telephony is declared before the start; the test then expects the emergency button to be
        // visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        start("key_eme", true);
        View eme = activity.findViewById(R.id.eme);
        assertEquals(View.VISIBLE, eme.getVisibility());
        eme.performClick();
        assertEquals(LockManagerView.ACTION_EMERGENCY_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
