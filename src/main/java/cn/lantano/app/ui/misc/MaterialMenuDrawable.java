/*
 * Draws each icon shape as three line segments, twelve coordinates per state. The shape is scaled
 * into a centred square that is two thirds of the smaller side of the bounds. What is drawn is
 * fromLines moved towards iconState.lines by progress. setIconState therefore jumps straight to
 * the target, while animateIconState starts from whatever is on screen, even in the middle of an
 * animation. Intrinsic size and stroke width are dp times density times scale.
 */
package cn.lantano.app.ui.misc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A navigation/action icon drawn as three lines: X, ARROW (back, pointing left), ARROW_REVERSE
 * (next, pointing right) or CHECK. animateIconState morphs the lines into the new state over the
 * transform duration; getIconState already returns the new state while it runs.
 */
public class MaterialMenuDrawable extends Drawable {
    public enum Stroke {
        THIN(2);

        private final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    public enum IconState {
        // Three lines each, as x1,y1,x2,y2 in a unit square; X and CHECK draw one line twice.
        X(.15f, .15f, .85f, .85f, .85f, .15f, .15f, .85f, .15f, .15f, .85f, .85f),
        /**
         * All three lines start at (.1,.5), so that point is the arrow's tip on the left.
         */
        ARROW(.1f, .5f, .9f, .5f, .1f, .5f, .45f, .15f, .1f, .5f, .45f, .85f),
        ARROW_REVERSE(.1f, .5f, .9f, .5f, .9f, .5f, .55f, .15f, .9f, .5f, .55f, .85f),
        CHECK(.1f, .55f, .38f, .82f, .38f, .82f, .9f, .22f, .38f, .82f, .9f, .22f);

        private final float[] lines;

        IconState(float... lines) {
            this.lines = lines;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int transformDuration;
    private IconState iconState = IconState.X;
    /**
     * The start shape of the current morph. It has no effect once progress is 1, so with no
     * animation running the target shape is drawn.
     */
    private float[] fromLines = IconState.X.lines;
    /**
     * Runs from 0 to 1 across an animation; at 1 the target shape is drawn in full.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke, int transformDuration) {
        this(context, color, stroke, 1, transformDuration);
    }

    public MaterialMenuDrawable(Context context, int color, Stroke stroke, int scale, int transformDuration) {
        float density = context.getResources().getDisplayMetrics().density;
        // A 24dp box: at density 2 and scale 1 this is 48 pixels.
        this.size = (int) (SIZE_DP * density * scale);
        this.transformDuration = transformDuration;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density * scale);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState state) {
        if (animator != null) {
            animator.cancel();
        }
        iconState = state;
        // Because fromLines is set to the target as well, currentLines returns the target whatever
        // progress is.
        fromLines = state.lines;
        progress = 1f;
        invalidateSelf();
    }

    public void animateIconState(IconState state) {
        if (animator != null) {
            animator.cancel();
        }
        // Captures the shape on screen before iconState changes. A morph interrupted at progress
        // .5 therefore continues from that halfway shape instead of snapping.
        fromLines = currentLines();
        iconState = state;
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(transformDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    private float[] currentLines() {
        float[] lines = new float[12];
        for (int i = 0; i < lines.length; i++) {
            // Linear interpolation: going from .1 to .9 at progress .25 gives .1 + .8 × .25 = .3.
            lines[i] = fromLines[i] + (iconState.lines[i] - fromLines[i]) * progress;
        }
        return lines;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With 48×48 bounds, side is 32, so left and top are both 8 and the shape is inset 8
        // pixels on each edge.
        float side = Math.min(b.width(), b.height()) * 2 / 3f;
        float left = b.exactCenterX() - side / 2, top = b.exactCenterY() - side / 2;
        float[] pts = currentLines();
        for (int i = 0; i < pts.length; i += 2) {
            pts[i] = left + pts[i] * side;
            pts[i + 1] = top + pts[i + 1] * side;
        }
        // drawLines reads the twelve values as three separate segments of four floats each.
        canvas.drawLines(pts, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
