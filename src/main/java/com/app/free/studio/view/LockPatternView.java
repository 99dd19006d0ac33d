/*
 * A 3x3 pattern pad driven by touch: ACTION_DOWN wipes any earlier pattern and starts a new one,
 * ACTION_MOVE adds each cell the finger passes near the centre of, ACTION_UP hands the listener a
 * copy of the cells in drawing order, and ACTION_CANCEL clears the pattern and reports that. The
 * cell list is the one piece of state shared by touch handling and drawing, and isTaken keeps each
 * cell in it at most once. onDraw joins the taken cells with lines and enlarges their dots, but
 * only while the path is visible or the display mode is Wrong.
 */
package com.app.free.studio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots that reports the cells a finger draws through, each cell once.
 */
public class LockPatternView extends View {
    /**
     * The listener may be left null; every callback site checks for it first.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Receives a copy of the cell list, so a later clearPattern leaves the caller's list
         * intact.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Row and column are each 0 to 2, because addCell rejects any point outside the grid.
     */
    public static final class Cell {
        public final int row, column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    private ArrayList<Cell> pattern = new ArrayList<Cell>();
    private PatternListener listener;
    /**
     * Wrong forces the path to be drawn in red; only setDisplayMode and clearPattern change it.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback;
    private boolean pathVisible;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setPathVisible(boolean visible) {
        pathVisible = visible;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Also resets the mode to Correct, so a new stroke starting with ACTION_DOWN drops the red
     * path of the last attempt.
     */
    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any other action, such as a second pointer going down, falls through and returns false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addCell(ev.getX(), ev.getY());
                if (listener != null) {
                    listener.onPatternStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(ev.getX(), ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A stroke that took no cell reports nothing on release.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    /**
     * Takes the cell whose dot the point is near, unless it is taken already. Only the inner part of
     * a cell counts, so a diagonal stroke does not take the cells whose corners it crosses.
     */
    private void addCell(float x, float y) {
        // Worked example on a 300x300 view, where w = h = 100: the point (160, 40) maps to row 0,
        // column 1, which has its centre at (150, 50); the distance is about 14, within 100 / 3 ≈
        // 33, so the cell is taken. The point (190, 90) maps to the same cell, but its distance of
        // about 57 is too far, so it is skipped.
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int row = (int) (y / h), column = (int) (x / w);
        // The x < 0 and y < 0 tests are needed because the int cast truncates toward zero, so a
        // point slightly left of or above the view would otherwise map to row or column 0.
        if (x < 0 || y < 0 || row > 2 || column > 2 || isTaken(row, column)
                || Math.hypot(x - (column + 0.5f) * w, y - (row + 0.5f) * h) > Math.min(w, h) / 3) {
            return;
        }
        // Cells are appended in the order they are reached; PatternChecker turns this order into
        // the digits it compares.
        pattern.add(new Cell(row, column));
        invalidate();
        // Feedback fires only when a new cell is taken, not on every move event.
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    private boolean isTaken(int row, int column) {
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        // The Wrong pattern shows even with the path hidden, in red.
        boolean showPath = pathVisible || displayMode == DisplayMode.Wrong;
        int pathColor = displayMode == DisplayMode.Wrong ? 0xffff4444 : Color.WHITE;
        // The line width scales with the cell size, at one twelfth of the smaller cell side.
        paint.setStrokeWidth(Math.min(w, h) / 12);
        paint.setColor(pathColor);
        // Each line joins a cell to the one before it, so lines follow the drawing order; none are
        // drawn while the path is hidden.
        for (int i = 1; showPath && i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Dots are drawn after the lines so they sit on top. A taken dot uses a radius of
                // a sixth of the smaller cell side and the path colour; an untaken dot uses a
                // tenth and translucent white.
                boolean lit = showPath && isTaken(row, column);
                paint.setColor(lit ? pathColor : 0x99ffffff);
                canvas.drawCircle((column + 0.5f) * w, (row + 0.5f) * h, Math.min(w, h) / (lit ? 6 : 10), paint);
            }
        }
    }
}
