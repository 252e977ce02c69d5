package com.velbelix.photoeditor.DrawingView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbelix.photoeditor.R;

import java.util.ArrayList;

/**
 * Brush canvas of the brush screen. Only brush stamps are drawn on a transparent background, so
 * the drawing cache is the mask.
 */
public class SingleBrushDrawingView extends View {

    /**
     * Top-left corner of every stamp, in drawing order.
     */
    public static ArrayList<Vector2> mPositions = new ArrayList<>();
    /**
     * mPositions.size() at the end of each stroke.
     */
    public static ArrayList<Integer> arListUndoPositions = new ArrayList<>();

    private Bitmap mBitmapBrush;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private float lastX, lastY;
    private float spacing;

    public SingleBrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapBrush = BitmapFactory.decodeResource(getResources(), R.drawable.brush4);
        spacing = Math.max(1, mBitmapBrush.getWidth() / 4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
            // Strokes kept from an earlier visit (edit mode) show again.
            redrawView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stamp(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Stamps every `spacing` pixels along the line from the last stamp.
                float dx = x - lastX, dy = y - lastY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int steps = (int) (distance / spacing);
                for (int i = 1; i <= steps; i++) {
                    stamp(lastX + dx * i * spacing / distance, lastY + dy * i * spacing / distance);
                }
                if (steps > 0) {
                    lastX += dx * steps * spacing / distance;
                    lastY += dy * steps * spacing / distance;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                arListUndoPositions.add(mPositions.size());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Records and draws one stamp centred on (x, y).
     */
    private void stamp(float x, float y) {
        Vector2 position = new Vector2(x - mBitmapBrush.getWidth() / 2f, y - mBitmapBrush.getHeight() / 2f);
        mPositions.add(position);
        if (drawCanvas != null) {
            drawCanvas.drawBitmap(mBitmapBrush, position.x, position.y, null);
        }
    }

    /**
     * Clears the canvas and stamps every recorded position again.
     */
    public void redrawView() {
        if (drawCanvas != null) {
            drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (Vector2 position : mPositions) {
                drawCanvas.drawBitmap(mBitmapBrush, position.x, position.y, null);
            }
        }
        invalidate();
    }

    public static class Vector2 {
        public float x, y;

        public Vector2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
