/*
 * Makes the children show only where a mask drawable is opaque, scaled by its alpha. setMask
 * stores the drawable and invalidates; dispatchDraw then draws the children into an offscreen
 * layer. Over them it opens a second layer whose paint uses DST_IN, draws the mask stretched to
 * the view's size, and restores both. With no mask set, children draw as in a plain FrameLayout.
 */
package com.velbelix.photoeditor.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where the mask is opaque (the mask's alpha scales them).
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mDrawableMask;
    private final Paint mMaskPaint = new Paint();

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps destination pixels, the children, only where the source, the mask, has
        // alpha.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setWillNotDraw(false);
    }

    public void setMask(Drawable drawable) {
        mDrawableMask = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mDrawableMask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int width = getWidth(), height = getHeight();
        // The outer layer isolates the children, so DST_IN erases only them and not what lies
        // behind this layout.
        int count = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        // The mask's layer is composited onto the children with DST_IN.
        canvas.saveLayer(0, 0, width, height, mMaskPaint);
        // Bounds are reset on each draw, so the mask follows any size change of the layout.
        mDrawableMask.setBounds(0, 0, width, height);
        mDrawableMask.draw(canvas);
        // Restoring to count pops both layers in one call, compositing the mask layer first and
        // then the masked children.
        canvas.restoreToCount(count);
    }
}
