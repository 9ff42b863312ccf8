/*
 * A vertical ScrollView that runs its own fling animation and reports each scroll change to a
 * listener, so another view can follow its y position. fling discards any running fling, sets up
 * an OverScroller over the vertical range, and posts scrollRunnable. The runnable advances the
 * scroller, smooth-scrolls to its current y, and reposts itself until the scroller reports it is
 * finished. Touches other than the release cancel the loop, so a drag is never fought by an
 * earlier fling. onScrollChanged then forwards each new position, from drags and flings alike, to
 * the listener. Every constructor calls initScroller, so the scroller and runnable are never null
 * once the view exists.
 */
package net.melsalix.studentsperformance;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import app.grades.ScrollChangeListener;
import app.grades.ScrollListener;
import app.grades.ScrollListenable;

public class SyncedScrollView extends ScrollView implements ScrollListenable {

            public ScrollListener getScrollListener() {
                        return scrollListener;
            }

            /**
             * When set, this must be a ScrollChangeListener, because onScrollChanged casts it to
             * that type before calling it.
             */
            public ScrollListener scrollListener = null;

            public SyncedScrollView(Context context) {
                        super(context);
                        initScroller();
            }

            public SyncedScrollView(Context context, AttributeSet attrs) {
                        super(context, attrs);
                        initScroller();
            }

            public SyncedScrollView(Context context, AttributeSet attrs, int defStyle) {
                        super(context, attrs, defStyle);
                        initScroller();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public SyncedScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
                        super(context, attrs, defStyle, defStyleRes);
                        initScroller();
            }

            public OverScroller scroller;

            public final void initScroller() {
                        scroller = new OverScroller(getContext());

                        // Each run scrolls to the scroller's current y, keeping x at 0. It reposts
                        // itself while the fling is active and requests one last redraw when it
                        // ends.
                        scrollRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                                // Advances the scroller to the current time; without
                                                // this call, getCurrY would keep returning the same
                                                // position.
                                                scroller.computeScrollOffset();
                                                int offsetY = scroller.getCurrY();
                                                smoothScrollTo(0, offsetY);

                                                if (!scroller.isFinished()) {

                                                            post(this);
                                                } else {
                                                            ViewCompat.postInvalidateOnAnimation(SyncedScrollView.this);
                                                }
                                    }
                        };
            }

            public Runnable scrollRunnable;


            /**
             * Only y moves, between 0 and the scroll range. The view must hold a child, or
             * getChildAt(0) returns null and this throws.
             */
            @Override
            public void fling(int velocityY) {
                        // Discards any earlier fling, so the new one starts from the current
                        // scroll position.
                        scroller.forceFinished(true);
                        // Example: an 800 px tall view holding a 2000 px tall child can land
                        // anywhere from y 0 to 1200. A child shorter than the view gives a range
                        // of 0, so the view stays at the top.
                        scroller.fling(getScrollX(), getScrollY(), // start
                                    0, velocityY, // velocities
                                    0, 0, // x
                                    0, Math.max(0, getChildAt(0).getHeight() - getHeight())); // y

                        // The superclass fling is not called, so only scrollRunnable moves the
                        // view during the fling.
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
                                    // Removing queued runs ends the loop immediately, instead of
                                    // at its next isFinished check.
                                    removeCallbacks(scrollRunnable);
                        }
                        return handled;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        super.onScrollChanged(l, t, oldl, oldt);
                        // t and oldt are the new and previous y. This view is passed as the
                        // source, so the listener can tell which view moved.
                        if (scrollListener != null) {
                                    ((ScrollChangeListener) scrollListener).onScrollChanged(this, l, t, oldl, oldt);
                        }
            }

            @Override
            public void setScrollListener(ScrollListener listener) {
                        scrollListener = listener;
            }


}
