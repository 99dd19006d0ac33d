package com.app.free.studio.libs;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.app.free.studio.lockscreen.LockSettings;

/**
 * Applies the font that a setting names: the setting holds the path of a font file, and an empty
 * setting leaves the default font.
 */
public final class FontStyler {
    /**
     * With an empty setting there is no typeface, and the view keeps its current font.
     */
    public static void applyFont(Context context, String key, TextView view, boolean bold) {
        Typeface typeface = load(context, key, bold);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Paints drawn text; small text such as the keypad letters is drawn bold to stay readable.
     */
    public static void applyPaintFont(Context context, String key, Paint paint, boolean antiAlias, boolean bold) {
        Typeface typeface = load(context, key, bold);
        if (typeface != null) {
            // Anti-aliasing is set only when a font loads, so with an empty setting the paint
            // keeps its own flag.
            paint.setTypeface(typeface);
            paint.setAntiAlias(antiAlias);
        }
    }

    private static Typeface load(Context context, String key, boolean bold) {
        // An unset key reads as the empty default, so it keeps the default font too.
        String path = LockSettings.getString(context, key, "");
        if (path.equals("")) {
            return null;
        }
        // The file is read again on every call, and the bold or normal style is applied to the
        // face it yields.
        return Typeface.create(Typeface.createFromFile(path), bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
