package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.free.studio.lockscreen.LockSettings;
import com.app.free.studio.photo.locker.R;

/**
 * One key of the key-view keypad: a ring with its digit, filled while pressed.
 */
public class CutView extends View {
    /**
     * These fields are static, so configure governs every key at once. Existing keys change on
     * their next redraw.
     */
    private static boolean tinted, drawRing, drawDigit, showPress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String digit = "";
    private int digitColor = Color.WHITE;
    private float sizeScale = 1.0f;
    private int photoColor;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The setting is read once per key, when the key is built.
        photoColor = LockSettings.getInt(context, "key_photo_color", 0xaaffffff);
    }

    /**
     * Sets how every key draws. photoKeys and keyStyle are the settings key_enable_pin_photo and
     * key_default: with both, style 2 and up tints the rings with key_photo_color, as the custom
     * keypad does. ring, digit and press turn on the ring, the digit and the pressed fill.
     */
    public static void configure(boolean photoKeys, int keyStyle, boolean ring, boolean digit, boolean press) {
        // Tinting needs both settings; styles 0 and 1 keep the default ring.
        tinted = photoKeys && keyStyle >= 2;
        drawRing = ring;
        drawDigit = digit;
        showPress = press;
    }

    public void setSizeScale(float sizeScale) {
        this.sizeScale = sizeScale;
        invalidate();
    }

    public void setDigitColor(int digitColor) {
        this.digitColor = digitColor;
        invalidate();
    }

    public void setDigit(String digit) {
        this.digit = digit;
        invalidate();
    }

    public String getDigit() {
        return digit;
    }

    @Override
    protected void drawableStateChanged() {
        // A press change must redraw, because the pressed fill is painted in onDraw.
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int strokeWidth = getResources().getInteger(R.integer.stroke_width);
        // An untinted ring is translucent white.
        int ringColor = tinted ? photoColor : 0x55ffffff;
        boolean pressed = showPress && isPressed();
        // A press draws even with rings off, as a filled circle.
        if (drawRing || pressed) {
            paint.setStyle(pressed ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The fill caps alpha at 0xaa and keeps the colour bits. A 0xffff0000 tint fills as
            // 0xaaff0000, while 0x55ffffff keeps its 0x55.
            paint.setColor(pressed ? Math.min(ringColor >>> 24, 0xaa) << 24 | ringColor & 0xffffff : ringColor);
            // Subtracting the stroke width keeps the stroke inside the view: a 100 px key with a 4
            // px stroke has radius 46.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - strokeWidth, paint);
        }
        if (drawDigit) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(digitColor);
            paint.setTextSize(getResources().getDimension(R.dimen.pin_passcode_text_size) * sizeScale);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so this baseline puts the glyphs' middle at the view's middle.
            canvas.drawText(digit, getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, paint);
        }
    }
}
