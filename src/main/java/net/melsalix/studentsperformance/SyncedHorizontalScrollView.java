/*
 * A HorizontalScrollView that runs its own fling animation and reports each scroll change to a
 * listener, so another view can follow its x position. fling starts an OverScroller over the x
 * range and posts scrollRunnable. Each run advances the scroller, scrolls to its current x, and
 * reposts itself until the scroller finishes. onTouchEvent cancels that loop while a touch is in
 * progress, and onScrollChanged forwards every position change, from drags and flings alike. Every
 * constructor calls initScroller, so the scroller and runnable exist before any touch or fling.
 */
package net.melsalix.studentsperformance;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import app.grades.ScrollChangeListener;
import app.grades.ScrollListener;
import app.grades.ScrollListenable;

public class SyncedHorizontalScrollView extends HorizontalScrollView implements ScrollListenable {

        /**
         * When set, this must be a ScrollChangeListener, because onScrollChanged casts it to that
         * type.
         */
        public ScrollListener scrollListener = null;

        public SyncedHorizontalScrollView(Context context) {
            super(context);
            initScroller();
        }

        public SyncedHorizontalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initScroller();
        }

        public SyncedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initScroller();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public SyncedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
            super(context, attrs, defStyle, defStyleRes);
            initScroller();
        }

        public OverScroller scroller;

        public final void initScroller() {
            scroller = new OverScroller(getContext());

            // Each run scrolls to the scroller's current x, keeping y at 0. It reposts itself
            // while the fling is active and requests one more redraw when it ends.
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Advances the scroller to the current time; without this call, getCurrX would
                    // keep returning the same position.
                    scroller.computeScrollOffset();
                    int offsetX = scroller.getCurrX();
                    smoothScrollTo(offsetX, 0);

                    if (!scroller.isFinished()) {

                        post(this);
                    } else {
                        ViewCompat.postInvalidateOnAnimation(SyncedHorizontalScrollView.this);
                    }
                }
            };
        }

        public Runnable scrollRunnable;


        /**
         * Only x moves, between 0 and the scroll range. The view must hold a child, or
         * getChildAt(0) returns null and this throws.
         */
        @Override
        public void fling(int velocityX) {
            // Discards any earlier fling, so the new one starts from the present position.
            scroller.forceFinished(true);
            // Example: a 600 px wide view with a 1000 px wide child can land anywhere from x 0 to
            // 400. A child narrower than the view gives a range of 0.
            scroller.fling(getScrollX(), getScrollY(), // start
                    velocityX, 0, // velocities
                    0, Math.max(0, getChildAt(0).getWidth() - getWidth()), // x
                    0, 0); // y

            // The superclass fling is not called, so only scrollRunnable moves the view.
            this.post(scrollRunnable);
        }

        /**
         * A touch or drag stops a running fling; only the release may start a new one.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = super.onTouchEvent(event);
            if (handled && event.getAction() != MotionEvent.ACTION_UP) {
                scroller.forceFinished(true);
                // Removing queued runs ends the loop immediately, instead of at its next
                // isFinished check.
                removeCallbacks(scrollRunnable);
            }
            return handled;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // l and t are the new x and y, and oldl and oldt the previous ones. This view is
            // passed as the source, so the listener can tell which view moved.
            if (scrollListener != null)
                ((ScrollChangeListener) scrollListener).onScrollChanged(this, l, t, oldl, oldt);
        }
        @Override
        public void setScrollListener(ScrollListener listener) {
            scrollListener = listener;
        }

        public ScrollListener getScrollListener() { return scrollListener; }

}
