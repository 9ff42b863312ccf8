/*
 * Builds an alert dialog whose body is a two-column grid of student cards. Tapping a card toggles
 * that student's id in a list, and Save hands the list and the group id to the parent
 * GroupsFragment. onCreateDialog inflates the body and wires it through onViewCreated before
 * creating the dialog. The buttons are hooked up in the show listener because AlertDialog has them
 * only once it is showing.
 */
package app.grades;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melsalix.studentsperformance.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing students to add to one group. Tapped ids collect in selectedStudentIds and
 * go to the GroupsFragment when Save is pressed.
 */
public class AddStudentsToGroupDialog extends DialogFragment {

    /**
     * Set in onViewCreated from the parent fragment; Save calls through it.
     */
    public GroupsFragment selectionListener;
    public int groupId;
    public String groupName;
    public List<SpinnerItem> students;
    /**
     * Holds Integer ids in the order they were tapped. After the no-argument constructor it stays
     * null.
     */
    public List<Integer> selectedStudentIds;

    public RecyclerView studentsList;
    /**
     * Kept so the show listener can fetch this dialog's buttons.
     */
    public AlertDialog dialog;

    /**
     * The selection starts empty, so Save with nothing tapped shows a message instead of calling
     * the listener. students may be null, and every use checks for that.
     */
    public AddStudentsToGroupDialog(int groupId, String groupName, List<SpinnerItem> students) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.students = students;
        selectedStudentIds = new ArrayList<Integer>();
    }

    /**
     * Leaves every field at its default, so students and groupName are null. A dialog recreated
     * this way shows the empty message and never builds the adapter.
     */
    public AddStudentsToGroupDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A null groupName is concatenated as "null" in the title.
        builder.setTitle("Add students to " + this.groupName);
        // The builder gets null listeners here and the real click handlers are set in onShow. This
        // lets Save keep the dialog open when nothing is selected, which the builder's own handler
        // would not do because it dismisses on any click.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Cancel", null);
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        //
        // Inflate our xml layout for this dialog
        //
        final View contentView = layoutInflater.inflate(R.layout.dialog_add_student_to_group,
                null);

        // The content view is set up before the builder takes it, so the list or the empty message
        // is in place when the dialog first shows.
        onViewCreated(contentView, null);
        builder.setView(contentView);

        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button closeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Save is disabled only for an empty list. A null list leaves it enabled, and the
                // empty-selection check below then handles the click.
                saveButton.setEnabled(students == null || students.size() != 0);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed only after a non-empty selection has been passed
                        // on. With none, a snackbar is shown instead.
                        if (selectedStudentIds != null && selectedStudentIds.size() > 0) {
                            selectionListener.addStudentsToGroup(groupId, selectedStudentIds);
                            dialogInterface.dismiss();
                        } else {
                            SnackbarUtils.showMessage(contentView, "No students selected");
                        }
                    }
                });
                // Cancel closes the dialog without calling the listener, so any taps are dropped.
                closeButton.setOnClickListener(v -> dialogInterface.dismiss());
            }
        });

        return dialog;
    }

    /**
     * Called from onCreateDialog with the dialog body and a null bundle, so savedInstanceState is
     * never read here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent fragment must be a GroupsFragment, or this cast throws ClassCastException.
        selectionListener = (GroupsFragment) getParentFragment();
        //
        // Get a reference to our XML UI ...
        //
        TextView emptyView;
        // The layout holds both the empty message and the grid, and exactly one of them is left
        // visible after this step.
        emptyView = view.findViewById(R.id.dialog_addStudentToGroup_studentsList_empty);
        studentsList = view.findViewById(R.id.dialog_addStudentToGroup_studentList);


        //
        // Show the students to choose from, or the empty message when there are none
        //
        if (students != null && students.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Two cards per row.
            studentsList.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            studentsList.setAdapter(new StudentSelectAdapter());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            studentsList.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over students. Tapping a card toggles that student's id in selectedStudentIds and
     * its highlight, and the contains check keeps each id in the list at most once.
     */
    public class StudentSelectAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return students != null ? students.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates StudentViewHolder.
            StudentViewHolder viewHolder = (StudentViewHolder) holder;
            if (students != null) {
                viewHolder.nameView.setText(students.get(position).title);
                // A reused card takes this student's highlight, not the one it had before.
                viewHolder.cardView.setBackgroundColor(selectedStudentIds.contains(students.get(position).id)
                        ? AddStudentsToGroupDialog.this.getResources().getColor(R.color.dialog_selected_student, requireContext().getTheme())
                        : Color.WHITE);
                // The listener uses the position from this bind. Each rebind sets a fresh
                // listener, so a recycled card always toggles its current student.
                viewHolder.cardView.setOnClickListener(v -> {
                    if (selectedStudentIds.contains(students.get(position).id)) {
                        // The cast makes this remove(Object), which removes the id value. Without
                        // it, remove(int) would treat the id as an index.
                        selectedStudentIds.remove((Integer)students.get(position).id);
                        viewHolder.cardView.setBackgroundColor(Color.WHITE);
                    } else {
                        // contains was false, so this add cannot create a duplicate id.
                        selectedStudentIds.add(students.get(position).id);
                        viewHolder.cardView.setBackgroundColor(AddStudentsToGroupDialog.this.getResources()
                                .getColor(R.color.dialog_selected_student, requireContext().getTheme()));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cards are inflated against the parent to get layout params but are not attached;
            // RecyclerView attaches them itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_students_dialog, parent, false);
            return new StudentViewHolder(view);
        }

        /**
         * Caches the name text and the card whose background shows the selection.
         */
        public class StudentViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public CardView cardView;
            public StudentViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.student_list_item_name);
                cardView = itemView.findViewById(R.id.dialog_addStudentToGroup_cardView);
            }
        }
    }
}
