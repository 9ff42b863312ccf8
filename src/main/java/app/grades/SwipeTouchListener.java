/*
 * Decides, when a touch on the list ends, whether the last swipe offset counts as an attendance
 * mark. It sets swipeEnded on the shared SwipeCallback. If the row moved more than 100 px, it asks
 * the MainFragment behind the callback's listener to save attendance for that row, but only when a
 * session is stored in that fragment's preferences.
 */
package app.grades;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melsalix.studentsperformance.R;

public class SwipeTouchListener implements View.OnTouchListener {

    public final SwipeCallback swipeCallback;
    public final float offsetX;
    public final RecyclerView.ViewHolder viewHolder;

    public SwipeTouchListener(SwipeCallback swipeCallback, float offsetX, RecyclerView.ViewHolder viewHolder) {
        this.swipeCallback = swipeCallback;
        this.offsetX = offsetX;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // SwipeCallback.convertToAbsoluteDirection reads this flag once, returns 0 and clears it.
        swipeCallback.swipeEnded = event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP;
        if (swipeCallback.swipeEnded) {
            // A swipe further than 100 px to the left records 1, to the right records 2
            if (offsetX < -100.0F) {
                int position = viewHolder.getAdapterPosition();
                // The listener must be a MainFragment, or this cast throws ClassCastException.
                MainFragment fragment = (MainFragment) swipeCallback.swipeListener;
                // A stored session id of 0, or no stored value (which defaults to 0), means no
                // session. For example, id 3 saves the mark and id 0 shows the snackbar.
                if (fragment.preferences.getInt(fragment.getString(R.string.preference_selected_session), 0) > 0) {
                    fragment.saveAttendance(position, 1);
                } else {
                    SnackbarUtils.showMessage(fragment.getView(), "No session selected");
                }
            } else if (offsetX > 100.0F) {
                int position = viewHolder.getAdapterPosition();
                MainFragment fragment = (MainFragment) swipeCallback.swipeListener;
                if (fragment.preferences.getInt(fragment.getString(R.string.preference_selected_session), 0) > 0) {
                    fragment.saveAttendance(position, 2);
                } else {
                    SnackbarUtils.showMessage(fragment.getView(), "No session selected");
                }
            }
        }
        // Returning false leaves the event for the RecyclerView and ItemTouchHelper to handle as
        // well.
        return false;
    }
}
