package com.oc.cleanup.widget.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 unlock-pattern grid. A touch that starts on a dot draws a path through the dots it passes
 * (a dot skipped over in a straight line is taken too); lifting the finger hands the list of cells
 * to the OnPatternListener. The path stays until clearPattern; in Wrong mode it is drawn red.
 */
public class LockPatternView extends View {

    private static final int COLOR_DOT = 0xFFCCCCCC;

    private static final int COLOR_CORRECT = 0xFF3C8CF0;

    private static final int COLOR_WRONG = 0xFFF04B3C;

    /** Share of a cell's size, around its centre, that catches the finger. */
    private static final float HIT_FACTOR = 0.6f;

    /**
     * One dot of the grid. There is a single instance per row and column (Cell.of), so patterns
     * can be compared with equals.
     */
    public static class Cell {

        /**
         * All nine cells are made up front. Cell.of with a row or column outside 0..2 throws.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;

        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        /** The pattern as drawn, or accepted. */
        Correct,
        /** The pattern was rejected. */
        Wrong
    }

    public interface OnPatternListener {
        /**
         * The finger was lifted after touching at least one dot.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener onPatternListener;

    /**
     * Holds at most 9 cells, because patternDrawLookup stops a dot from being taken twice.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);

    /**
     * Mirrors pattern cell for cell. addCellToPattern and resetPattern keep the two in step;
     * change them together.
     */
    private final boolean[][] patternDrawLookup = new boolean[3][3];

    private DisplayMode patternDisplayMode = DisplayMode.Correct;

    private boolean inputEnabled = true;

    private boolean enableHapticFeedback = false;

    /** When set, the path and the taken dots are not drawn; the pattern is still detected. */
    private boolean inStealthMode = false;

    private boolean patternInProgress = false;

    private float inProgressX = -1;

    private float inProgressY = -1;

    private float squareWidth;

    private float squareHeight;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path currentPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        enableHapticFeedback = tactileFeedbackEnabled;
    }

    /**
     * Hides the drawn path (the "show path" setting of the app lock switched off).
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * Changes how the current pattern is drawn (Wrong paints it red); the pattern itself stays.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * Touches are ignored until enableInput; the pattern on screen stays.
     */
    public void disableInput() {
        inputEnabled = false;
    }

    private void resetPattern() {
        pattern.clear();
        clearPatternDrawLookup();
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                patternDrawLookup[row][column] = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unconstrained side takes the other side's size. The view is then made square from the
        // smaller side.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        // Square, so the dots keep equal spacing both ways.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each cell is a third of the area inside the padding.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
        pathPaint.setStrokeWidth(Math.min(squareWidth, squareHeight) * 0.06f);
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    /**
     * Only the middle 60% of a cell catches the finger. With a 100 px cell that is from 20 to 80
     * px within it, so moving between dots takes nothing.
     */
    private int getRowHit(float y) {
        float hitSize = squareHeight * HIT_FACTOR;
        float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
        for (int row = 0; row < 3; row++) {
            float hitTop = offset + squareHeight * row;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return row;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = squareWidth * HIT_FACTOR;
        float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
        for (int column = 0; column < 3; column++) {
            float hitLeft = offset + squareWidth * column;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return column;
            }
        }
        return -1;
    }

    private Cell checkForNewHit(float x, float y) {
        int row = getRowHit(y);
        if (row < 0) {
            return null;
        }
        int column = getColumnHit(x);
        if (column < 0) {
            return null;
        }
        // A dot already taken is never hit again, so a cell appears at most once in a pattern.
        if (patternDrawLookup[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    /**
     * Adds the dot under (x, y), first adding the dot halfway along a straight jump over it (for
     * example from a corner to the opposite corner) when that one is not taken yet.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Cell lastCell = pattern.get(pattern.size() - 1);
            int dRow = cell.row - lastCell.row;
            int dColumn = cell.column - lastCell.column;
            // Neither step is 1 only for a straight jump of two rows, two columns or both. For
            // example, (0, 0) to (2, 2) takes (1, 1) first. A knight-like move such as (0, 0) to
            // (1, 2) takes no middle dot.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = lastCell.row + dRow / 2;
                int middleColumn = lastCell.column + dColumn / 2;
                // If the middle dot is already taken, the jump passes over it without adding it
                // again.
                if (!patternDrawLookup[middleRow][middleColumn]) {
                    addCellToPattern(Cell.of(middleRow, middleColumn));
                }
            }
        }
        addCellToPattern(cell);
        if (enableHapticFeedback) {
            // These flags make it vibrate even when haptics are switched off in the view or system
            // settings, as long as it is enabled here.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also stops further events of this gesture from reaching the view.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture wipes the pattern only while one is being drawn. A finished
                // pattern stays on screen.
                if (patternInProgress) {
                    patternInProgress = false;
                    resetPattern();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        // Every new touch wipes the previous pattern and returns to Correct mode.
        resetPattern();
        float x = event.getX();
        float y = event.getY();
        Cell hitCell = detectAndAddHit(x, y);
        // A touch that starts between dots still counts. The first dot reached while moving starts
        // the pattern.
        patternInProgress = hitCell != null;
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        // Every batched position is checked, with the current one last, so a fast swipe does not
        // skip a dot it crossed.
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            Cell hitCell = detectAndAddHit(x, y);
            if (hitCell != null && !patternInProgress) {
                patternInProgress = true;
            }
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
    }

    private void handleActionUp() {
        // Lifting without having touched a dot reports nothing.
        if (pattern.isEmpty()) {
            return;
        }
        patternInProgress = false;
        if (onPatternListener != null) {
            // Passes the live list. It stays filled until clearPattern or the next touch.
            onPatternListener.onPatternDetected(pattern);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pathColor = patternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float radius = Math.min(squareWidth, squareHeight) * 0.1f;

        // The path: from dot to dot, then on to the finger while the pattern is being drawn.
        if (!pattern.isEmpty() && !inStealthMode) {
            // rewind clears the path but keeps its memory for reuse on every frame.
            currentPath.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float centerX = getCenterXForColumn(cell.column);
                float centerY = getCenterYForRow(cell.row);
                if (i == 0) {
                    currentPath.moveTo(centerX, centerY);
                } else {
                    currentPath.lineTo(centerX, centerY);
                }
            }
            if (patternInProgress) {
                // The trailing line to the finger is drawn only while the finger is still down.
                currentPath.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(pathColor);
            canvas.drawPath(currentPath, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float centerX = getCenterXForColumn(column);
                float centerY = getCenterYForRow(row);
                if (patternDrawLookup[row][column] && !inStealthMode) {
                    // A taken dot: a light ring in the path colour around a solid dot.
                    dotPaint.setColor(pathColor);
                    // setColor also sets alpha from the colour, so setAlpha must come after it.
                    dotPaint.setAlpha(0x40);
                    canvas.drawCircle(centerX, centerY, radius * 3, dotPaint);
                    dotPaint.setAlpha(0xFF);
                    canvas.drawCircle(centerX, centerY, radius * 1.5f, dotPaint);
                } else {
                    dotPaint.setColor(COLOR_DOT);
                    canvas.drawCircle(centerX, centerY, radius, dotPaint);
                }
            }
        }
    }
}
