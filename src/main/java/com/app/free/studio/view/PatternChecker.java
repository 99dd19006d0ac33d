package com.app.free.studio.view;

import android.content.Context;

import com.app.free.studio.lockscreen.LockSettings;

import java.util.List;

/**
 * Checks a drawn pattern against the saved one. The setting key_pattern holds the saved pattern as
 * the index (row * 3 + column) of each cell in drawing order, e.g. "0367" for an L.
 */
public class PatternChecker {
    private static String savedPattern;

    public PatternChecker(Context context) {
        // The field is static, so checkPattern compares against whatever the last checker read.
        savedPattern = LockSettings.getString(context, "key_pattern", "");
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern) {
        StringBuilder drawn = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each cell adds one digit from 0 to 8, the same form as the saved setting.
            drawn.append(cell.row * 3 + cell.column);
        }
        // Order matters, so "0367" and "7630" do not match.
        return drawn.toString().equals(savedPattern);
    }
}
