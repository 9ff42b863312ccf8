/*
 * Records the long-pressed row's adapter position; returning false leaves the long press
 * unhandled, so the view goes on to show its context menu.
 */
package app.grades;

import android.view.View;

public class StudentLongClickListener implements View.OnLongClickListener {
    public final StudentAdapter adapter;
    public final StudentAdapter.StudentViewHolder holder;

    public StudentLongClickListener(final StudentAdapter adapter, final StudentAdapter.StudentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(final View v) {
        adapter.selectedPosition = holder.getAdapterPosition();
        return false;
    }
}
