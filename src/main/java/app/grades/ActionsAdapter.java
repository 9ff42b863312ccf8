/*
 * Shows editable custom action slots in a RecyclerView and writes edits back through
 * SchoolDatabase.updateCustomAction. Each row pairs a title from titles with the ActionSlot at the
 * same position in actions, so both lists are read by the same index. The two buttons of a row
 * share one click handler, which either saves the typed description and grade or blanks both, and
 * reports the outcome in a Snackbar.
 */
package app.grades;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import net.melsalix.studentsperformance.R;

public class ActionsAdapter extends RecyclerView.Adapter {
    public SchoolDatabase dbHelper;
    public List<String> titles;
    /**
     * Parallel to titles: index i of both lists describes the same row, so titles must hold at
     * least as many entries as actions.
     */
    public List<ActionSlot> actions;

    public ActionsAdapter(SchoolDatabase dbHelper, List<String> titles, List<ActionSlot> actions) {
        this.dbHelper = dbHelper;
        this.titles = titles;
        this.actions = actions;
    }

    /**
     * Implementing OnClickListener lets both buttons route to one onClick, which branches on the
     * clicked view's id.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public TextInputEditText descriptionInput;
        public TextInputEditText gradeInput;
        public View colorView;
        public Button acceptButton;
        public Button disableButton;

        public ActionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.actions_item_title);

            descriptionInput = view.findViewById(R.id.actions_item_description);
            gradeInput = view.findViewById(R.id.actions_item_grade);
            colorView = view.findViewById(R.id.actions_item_color);

            acceptButton = view.findViewById(R.id.actions_item_btn_accept);

            disableButton = view.findViewById(R.id.actions_item_btn_disable);
            acceptButton.setOnClickListener(this);
            disableButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            boolean result;

            switch (view.getId()) {
                case R.id.actions_item_btn_accept:
                    // Saving requires both fields to be non-empty; otherwise nothing is written
                    // and only a hint is shown.
                    if (!TextUtils.isEmpty(descriptionInput.getText()) && !TextUtils.isEmpty(gradeInput.getText())) {
                        // The action id is looked up from the holder's position at click time, not
                        // at bind time.
                        int recordsUpdated = dbHelper.updateCustomAction(
                                getActionId(getAdapterPosition()),
                                descriptionInput.getText().toString(),
                                gradeInput.getText().toString());

                        // Exactly one updated record counts as success; zero or several both
                        // report a save error.
                        result = (recordsUpdated == 1);
                        if (result)
                            SnackbarUtils.showMessage(itemView, "Saved");
                        else
                            SnackbarUtils.showMessage(itemView, "Save error");
                    } else {
                        SnackbarUtils.showMessage(itemView, "description or grade is empty");
                    }
                    break;
                case R.id.actions_item_btn_disable:
                    // Disabling stores empty strings for both description and grade. The input
                    // fields are cleared only when exactly one record was updated, so a failed
                    // write leaves the typed text in place.
                    int recordsUpdated = dbHelper.updateCustomAction(
                            getActionId(getAdapterPosition()),
                            "",
                            "");

                    result = (recordsUpdated == 1);
                    if (result) {
                        descriptionInput.setText("");
                        gradeInput.setText("");
                        SnackbarUtils.showMessage(itemView, "Saved");
                    } else
                        SnackbarUtils.showMessage(itemView, "Save error");
                    break;
            }
        }
    }

    public int getActionId(int position) {
        return actions.get(position).id;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (null != actions ? actions.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.fragment_actions_list_item, parent, false);
        return new ActionViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ActionViewHolder holder = (ActionViewHolder) viewHolder;
        if (actions != null) {
            holder.titleText.setText(titles.get(position));
            holder.descriptionInput.setText(actions.get(position).getDescription());
            holder.gradeInput.setText(actions.get(position).grade);

            // Color indexes are 1-based: a getColorIndex() of 1 reads entry 0 of
            // R.array.action_colors and 3 reads entry 2, and the string found there is parsed by
            // Color.parseColor.
            holder.colorView.setBackgroundColor(Color.parseColor(holder.itemView.getContext().getResources().getStringArray(R.array.action_colors)[(actions.get(position).getColorIndex()-1)]));
        }
    }
}
