/*
 * One shared listener is registered with every synced scroll view. When a view reports a scroll,
 * each other registered view of the exact same class jumps to the same offsets.
 */
package app.grades;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps registered scroll views of the same kind at the same position: the names column follows
 * the grades vertically, and the date headers follow them horizontally.
 */
public class ScrollChangeListener implements ScrollListener {

    public List<ScrollListenable> views = new ArrayList<>();

    public void register(ScrollListenable view) {
        view.setScrollListener(this);
        views.add(view);
    }

    /**
     * scrollTo does nothing when a view is already there, so the followers' own reports end here.
     */
    public void onScrollChanged(ScrollListenable changed, int l, int t, int oldl, int oldt) {
        for (ScrollListenable view : views) {
            // getClass equality, not instanceof, keeps the vertical and horizontal scrollers
            // apart. Every registered view must also be a View for the cast below to hold.
            if (view != changed && view.getClass() == changed.getClass()) {
                ((View) view).scrollTo(l, t);
            }
        }
    }
}
