/*
 * Lets list rows be swiped left or right but never dragged, and works with SwipeTouchListener to
 * call off the swipe once the finger lifts. While a swipe is being drawn, it installs a fresh
 * touch listener that holds the current offset. That listener sets swipeEnded on release, and the
 * next direction lookup returns 0, so no swipe ever completes and onSwiped does nothing.
 */
package app.grades;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {

    public boolean swipeEnded;
    public SwipeListener swipeListener;
    public SwipeCallback(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is disabled, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // A new listener replaces the old one on each draw call, so the offset it holds is the
            // latest dX drawn.
            SwipeTouchListener swipeTouchListener = new SwipeTouchListener(this, dX, viewHolder);
            recyclerView.setOnTouchListener(swipeTouchListener);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        if (swipeEnded) {
            swipeEnded = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    //
    // Allow swiping left and right only, no dragging
    //
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }
}
