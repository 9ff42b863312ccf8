/*
 * Shows one group's students as a two-column grid of name cards inside an alert dialog, or an
 * empty message when the list is null or empty. The caller passes the group name and the student
 * list to the two-argument constructor. onCreateDialog inflates the layout and calls onViewCreated
 * on it directly, because a dialog built this way never gets that fragment callback. Tapping a
 * card passes the student's id and this dialog to the parent GroupsFragment's showStudentInfo.
 */
package app.grades;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melsalix.studentsperformance.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

public class GroupStudentsDialog extends DialogFragment {

    /**
     * Set from getParentFragment in onViewCreated. Every card tap calls through it, so it has to
     * be a GroupsFragment.
     */
    public GroupsFragment selectionListener;
    public List<Student> students;
    public String groupName;

    public RecyclerView studentsList;
    public AlertDialog dialog;

    public GroupStudentsDialog(String groupName, List<Student> students) {
        this.groupName = groupName;
        this.students = students;
    }

    public GroupStudentsDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Students in " + this.groupName);
        builder.setPositiveButton("Close", null);
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
        //
        // Inflate our xml layout for this dialog
        //
        final View contentView = layoutInflater.inflate(R.layout.dialog_add_student_to_group,
                null);

        // Called by hand because a fragment that supplies its dialog from onCreateDialog gets no
        // onViewCreated call for this layout. It sets up the empty view and the grid on
        // contentView before the builder takes that view.
        onViewCreated(contentView, null);
        builder.setView(contentView);

        // Kept in a field so a card tap can pass this dialog to showStudentInfo.
        dialog = builder.create();

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent fragment must be a GroupsFragment, or this cast throws ClassCastException.
        selectionListener = (GroupsFragment) getParentFragment();
        //
        // Get a reference to our XML UI ...
        //
        TextView emptyView;
        emptyView = view.findViewById(R.id.dialog_addStudentToGroup_studentsList_empty);
        studentsList = view.findViewById(R.id.dialog_addStudentToGroup_studentList);


        //
        // Show the group's students, or the empty message when there are none
        //
        if (students != null && students.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // With two columns, five students lay out as rows of 2, 2 and 1.
            studentsList.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            studentsList.setAdapter(new GroupStudentsAdapter());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            studentsList.setVisibility(View.GONE);
        }
    }

    public class GroupStudentsAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return students != null ? students.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast always holds because onCreateViewHolder only creates
            // GroupStudentViewHolder.
            GroupStudentViewHolder holder = (GroupStudentViewHolder) viewHolder;
            if (students != null) {
                holder.nameView.setText(students.get(position).firstName + " " + students.get(position).lastName);
                holder.cardView.setOnClickListener(view -> {
                    // The lambda keeps the position from bind time. dialog is the field assigned
                    // at the end of onCreateDialog, which runs before any card can be shown or
                    // tapped.
                    selectionListener.showStudentInfo(students.get(position).id, dialog);
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_students_dialog, parent, false);
            return new GroupStudentViewHolder(view);
        }

        public class GroupStudentViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public CardView cardView;
            public GroupStudentViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.student_list_item_name);
                cardView = itemView.findViewById(R.id.dialog_addStudentToGroup_cardView);
            }
        }
    }
}
