package com.dalderio.inc.exammerapp_azadp3.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable container that draws a short expanding circle over its children when it is
 * clicked, and reports the click to its {@link OnRippleCompleteListener} once the circle has
 * finished.
 * <p>
 * The layouts wrap buttons and list rows in it, so it takes over the whole touch gesture of its
 * children: the click is its own, and a child button does not need a listener. A click that comes
 * through {@link #performClick()} (keyboard, accessibility) behaves the same and starts the
 * circle from the centre.
 * <p>
 * While one circle is running, further clicks are ignored, so a fast double tap reports one
 * click.
 */
public class RippleView extends RelativeLayout {

    /** Receives the click once the ripple has finished. */
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    /** Length of the ripple, and so the delay between the click and onComplete. */
    private static final long RIPPLE_DURATION_MS = 250L;
    /** Opacity of the circle when it starts; it fades to nothing as it grows. */
    private static final int RIPPLE_START_ALPHA = 70;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private ValueAnimator rippleAnimator;

    /** 0..1 while a ripple is drawn, -1 when none is. */
    private float rippleProgress = -1f;
    private float rippleX, rippleY, rippleMaxRadius;

    /** Last touch-down point, in this view's coordinates; NaN when the click did not come from a touch. */
    private float touchX = Float.NaN, touchY = Float.NaN;
    private boolean rippleRunning;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // dispatchDraw must run for the circle even when the container has no background.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(Color.BLACK);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    /**
     * Takes every gesture that starts on this view, so the children (usually a Button that only
     * shows a label) never consume it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // View's own handling gives the pressed state, the slop check and performClick on up.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (rippleRunning) {
            // The ripple of an earlier click is still running: that click is already reported.
            touchX = Float.NaN;
            touchY = Float.NaN;
            return true;
        }
        boolean handled = super.performClick();
        startRipple();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rippleRunning = false;
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        }, RIPPLE_DURATION_MS);
        return handled || onRippleCompleteListener != null;
    }

    private void startRipple() {
        rippleRunning = true;
        int w = getWidth();
        int h = getHeight();
        if (Float.isNaN(touchX) || Float.isNaN(touchY)) {
            rippleX = w / 2f;
            rippleY = h / 2f;
        } else {
            rippleX = touchX;
            rippleY = touchY;
        }
        touchX = Float.NaN;
        touchY = Float.NaN;
        // Far enough to reach the farthest corner from the start point.
        float dx = Math.max(rippleX, w - rippleX);
        float dy = Math.max(rippleY, h - rippleY);
        rippleMaxRadius = (float) Math.sqrt(dx * dx + dy * dy);

        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(RIPPLE_DURATION_MS);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                rippleProgress = value >= 1f ? -1f : value;
                invalidate();
            }
        });
        rippleProgress = 0f;
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleProgress >= 0f) {
            // Drawn after the children, so the circle shows over the wrapped button.
            ripplePaint.setAlpha((int) (RIPPLE_START_ALPHA * (1f - rippleProgress)));
            canvas.drawCircle(rippleX, rippleY, rippleMaxRadius * rippleProgress, ripplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        rippleProgress = -1f;
        super.onDetachedFromWindow();
    }
}
