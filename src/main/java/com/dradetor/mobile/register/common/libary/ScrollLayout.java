/*
 * A ViewGroup that lays its children side by side, each as wide and tall as the group, and moves
 * between them by scrolling its own content. curScreen is the shared state. snapToScreen sets it
 * and starts a Scroller animation, and computeScroll drives that animation frame by frame.
 * onLayout restores the scroll position from curScreen when the size changes.
 */
package com.dradetor.mobile.register.common.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the whole view and the children sit side by side, one
 * screen each. snapToScreen scrolls to a screen and getCurScreen tells which one is shown.
 */
public class ScrollLayout extends ViewGroup {

    private final Scroller scroller;
    private int curScreen;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly this view's size, whatever its own layout parameters
        // ask for.
        final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Child i starts i widths to the right, so at width 720 the third child spans 1440 to
            // 2160.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Keeps the current screen in place after a size change.
        if (changed) {
            scroller.abortAnimation();
            // Example: with curScreen 2 and a new width of 800, scrollX jumps to 1600 at once,
            // without animation.
            scrollTo(curScreen * width, 0);
        }
    }

    /** Scrolls to the given screen, held to the screens that exist. */
    public void snapToScreen(int whichScreen) {
        // Out-of-range screens are clamped to the first or last child; with no children the result
        // is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        curScreen = whichScreen;
        final int delta = whichScreen * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels: from scrollX 0 to screen 2 at width
        // 720 the scroll is 1440 px over 1440 ms. A zero delta finishes at once.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; while the Scroller is still moving, the new offset is applied and
        // another frame is requested. The loop ends when computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
