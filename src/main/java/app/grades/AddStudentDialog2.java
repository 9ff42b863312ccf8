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

import b.b.k.g;
import b.m.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing students to add to one group. Tapped ids collect in selectedStudentIds and
 * go to the GroupsFragment when Save is pressed.
 */
public class AddStudentDialog2 extends b_2 {

    public GroupsFragment selectionListener;
    public int groupId;
    public String groupName;
    public List<SpinnerItem> students;
    public List<Integer> selectedStudentIds;

    public RecyclerView studentsList;
    public g dialog;

    /**
     * The selection starts empty, so Save with nothing tapped shows a message instead of calling
     * the listener. students may be null, and every use checks for that.
     */
    public AddStudentDialog2(int groupId, String groupName, List<SpinnerItem> students) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.students = students;
        selectedStudentIds = new ArrayList<Integer>();
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {
        g.a_2 builder = new g.a_2(M());
        // A null groupName is concatenated as "null" in the title.
        builder.a.f = "Add students to " + this.groupName;
        builder.a.i = "Save";
        builder.a.k = null;
        builder.a.l = "Cancel";
        builder.a.n = null;
        LayoutInflater layoutInflater = L().getLayoutInflater();
        //
        // Inflate our xml layout for this dialog
        //
        final View contentView = layoutInflater.inflate(R.layout.dialog_add_student_to_group,
                null);

        // The content view is set up before the builder takes it, so the list or the empty message
        // is in place when the dialog first shows.
        a(contentView, null);
        builder.a.z = contentView;
        builder.a.y = 0;
        builder.a.E = false;

        dialog = builder.a();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button saveButton = dialog.a(DialogInterface.BUTTON_POSITIVE);
                Button closeButton = dialog.a(DialogInterface.BUTTON_NEGATIVE);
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
                closeButton.setOnClickListener(v -> dialogInterface.dismiss());
            }
        });

        return dialog;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // The host held in v must be a GroupsFragment, or this cast throws ClassCastException.
        selectionListener = (GroupsFragment) v;
        //
        // Get a reference to our XML UI ...
        //
        TextView emptyView;
        emptyView = view.findViewById(R.id.dialog_addStudentToGroup_studentsList_empty);
        studentsList = view.findViewById(R.id.dialog_addStudentToGroup_studentList);


        //
        // Show the students to choose from, or the empty message when there are none
        //
        if (students != null && students.size() > 0) {
            emptyView.setVisibility(View.GONE);
            studentsList.setLayoutManager(new GridLayoutManager(M(), 2));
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
    public class StudentSelectAdapter extends RecyclerView.f {

        @Override
        public int a() {
            return students != null ? students.size() : 0;
        }

        @Override
        public void b(RecyclerView.a0 holder, int position) {
            StudentViewHolder viewHolder = (StudentViewHolder) holder;
            if (students != null) {
                viewHolder.nameView.setText(students.get(position).name);
                viewHolder.cardView.setOnClickListener(v -> {
                    if (selectedStudentIds.contains(students.get(position).id)) {
                        // The cast makes this remove(Object), which removes the id value. Without
                        // it, remove(int) would treat the id as an index.
                        selectedStudentIds.remove((Integer)students.get(position).id);
                        viewHolder.cardView.setBackgroundColor(Color.WHITE);
                    } else {
                        selectedStudentIds.add(students.get(position).id);
                        viewHolder.cardView.setBackgroundColor(AddStudentDialog2.this.z()
                                .getColor(R.color.dialog_selected_student, M().getTheme()));
                    }
                });
            }
        }

        @Override
        public RecyclerView.a0 b(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_students_dialog, parent, false);
            return new StudentViewHolder(view);
        }

        public class StudentViewHolder extends RecyclerView.a0 {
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
