/*
 * Implemented by scroll views that accept the shared scroll listener.
 */
package app.grades;

public interface ScrollListenable {
    public void setScrollListener(ScrollListener listener);
}
