/*
 * Binds a list of Student objects to grid rows, each showing a name, one colored strip per grade
 * and an attendance icon. The adapter also keeps two selections that MainFragment reads.
 * selectedPositions is toggled by tapping rows and consumed by the grade buttons. selectedPosition
 * is set on long press and used by the context menu actions. The students list is the object
 * passed in, which MainFragment refills in place.
 */
package app.grades;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melsalix.studentsperformance.R;

public class StudentAdapter extends RecyclerView.Adapter {

    public List<Student> students;
    /**
     * Position of the last long-pressed row, written by StudentLongClickListener before the
     * context menu opens.
     */
    public int selectedPosition;
    /**
     * Holds adapter positions, not student ids, of rows tapped for grading; a row is marked black
     * while its position is in here.
     */
    public List<Integer> selectedPositions;

    @Override
    public StudentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_item, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudentViewHolder studentViewHolder = (StudentViewHolder) holder;
        if (students != null) {
            final Student student = students.get(position);

            // A new listener is attached on each bind so that it holds this row's holder.
            studentViewHolder.itemView.setOnLongClickListener(new StudentLongClickListener(this, studentViewHolder));

            // A reused row drops the strips and the mark of the student it showed before.
            studentViewHolder.gradeContainer.removeAllViews();
            studentViewHolder.selectIndicator.setBackgroundColor(Color.parseColor(selectedPositions.contains(position) ? "#000000" : "#00000000"));

            if (student.grades != null && student.grades.size() > 0) {
                for (final Grade grade : student.grades) {
                    final View col = new View(studentViewHolder.gradeContainer.getContext());
                    col.setBackgroundColor(Color.parseColor(grade.getColor()));
                    // Zero width plus a weight lets LinearLayout share the row among the strips;
                    // all carry 0.2, so they get equal widths.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
                    col.setLayoutParams(params);
                    studentViewHolder.gradeContainer.addView(col);
                }
            }

            // nameDisplayMode 1 shows the alternative name, falling back to the first name when
            // that name is empty.
            if (student.nameDisplayMode == 1 && !TextUtils.isEmpty(student.alternativeName)) {
                studentViewHolder.nameView.setText(student.alternativeName);
            } else {
                studentViewHolder.nameView.setText(student.firstName);
            }

            studentViewHolder.setAttendance(student.attendance);
        }
    }

    @Override
    public int getItemCount() {
        if (students != null) {
            return students.size();
        }
        return 0;
    }

    public StudentAdapter(final List<Student> items, DialogClickListener dialogListener, SharedPreferences preferences) {
        // Keeps the caller's list object itself, so clear and addAll on students change what is
        // shown after a notify.
        students = items;
        selectedPositions = new ArrayList<>();
    }

    public int getStudentId(final int position) {
        return students.get(position).id;
    }

    public Student getStudent(int position) {
        return students.get(position);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public final TextView nameView;
        public final LinearLayout gradeContainer;
        public final ImageView attendanceIcon;
        public final View selectIndicator;

        public StudentViewHolder(final View rowView) {
            super(rowView);

            gradeContainer = rowView.findViewById(R.id.student_item_grade_indicators_container);
            nameView = rowView.findViewById(R.id.student_item_first_name);
            attendanceIcon = rowView.findViewById(R.id.student_item_indication_attendance);
            selectIndicator = rowView.findViewById(R.id.student_item_indication_select);

            // привяжемо до холдера контексто
            rowView.setOnCreateContextMenuListener(this);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (selectedPositions != null) {
                        // Tapping toggles the row in selectedPositions and switches its mark
                        // between black and transparent.
                        if (selectedPositions.contains(getAdapterPosition())) {
                            selectIndicator.setBackgroundColor(Color.parseColor("#00000000"));
                            // Integer.valueOf makes this call remove(Object), which removes the
                            // value; a plain int would remove by index instead.
                            selectedPositions.remove(Integer.valueOf(getAdapterPosition()));
                        } else {
                            selectIndicator.setBackgroundColor(Color.parseColor("#000000"));
                            selectedPositions.add(getAdapterPosition());
                        }
                         for (Integer i : selectedPositions) {
                             Log.d("selectedPositions", String.valueOf(i));
                         }
                    }
                    Log.d("itemview click", String.valueOf(students.get(getAdapterPosition()).id));
                }
            });
        }


        @Override
        public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            // Ids -4 and -5 are the ones MainFragment.onContextItemSelected handles.
            menu.add(Menu.NONE, -4, 10, "Info");
            MenuItem removeGradeItem = menu.add(Menu.NONE, -5, 20, "Remove last grade");

            // Removal starts disabled and is enabled only for a student with at least one grade;
            // getItem(1) is this second item.
            removeGradeItem.setEnabled(false);

            if (getStudent(getAdapterPosition()).grades != null && getStudent(getAdapterPosition()).grades.size() > 0) {
                menu.getItem(1).setEnabled(true);
            }
        }

        /**
         * 1 shows the absent icon, 2 shows the present icon, and any other value hides the icon.
         */
        public void setAttendance(final int attendance) {
            if (attendance == 1) {
                attendanceIcon.setVisibility(View.VISIBLE);
                attendanceIcon.setBackgroundResource(R.drawable.ic_attendance_absent_24dp);
            } else if (attendance == 2) {
                attendanceIcon.setVisibility(View.VISIBLE);
                attendanceIcon.setBackgroundResource(R.drawable.ic_attendance_present_24dp);
            } else {
                attendanceIcon.setVisibility(View.GONE);
            }
        }

    }
}
