/*
 * Shows the lock screen's unlock input and calls the LockManagerView given to setLockManager once
 * the input matches. LockSettings.getPasswordType picks the mode in onFinishInflate: type 1 is a
 * PIN, any other type is a LockPatternView that reports through onPatternDetected. A PIN is
 * entered either through CutView key children that report to onClick, or through a photo keypad
 * that this view paints onto an offscreen bitmap built in onSizeChanged, draws in dispatchDraw and
 * hit-tests in onTouchEvent. Both PIN paths share enteredText, enteredCount and the step indicator
 * images. A full wrong entry shakes the indicators and onAnimationEnd clears them, while a match
 * posts unlockRunnable after 200 ms.
 */
package com.app.free.studio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.DisplayUnits;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.free.studio.customer.LockScreenHost;
import com.app.free.studio.customer.LockScreenHostCompat;
import com.app.free.studio.libs.FontStyler;
import com.app.free.studio.libs.Native;
import com.app.free.studio.lockscreen.LockSettings;
import com.app.free.studio.photo.locker.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view to draw number buttons for pin code input.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener,
        LockPatternView.PatternListener {
    /**
     * One indicator per expected PIN character, in entry order; after n characters index n-1 is
     * switched on, and onAnimationEnd switches them all off.
     */
    private ArrayList<ImageView> stepImages = new ArrayList<ImageView>();
    private LinearLayout stepGroup;
    private TextView cancelButton;
    /**
     * Characters entered so far; every branch tests enteredCount instead, so the two change
     * together: append with increment, deleteCharAt with decrement, and both reset in
     * onAnimationEnd.
     */
    private StringBuffer enteredText = new StringBuffer();
    private int enteredCount;
    private Vibrator vibrator;
    private Animation shakeAnimation;
    private Context context;
    private LockManagerView lockManager;//交互--锁屏
    /**
     * Set from outside through setClearPending and setExitPending and read only when
     * unlockRunnable runs, so a change made before the 200 ms delay ends still decides what a
     * match does.
     */
    private boolean clearPending, exitPending;
    /**
     * Posted 200 ms after a correct PIN or pattern; each caller removes a pending copy first, so
     * one match schedules a single run.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public final void run() {
            // With clearPending it calls unlockWith(null) and then still falls through to
            // unlock(); exitPending only counts when clearPending is false, and then exit() runs
            // without unlock().
            if (clearPending) {
                lockManager.unlockWith(null);//交互--锁屏
            } else if (exitPending) {
                lockManager.exit();//交互--锁屏
                return;
            }
            lockManager.unlock();//交互--锁屏
        }
    };

    public PasswordView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
    }

    private LockPatternView patternView;
    private PatternChecker patternChecker;

    /**
     * Static, so the letter labels are read from Native.getIntLet and split on commas once and
     * shared by all instances; drawDigit indexes it by digit minus 2, so digits 2 to 9 need
     * entries.
     */
    private static String[] letters = null;
    private int letterBaseline;
    private float letterOffset;
    private float letterY;
    private boolean drawLetters;

    /**
     * View centre, which is also the centre of the key in slot 5; the other keys sit whole
     * multiples of step away. Set only in onSizeChanged.
     */
    private int centerX, centerY;
    /**
     * Labels by keypad slot: index i is what is drawn and hit at slot i, slot 0 being bottom
     * centre and 1 to 9 the three rows from top left to bottom right. Without random order
     * digits[i] equals i.
     */
    private String[] digits;
    /**
     * Added to a row centre so a digit's baseline sits below the centre and the glyph looks
     * centred; digitShift lifts digits 2 to 9 to make room for letters and stays 0 when letters
     * are off.
     */
    private int digitBaseline;
    private float digitShift;

    /**
     * Stored PIN read in onFinishInflate; compared as a whole string once the entry count reaches
     * the indicator count.
     */
    private String password;
    private boolean randomOrder;
    private float scale;

    private Paint maskPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint digitPaint = new Paint();
    private Paint letterPaint = new Paint();
    private Paint bitmapPaint = new Paint();

    /**
     * Photos keyed by the digit string "0" to "9" they belong to, not by slot, so in random order
     * a photo follows its digit. A key with a photo gets no pressed fill on touch; drawDigit
     * halves its photo's alpha instead.
     */
    private HashMap<String, Bitmap> photoCache = new HashMap<String, Bitmap>();

    /**
     * Resting ring colour; the photo keypad may take it from key_photo_color, and with blur off it
     * becomes 0xbbffffff.
     */
    private int ringColor = 0x55ffffff;
    private int touchColor = ringColor;
    private boolean touching = false;
    /**
     * Label of the photo keypad key held down; set on ACTION_DOWN, cleared after ACTION_UP, and
     * read by drawDigit to dim that key's photo.
     */
    private String pressedKey = null;
    private int strokeWidth = 3;
    /**
     * Centre of the last pressed key without a photo; ACTION_UP repaints the key at this point, so
     * it has to survive from down to up.
     */
    private int[] centerPos = new int[2];

    /**
     * Offscreen layer holding the black mask, ring holes and ring strokes; built once in
     * onSizeChanged, drawn with bgPaint in dispatchDraw, released in onDetachedFromWindow.
     */
    private Bitmap bgBitmap;
    private Canvas bgCanvas;
    /**
     * DST_OUT clears the destination wherever the source paints, so drawing with it cuts
     * transparent holes in the black layer through which the content behind the view shows.
     */
    private PorterDuffXfermode eraseMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    /**
     * When true, rings and pressed keys are cut through the black layer before they are coloured.
     */
    private boolean blurEffect;
    /**
     * Defaults stay until the photo keypad setup recomputes radius and step from the button size
     * and pinSize; step is the centre-to-centre distance, here 115 * 2 + 60 = 290.
     */
    private int radius = 115;
    private int gap = 60;
    /**
     * Extra margin, 2 dp, around a key wiped back to black when it is released.
     */
    private int shadowWidth;
    private int step = radius * 2 + gap;
    private Rect dirtyRect = new Rect();

    /**
     * photoMode and photoAllowed both come from isCustomKeypad; photoMode selects the self-drawn
     * keypad, and photoAllowed also gates the letters and the emergency button.
     */
    private boolean photoMode;
    private boolean photoAllowed;
    /**
     * True only for photo type 1; drawRing then leaves keys that have a photo without any ring or
     * disc.
     */
    private boolean showPhotoText;

    /**
     * Either shortStepIds or longStepIds; its length is how many characters a PIN entry takes
     * before it is checked.
     */
    private int[] stepIds;
    private final int[] keyIds = {
            R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4,
            R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9
    };
    private final int[] shortStepIds = {R.id.pin_step_1, R.id.pin_step_2, R.id.pin_step_3, R.id.pin_step_4};
    private final int[] longStepIds = {
            R.id.pin_step_1, R.id.pin_step_2, R.id.pin_step_3, R.id.pin_step_4, R.id.pin_step_5, R.id.pin_step_6
    };

    /**
     * Reads LockSettings once the children are inflated and builds one input: the CutView keypad,
     * the self-drawn photo keypad or the pattern view. The fields set here (digits, radius, step,
     * paints, photoCache, stepIds) are what onSizeChanged, onTouchEvent and dispatchDraw rely on
     * later.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onFinishInflate() {
        super.onFinishInflate();
        int textColor = LockSettings.getInt(context, "key_pin_pattern_color", Color.WHITE);

        int type = LockSettings.getPasswordType(context);//获取密码类型
        TextView title = findViewById(R.id.enter_passcode);
        if (type == 1) {//数字密码
            randomOrder = LockSettings.getBoolean(context, "key_number", false);
            if (randomOrder) {//是否随机
                // randomDigits(10) gives the slot-to-label order used for drawing and for hit
                // testing alike.
                digits = LockSettings.randomDigits(10);
            } else {
                digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            }
            stepGroup = findViewById(R.id.pin_step_group);
            cancelButton = findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);
            cancelButton.setTextColor(textColor);
            title.setTextColor(textColor);

            FontStyler.applyFont(context, "key_pin_pattern_font", cancelButton, false);
            FontStyler.applyFont(context, "key_pin_pattern_font", title, false);

            float pinSize = LockSettings.getFloat(context, "key_pin_size", 1.0f);
            scale = pinSize;//缩放倍数
            boolean sdk11 = Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB;
            password = LockSettings.getString(context, "key_password", "");
            // Four indicators when the stored PIN has exactly 4 characters; any other length,
            // empty included, gets six.
            stepIds = password.length() == 4 ? shortStepIds : longStepIds;//密码短为4位，否则6位
            int pinSetupSize = getResources().getDimensionPixelSize(R.dimen.pin_setup_size);
            // Three sizing cases: a 6-character PIN sets the indicator's size to pin_setup_size
            // times pinSize; otherwise API 11 and up use a scale transform, and older APIs write
            // 15 dp times pinSize into the params object.
            for (int i = 0; i < stepIds.length; i++) {
                ImageView stepImage = findViewById(stepIds[i]);
                if (password.length() == 6) {
                    ViewGroup.LayoutParams params = stepImage.getLayoutParams();
                    params.height = (int) (pinSize * pinSetupSize);
                    params.width = (int) (pinSize * pinSetupSize);
                    stepImage.setLayoutParams(params);
                } else if (sdk11) {
                    stepImage.setScaleX(pinSize);
                    stepImage.setScaleY(pinSize);
                } else {
                    ViewGroup.LayoutParams params = stepImage.getLayoutParams();
                    params.width = (int) (DisplayUnits.dpToPx(context, 15.0f) * pinSize);
                    params.height = params.width;
                }
                stepImage.setVisibility(View.VISIBLE);
                stepImages.add(stepImage);
            }

            int digitColor = LockSettings.getInt(context, "key_pin_num_color", Color.WHITE);
            int buttonSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.pin_r_btn_size) * pinSize);
            float digitSize = context.getResources().getDimensionPixelSize(R.dimen.pin_passcode_text_size) * pinSize;

            photoAllowed = LockSettings.isCustomKeypad(context);
            photoMode = photoAllowed;

            blurEffect = LockSettings.getBoolean(context, "key_blur_effect", true);
            // CutView keypad: each of the ten children named in keyIds gets the scaled size, digit
            // colour, a label and this view as click listener, so its taps arrive in the default
            // branch of onClick.
            if (!photoMode) {
                CutView.configure(LockSettings.getBoolean(context, "key_enable_pin_photo", true), LockSettings.getInt(context, "key_default", 2), true, true, true);
                findViewById(R.id.password_group).setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    CutView key = findViewById(keyIds[i]);
                    ViewGroup.LayoutParams params = key.getLayoutParams();
                    params.height = buttonSize;
                    params.width = buttonSize;
                    key.setSizeScale(pinSize);
                    key.setOnClickListener(this);
                    key.setDigitColor(digitColor);
                    // Child i shows digits[i] in random order and its own index otherwise.
                    if (randomOrder) {
                        key.setDigit(digits[i]);
                    } else {
                        key.setDigit("" + i);
                    }
                }
            } else {
                int btnSize = context.getResources().getDimensionPixelSize(R.dimen.pin_r_btn_size);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.pin_left_right_padding);

                strokeWidth = getResources().getInteger(R.integer.stroke_width);
                if (LockSettings.getBoolean(context, "key_enable_pin_photo", true)) {
                    // Photos are sized to the button minus the ring stroke so they fit inside the
                    // ring; a 200 px button with stroke 3 gives 197 px squares before loadPhotos
                    // applies pinSize.
                    loadPhotos(btnSize - strokeWidth);
                    int photoType = LockSettings.getInt(context, "key_default", 0);
                    // Photo types 2 and above take the ring colour from key_photo_color and derive
                    // the pressed fill from it; lower types keep the defaults.
                    if (photoType >= 2) {
                        ringColor = LockSettings.getInt(context, "key_photo_color", 0xaaffffff);
                        // The pressed fill's alpha is capped at 0xaa and the RGB kept, e.g.
                        // 0xffff0000 becomes 0xaaff0000 and 0x55ffffff stays 0x55ffffff.
                        touchColor = Math.min(ringColor >>> 24, 0xaa) << 24 | ringColor & 0xffffff;
                    }
                    showPhotoText = photoType == 1;
                }
                // Example: btnSize 200, padding 30 and pinSize 0.8 give radius 100 * 0.8 = 80 and
                // step 160 + 24 = 184.
                radius = (int) (btnSize / 2 * pinSize);
                step = radius * 2 + (int) (padding * pinSize);
                shadowWidth = DisplayUnits.dpToPx(context, 2.0f);

                View stepGroup = findViewById(R.id.pin_step_group);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stepGroup.getLayoutParams();
                // The top edge of the top row lies step + radius = (1.5 * btnSize + padding) *
                // pinSize from the centre, so shrinking moves it in by (1.5 * btnSize + padding) *
                // (1 - pinSize), and the margin drops by that. Example: margin 40, padding 30,
                // btnSize 200, pinSize 0.8 gives 32 - 66 = -34; at 1.0 the margin is unchanged.
                params.bottomMargin = (int) (params.bottomMargin * pinSize - (padding + 1.5 * btnSize) * (1 - pinSize));
                stepGroup.setLayoutParams(params);

                // Default colour black, stroked at ring width; used with eraseMode to cut holes
                // and without it to paint black.
                maskPaint = new Paint();
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setStrokeWidth(strokeWidth);
                maskPaint.setAntiAlias(true);

                // With blur off the ring colour is forced, while touchColor keeps the value
                // derived above.
                ringColor = blurEffect ? ringColor : 0xbbffffff;
                ringPaint.setColor(ringColor);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setStrokeWidth(strokeWidth);
                ringPaint.setAntiAlias(true);

                digitPaint.setAntiAlias(true);
                digitPaint.setSubpixelText(true);
                digitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                digitPaint.setTextAlign(Paint.Align.CENTER);
                digitPaint.setColor(digitColor);
                digitPaint.setTextSize(digitSize);
                FontStyler.applyPaintFont(context, "key_pin_num_font", digitPaint, true, false);
                Paint.FontMetrics fm = digitPaint.getFontMetrics();
                // Integer quarter of the line height: a height of 57.3 px rounds up to 58 and
                // gives 14.
                digitBaseline = (int) Math.ceil(fm.bottom - fm.top) / 4;

                // Letters are drawn only when photos are allowed, the settings support letters and
                // key_draw_let is on; otherwise drawLetters stays false and digitShift 0.
                if (photoAllowed && LockSettings.supportsLetters(context) && LockSettings.getBoolean(context, "key_draw_let", true)) {//是否绘制字母文字
                    if (letters == null) {
                        letters = Native.getIntLet().split(",");
                    }
                    drawLetters = true;
                    letterPaint.setAntiAlias(true);
                    letterPaint.setSubpixelText(true);
                    letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    letterPaint.setTextAlign(Paint.Align.CENTER);
                    letterPaint.setColor(digitColor);
                    // 11 sp rounded to whole pixels, then times pinSize: scaledDensity 3 gives 33
                    // px, and 26.4 at 0.8.
                    letterPaint.setTextSize((int) (11 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f) * pinSize);
                    FontStyler.applyPaintFont(context, "key_pin_num_font", letterPaint, true, true);
                    fm = letterPaint.getFontMetrics();
                    letterOffset = DisplayUnits.dpToPx(context, 10.0f) * pinSize;
                    letterBaseline = (int) Math.ceil(fm.bottom - fm.top) / 4;
                    // Digits 2 to 9 are drawn digitShift higher, and their letters sit letterY
                    // below the digit baseline.
                    digitShift = DisplayUnits.dpToPx(context, 5.0f) * pinSize;
                    letterY = letterBaseline * 2 + letterOffset;
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setSubpixelText(true);
                    bitmapPaint.setTextAlign(Paint.Align.CENTER);
                }
            }

            if (LockSettings.isVibrateEnabled(context)) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }

            // Converts each current pixel size back to sp and multiplies it, so scaling is
            // relative to the size the layout gave.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUnits.pxToSp(context, title.getTextSize()) * pinSize);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUnits.pxToSp(context, cancelButton.getTextSize()) * pinSize);

            findViewById(R.id.lock_pattern_view).setVisibility(View.GONE);
            try {
                // The emergency label appears only with photoAllowed, a telephony feature and
                // key_eme on; a tap asks lockManager to show the emergency screen. Any exception
                // is printed and setup continues.
                if (photoAllowed && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && LockSettings.getBoolean(context, "key_eme", false)) {
                    TextView eme = findViewById(R.id.eme);
                    eme.setVisibility(View.VISIBLE);
                    eme.setTextColor(textColor);
                    FontStyler.applyFont(context, "key_pin_pattern_font", eme, false);
                    eme.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUnits.pxToSp(context, eme.getTextSize()) * pinSize);
                    eme.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockManager.showEmergency(true);//交互--锁屏
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Pattern mode: shows the pattern layout, hides the PIN keypad and routes cancel taps
            // to onClick.
            findViewById(R.id.lock_pattern_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pattern_cancel).setOnClickListener(this);
            patternView = findViewById(R.id.lock_pattern_view);
            try {
                // A hardware layer is requested on API 11 and up; a failure there is printed and
                // ignored.
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                    patternView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.pin_keypad).setVisibility(View.GONE);
            patternView.setOnPatternListener(this);
            patternView.setTactileFeedbackEnabled(LockSettings.isVibrateEnabled(context));
            patternChecker = new PatternChecker(context);
            patternView.clearPattern();
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            // The path is made visible only when key_pattern_insivible is false; otherwise the
            // pattern view keeps its own setting.
            if (!LockSettings.getBoolean(context, "key_pattern_insivible", true)) {
                patternView.setPathVisible(true);
            }

            ((TextView) findViewById(R.id.pattern_cancel)).setTextColor(textColor);
            ((TextView) findViewById(R.id.pattern_wrong_text)).setTextColor(textColor);

            FontStyler.applyFont(context, "key_pin_pattern_font", findViewById(R.id.pattern_cancel), false);
            FontStyler.applyFont(context, "key_pin_pattern_font", findViewById(R.id.pattern_wrong_text), false);
        }
    }

    /**
     * Only acts in pattern mode and always returns the default result, so it watches touches
     * without taking them from children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (patternView != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A new touch hides the wrong-pattern text, stops the parent from taking
                        // the drag and cancels a pending clear so the new drawing is not wiped
                        // mid-gesture.
                        findViewById(R.id.pattern_wrong_text).setVisibility(View.INVISIBLE);
                        getParent().requestDisallowInterceptTouchEvent(true);
                        patternView.removeCallbacks(wrongRunnable);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lets the parent intercept again once the gesture ends.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Pattern mode hands the event to the pattern view as is; photo keypad mode hit-tests against
     * the same slot geometry as onSizeChanged and dispatchDraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            if (patternView != null) {
                result = patternView.onTouchEvent(ev);
            } else {
                float x = ev.getX();
                float y = ev.getY();

                // Bounding box of the keys; with centre (540, 960), radius 80 and step 184 it
                // spans x 276 to 804 and y 696 to 1408.
                int startX = centerX - step - radius;
                int endX = centerX + step + radius;
                int startY = centerY - step - radius;
                int endY = centerY + step * 2 + radius;

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (x > startX && x < endX && y > startY && y < endY) {
                            // Middle column x 460 to 620 in the example: y up to 856 is slot 2,
                            // 880 to 1040 slot 5, 1064 to 1224 slot 8, from 1248 slot 0; touches
                            // in the gaps leave pressedKey null.
                            if (x >= centerX - radius && x <= centerX + radius) {//处于中间
                                if (y <= centerY - step + radius) {
                                    pressedKey = digits[2];
                                } else if (y >= centerY + step * 2 - radius) {
                                    pressedKey = digits[0];
                                } else if (y >= centerY - radius && y <= centerY + radius) {
                                    pressedKey = digits[5];
                                } else if (y >= centerY + step - radius && y <= centerY + step + radius) {
                                    pressedKey = digits[8];
                                }
                            } else if (x <= startX + radius * 2 || x >= endX - radius * 2) {
                                boolean left = x <= startX + radius * 2;
                                if (y <= startY + radius * 2) {
                                    pressedKey = left ? digits[1] : digits[3];
                                } else if (y >= centerY + step - radius && y <= centerY + step + radius) {
                                    pressedKey = left ? digits[7] : digits[9];
                                } else if (y >= centerY - radius && y <= centerY + radius) {
                                    pressedKey = left ? digits[4] : digits[6];
                                }
                            }

                            // A touch on no key falls through to the default handler; a hit
                            // returns true so the later ACTION_UP also comes here.
                            if (pressedKey != null) {//按键按住时
                                touching = true;
                                // Keys with a photo skip the fill; drawDigit dims their photo
                                // through pressedKey instead.
                                if (!photoCache.containsKey(pressedKey)) {
                                    // Recovers the slot: in fixed order the label is the slot, in
                                    // random order the label's index in digits is. Example:
                                    // digits[4] = "7" pressed gives slot 4, centre (centerX -
                                    // step, centerY).
                                    int slot = Integer.valueOf(pressedKey);
                                    if (randomOrder) {
                                        for (int i = 0; i < digits.length; i++) {
                                            if (pressedKey.equals(digits[i])) {
                                                slot = i;//对应的随机数字
                                                break;
                                            }
                                        }
                                    }

                                    switch (slot) {
                                        case 0:
                                            centerPos[0] = centerX;
                                            centerPos[1] = centerY + step * 2;
                                            break;
                                        case 1:
                                            centerPos[0] = centerX - step;
                                            centerPos[1] = centerY - step;
                                            break;
                                        case 2:
                                            centerPos[0] = centerX;
                                            centerPos[1] = centerY - step;
                                            break;
                                        case 3:
                                            centerPos[0] = centerX + step;
                                            centerPos[1] = centerY - step;
                                            break;

                                        case 4:
                                            centerPos[0] = centerX - step;
                                            centerPos[1] = centerY;
                                            break;
                                        case 5:
                                            centerPos[0] = centerX;
                                            centerPos[1] = centerY;
                                            break;
                                        case 6:
                                            centerPos[0] = centerX + step;
                                            centerPos[1] = centerY;
                                            break;

                                        case 7:
                                            centerPos[0] = centerX - step;
                                            centerPos[1] = centerY + step;
                                            break;
                                        case 8:
                                            centerPos[0] = centerX;
                                            centerPos[1] = centerY + step;
                                            break;
                                        case 9:
                                            centerPos[0] = centerX + step;
                                            centerPos[1] = centerY + step;
                                            break;
                                    }
                                    // With blur the whole disc is cut out first, so the
                                    // translucent fill shows the background rather than blending
                                    // over black.
                                    if (blurEffect) {//是否模糊效果
                                        maskPaint.setXfermode(eraseMode);
                                        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                        bgCanvas.drawCircle(centerPos[0], centerPos[1], radius, maskPaint);
                                        maskPaint.setXfermode(null);
                                    }
                                    // The same paint draws resting rings; its style and colour are
                                    // set back on ACTION_UP.
                                    ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                    ringPaint.setColor(touchColor);
                                    bgCanvas.drawCircle(centerPos[0], centerPos[1], radius, ringPaint);
                                }
                                invalidate();
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Only a touch that began on a key is handled; others go to the default
                        // handler.
                        if (touching) {
                            touching = false;
                            // Restores a key without a photo: a black disc and a black square
                            // reaching radius plus shadowWidth wipe the fill, blur cuts the ring
                            // hole again, and the ring stroke is redrawn as onSizeChanged drew it.
                            if (pressedKey == null || !photoCache.containsKey(pressedKey)) {
                                maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                maskPaint.setColor(Color.BLACK);
                                int w = radius + shadowWidth;
                                bgCanvas.drawCircle(centerPos[0], centerPos[1], radius, maskPaint);
                                dirtyRect.left = centerPos[0] - w;
                                dirtyRect.top = centerPos[1] - w;
                                dirtyRect.right = centerPos[0] + w;
                                dirtyRect.bottom = centerPos[1] + w;
                                bgCanvas.drawRect(dirtyRect, maskPaint);

                                if (blurEffect) {
                                    maskPaint.setStyle(Paint.Style.STROKE);
                                    maskPaint.setXfermode(eraseMode);
                                    bgCanvas.drawCircle(centerPos[0], centerPos[1], radius, maskPaint);
                                    maskPaint.setXfermode(null);
                                }
                                ringPaint.setStyle(Paint.Style.STROKE);
                                ringPaint.setColor(ringColor);
                                bgCanvas.drawCircle(centerPos[0], centerPos[1], radius, ringPaint);
                            }
                            // Same entry rule as the onClick default branch: append until full,
                            // then compare the whole string; each press at full count repeats the
                            // comparison without appending.
                            if (enteredCount < stepIds.length) {
                                cancelButton.setText(R.string.btn_delete_text);
                                enteredText.append(pressedKey);
                                enteredCount++;
                            }
                            if (enteredCount >= stepIds.length) {
                                if (!enteredText.toString().equals(password)) {
                                    shakeError();
                                } else {
                                    removeCallbacks(unlockRunnable);
                                    postDelayed(unlockRunnable, 200);
                                }
                            }
                            // Lights the indicator for the current count; at full count it lights
                            // the last one again.
                            if (enteredCount > 0) {
                                stepImages.get(enteredCount - 1).setImageResource(R.drawable.pin_step_on);
                            }

                            invalidate();
                            pressedKey = null;
                            return true;
                        }
                        break;
                }

                result = super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    /**
     * Handles the cancel and pattern cancel labels and the CutView digit keys.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The cancel label also serves as delete once a character is entered, its text
                // switching to btn_delete_text.
                if (enteredCount == 0) {//点击cancel按钮
                	// With nothing entered the parent is dismissed with 1 if it is either host
                	// type; any other parent leaves the tap without effect.
                	ViewParent lockWindow = getParent();
                    if (lockWindow instanceof LockScreenHost) {
                    	((LockScreenHost) lockWindow).dismiss(1);
                    } else if (lockWindow instanceof LockScreenHostCompat) {
                    	((LockScreenHostCompat) lockWindow).dismiss(1);
                    }
                } else {//点击delete按钮
                    // Removes the last character and turns its indicator off; at zero the label
                    // reads cancel again.
                    enteredText.deleteCharAt(enteredText.length() - 1);
                    stepImages.get(enteredCount - 1).setImageResource(R.drawable.pin_step_off);
                    enteredCount--;
                    if (enteredCount == 0) {
                        cancelButton.setText(R.string.cancel);
                    }
                }
                break;

            case R.id.pattern_cancel:
                ViewParent lockWindow = getParent();
                if (lockWindow instanceof LockScreenHost) {
                	((LockScreenHost) lockWindow).dismiss(1);
                } else if (lockWindow instanceof LockScreenHostCompat) {
                	((LockScreenHostCompat) lockWindow).dismiss(1);
                }
                break;

            // Digit keys; a CutView supplies its label through getDigit, then the same full-count
            // check as the touch path runs.
            default:
                if (enteredCount < stepIds.length) {
                    cancelButton.setText(R.string.btn_delete_text);
                    if (v instanceof CutView) {
                        enteredText.append(((CutView) v).getDigit());
                    }
                    enteredCount++;
                }
                if (enteredCount >= stepIds.length) {
                    if (!enteredText.toString().equals(password)) {
                        shakeError();
                    } else {
                        removeCallbacks(unlockRunnable);
                        postDelayed(unlockRunnable, 200);
                    }
                }
                if (enteredCount > 0) {
                    stepImages.get(enteredCount - 1).setImageResource(R.drawable.pin_step_on);
                }
                break;
        }
    }

    /**
     * For each digit 0 to 9, decodes the file named in key_photo_index plus the digit; empty paths
     * and files that fail to open or decode are skipped, and that digit gets no photo entry.
     * Images not already maxSize square are stretched to it, then passed to
     * LockSettings.scaleBitmap.
     */
    private void loadPhotos(int maxSize) {
        for (int i = 0; i < 10; i++) {
            Bitmap bitmap;
            try {
                String path = LockSettings.getString(context, "key_photo_index" + i, "");
                if (path.equals("")) {
                    continue;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                FileInputStream fs = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(fs, null, options);
                fs.close();
                if (bitmap == null) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            if (bitmap.getWidth() != maxSize || bitmap.getHeight() != maxSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxSize, maxSize, true);
            }

            // The target is the width times pinSize: maxSize 197 at 0.8 gives 157.
            bitmap = LockSettings.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale));//自定义图片
            photoCache.put("" + i, bitmap);
        }
    }

    /**
     * Read by unlockRunnable only when it fires.
     */
    public final void setClearPending(boolean clearPending) {
        this.clearPending = clearPending;
    }

    public final void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    /**
     * The animation is loaded and given this listener on first use; later calls restart it only
     * once it has ended, so a shake in progress is not restarted. Vibrates 500 ms whenever a
     * vibrator was obtained.
     */
    private void shakeError() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.erro_shake_x);
            shakeAnimation.setAnimationListener(this);
            stepGroup.startAnimation(shakeAnimation);
        } else if (shakeAnimation.hasEnded()) {
            stepGroup.startAnimation(shakeAnimation);
        }
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The shake is the only animation given this listener here, so this runs after a wrong entry
     * and clears text, count, indicators and the cancel label.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        enteredCount = 0;
        enteredText.delete(0, enteredText.length());
        for (ImageView img : stepImages) {
            img.setImageResource(R.drawable.pin_step_off);
        }
        cancelButton.setText(R.string.btn_cancel_text);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Needed before any match or emergency tap, since unlockRunnable and the emergency listener
     * use it without a null check.
     */
    public final void setLockManager(LockManagerView lockManager) {
        this.lockManager = lockManager;
    }

    /**
     * Clears the wrong pattern 2 s after it is drawn; a new touch cancels it in
     * onInterceptTouchEvent.
     */
    private Runnable wrongRunnable = new Runnable() {
        @Override
        public final void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public final void onPatternStart() {
    }

    @Override
    public final void onPatternCleared() {
    }

    /**
     * A null pattern is ignored; a correct one posts unlockRunnable after 200 ms, a wrong one
     * shows the message, sets the Wrong display mode and schedules the clear.
     */
    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
            if (PatternChecker.checkPattern(pattern)) {
                removeCallbacks(unlockRunnable);
                postDelayed(unlockRunnable, 200);
            } else {
                findViewById(R.id.pattern_wrong_text).setVisibility(View.VISIBLE);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                patternView.removeCallbacks(wrongRunnable);
                patternView.postDelayed(wrongRunnable, 2000);
            }
        }
    }

    /**
     * Builds the photo keypad layer on the first nonzero size in photo mode; later size changes
     * keep that bitmap and centre.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || !photoMode) {
            return;
        }
        if (bgBitmap == null) {
            bgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bgBitmap.eraseColor(Color.TRANSPARENT);
            bgCanvas = new Canvas(bgBitmap);

            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            // Erases the whole layer, then fills it black; rings are cut first and painted after,
            // so the ring colour lies over a transparent hole instead of over black.
            maskPaint.setXfermode(eraseMode);
            bgCanvas.drawPaint(maskPaint);
            bgCanvas.drawColor(Color.BLACK);

            if (blurEffect) {
                // Slot 0 sits two steps below centre and slots 1 to 9 form a 3 by 3 grid around
                // it; onTouchEvent and dispatchDraw use the same positions.
                drawRing(centerX, centerY + step * 2, radius, maskPaint, 0);

                drawRing(centerX - step, centerY - step, radius, maskPaint, 1);
                drawRing(centerX, centerY - step, radius, maskPaint, 2);
                drawRing(centerX + step, centerY - step, radius, maskPaint, 3);

                drawRing(centerX - step, centerY, radius, maskPaint, 4);
                drawRing(centerX, centerY, radius, maskPaint, 5);
                drawRing(centerX + step, centerY, radius, maskPaint, 6);

                drawRing(centerX - step, centerY + step, radius, maskPaint, 7);
                drawRing(centerX, centerY + step, radius, maskPaint, 8);
                drawRing(centerX + step, centerY + step, radius, maskPaint, 9);
            }

            // Cleared so later draws with this paint paint normally unless a caller sets eraseMode
            // again.
            maskPaint.setXfermode(null);

            drawRing(centerX, centerY + step * 2, radius, ringPaint, 0);

            drawRing(centerX - step, centerY - step, radius, ringPaint, 1);
            drawRing(centerX, centerY - step, radius, ringPaint, 2);
            drawRing(centerX + step, centerY - step, radius, ringPaint, 3);

            drawRing(centerX - step, centerY, radius, ringPaint, 4);
            drawRing(centerX, centerY, radius, ringPaint, 5);
            drawRing(centerX + step, centerY, radius, ringPaint, 6);

            drawRing(centerX - step, centerY + step, radius, ringPaint, 7);
            drawRing(centerX, centerY + step, radius, ringPaint, 8);
            drawRing(centerX + step, centerY + step, radius, ringPaint, 9);
        }
    }

    /**
     * Maps 0 to 1 onto 0 to 255, truncated, so 0.5 gives 127; only the offscreen layer fades, not
     * the labels, photos or children.
     */
    public final void setBgAlpha(float alpha) {
        bgPaint.setAlpha((int) (255 * alpha));
        invalidate();
    }

    /**
     * Keys with a photo are skipped when showPhotoText is set; otherwise they get a full disc and
     * keys without one a ring stroke. The paint keeps the style set here, which is why callers set
     * the style before other uses.
     */
    private void drawRing(float x, float y, float radius, Paint paint, int which) {
        if (photoCache.containsKey("" + which) && showPhotoText) {
            return;
        }
        paint.setStyle(photoCache.containsKey("" + which) ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        bgCanvas.drawCircle(x, y, radius, paint);
    }

    /**
     * Draws the layer, then labels and photos at the slot centres, then the children on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (photoMode) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                canvas.drawBitmap(bgBitmap, 0, 0, bgPaint);
            }
            // Each y is row centre plus digitBaseline minus digitShift; drawDigit adds digitShift
            // back for 0 and 1.
            drawDigit(canvas, digits[0], centerX, centerY + digitBaseline + step * 2 - digitShift, letterPaint);
            drawDigit(canvas, digits[1], centerX - step, centerY + digitBaseline - step - digitShift, letterPaint);
            drawDigit(canvas, digits[2], centerX, centerY + digitBaseline - step - digitShift, letterPaint);
            drawDigit(canvas, digits[3], centerX + step, centerY + digitBaseline - step - digitShift, letterPaint);
            drawDigit(canvas, digits[4], centerX - step, centerY + digitBaseline - digitShift, letterPaint);
            drawDigit(canvas, digits[5], centerX, centerY + digitBaseline - digitShift, letterPaint);
            drawDigit(canvas, digits[6], centerX + step, centerY + digitBaseline - digitShift, letterPaint);
            drawDigit(canvas, digits[7], centerX - step, centerY + digitBaseline + step - digitShift, letterPaint);
            drawDigit(canvas, digits[8], centerX, centerY + digitBaseline + step - digitShift, letterPaint);
            drawDigit(canvas, digits[9], centerX + step, centerY + digitBaseline + step - digitShift, letterPaint);
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Photos are centred on the key: top = y - shift + digitShift - digitBaseline, which is the
     * row centre minus half the width. A label that is not a number throws, is printed and draws
     * nothing.
     */
    private void drawDigit(Canvas canvas, String c, float x, float y, Paint letterPaint) {
        try {
            int digit = Integer.valueOf(c);
            Bitmap bitmap = photoCache.get(c);
            if (bitmap != null) {
                float shift = bitmap.getWidth() / 2;
                bitmapPaint.setAlpha(pressedKey != null && c.equals(pressedKey) ? 128 : 255);
                canvas.drawBitmap(bitmap, x - shift, y - shift + digitShift - digitBaseline, bitmapPaint);
            }

            // 0 and 1 carry no letters, so they move back down by digitShift to sit centred; 2 to
            // 9 get letters[digit - 2] below them.
            canvas.drawText(c, x, y + (digit > 1 ? 0 : digitShift), digitPaint);
            if (drawLetters && digit > 1) {
                canvas.drawText(letters[digit - 2], x, y + letterY, letterPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the layer bitmap and every cached photo and drops both references.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bgCanvas != null) {
            bgCanvas.setBitmap(bgBitmap);
            bgCanvas = null;
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        try {
            for (int i = 0; i < 10; i++) {
                String key = "" + i;
                if (photoCache.containsKey(key)) {
                    Bitmap bitmap = photoCache.get(key);
                    bitmap.recycle();
                    photoCache.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photoCache != null) {
            photoCache.clear();
            photoCache = null;
        }
    }
}
