/*
 * A custom view that keeps a grey bitmap cover, sized to the view, and draws it in onDraw. Touch
 * down and each move erase a round-capped stroke from the last point to the new one. Points are
 * sampled along that stroke so a fast drag still marks every cell it crossed on a 20 by 20 grid.
 * The cleared fraction goes to the listener whenever it grows. onRevealed fires the first time it
 * reaches REVEAL_SHARE, guarded by the revealed flag.
 */
package com.pridalor.moneycapita.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grey cover over the card's value: a finger dragged over it clears the cover where it passes.
 * The cleared share is kept on a grid of cells; once it reaches half, the reveal is reported once.
 */
public class ScratchView extends View {

    /**
     * onRevealPercentChangedListener gets the share 0..1 after each stroke that clears new cells.
     * onRevealed gets the stroke's end point once per view.
     */
    public interface IRevealListener {
        void onRevealed(ScratchView scratchView, int x, int y);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    /**
     * 20 × 20 = 400 cells, so each cleared cell adds 0.25 percent and 200 cells reach the half.
     */
    private static final int GRID = 20;
    private static final float REVEAL_SHARE = 0.5f;

    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brush;
    private Bitmap cover;
    private Canvas coverCanvas;
    private int clearedCells;
    private boolean revealed;
    private float lastX, lastY;
    private IRevealListener revealListener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // brush is a radius: 20 dp, so at density 2 it is 40 px and the stroke width below is 80
        // px, matching the cell test's radius.
        brush = 20 * getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(2 * brush);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension cannot back a bitmap. Any other size change replaces the cover with a
        // fresh grey one.
        if (w == 0 || h == 0) return;
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) canvas.drawBitmap(cover, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down erases a dot, from the point to itself, and starts the stroke
                // there.
                scratch(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move continues from the previous point, so the erased path is continuous.
                scratch(lastX, lastY, x, y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        // The last point is stored before the null check, so the next move starts at the finger
        // even if the cover is not yet made.
        lastX = toX;
        lastY = toY;
        if (cover == null) return;
        // CLEAR makes the covered pixels transparent, letting what lies under the view show
        // through.
        coverCanvas.drawLine(fromX, fromY, toX, toY, erasePaint);
        invalidate();

        int before = clearedCells;
        float length = (float) Math.hypot(toX - fromX, toY - fromY);
        // Samples are spaced at most half a brush apart. A 100 px drag with a 40 px brush gives
        // ceil(100/20) = 5 steps, or 6 samples at 0, 20, …, 100 px.
        int steps = Math.max(1, (int) Math.ceil(length / (brush / 2)));
        for (int step = 0; step <= steps; step++) {
            clearAround(fromX + (toX - fromX) * step / steps, fromY + (toY - fromY) * step / steps);
        }
        // No callback is made when the stroke cleared no new cell or no listener is set.
        if (clearedCells == before || revealListener == null) return;
        float percent = clearedCells / (float) cleared.length;
        revealListener.onRevealPercentChangedListener(this, percent);
        // The revealed flag keeps onRevealed to one call even as the share keeps rising.
        if (!revealed && percent >= REVEAL_SHARE) {
            revealed = true;
            revealListener.onRevealed(this, (int) toX, (int) toY);
        }
    }

    /** Marks the cells whose centres lie under the brush at (x, y). */
    private void clearAround(float x, float y) {
        // Cells follow the current view size. On a 400 px wide view each cell is 20 px, so column
        // 0's centre is at x = 10; it counts once within the brush radius.
        float cellWidth = getWidth() / (float) GRID, cellHeight = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                int cell = row * GRID + column;
                if (!cleared[cell] && Math.hypot((column + 0.5f) * cellWidth - x, (row + 0.5f) * cellHeight - y) <= brush) {
                    cleared[cell] = true;
                    clearedCells++;
                }
            }
        }
    }
}
