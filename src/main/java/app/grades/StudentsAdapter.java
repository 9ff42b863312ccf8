/*
 * Shows student names from SpinnerItem rows in a RecyclerView and passes a tapped student's id to
 * the activity through the StudentsFragment given as listener. setStudents replaces the list
 * contents in place and redraws. A click looks up the item at the holder's current adapter
 * position.
 */
package app.grades;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melsalix.studentsperformance.R;

public class StudentsAdapter extends RecyclerView.Adapter {

    public List<SpinnerItem> students;
    public StudentsCallback listener;

    /**
     * Clears and refills the same list object rather than swapping the reference, so the list
     * passed to the constructor is changed and has to be mutable.
     */
    public void setStudents(List<SpinnerItem> students) {
        this.students.clear();
        this.students.addAll(students);

        notifyDataSetChanged();
        Log.d("student adapter", "data changed");
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public StudentViewHolder (View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.student_list_item_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    int selected = students.get(position).id;
                    ((StudentsFragment) listener).listener.showStudentInfo(selected);
                }
            });
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StudentsAdapter.StudentViewHolder studentViewHolder = (StudentsAdapter.StudentViewHolder) viewHolder;
        // A null list draws nothing, and getItemCount returns 0 in that case too.
        if (students != null) {
            studentViewHolder.nameView.setText(students.get(i).title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_students_fragment, viewGroup, false);
        return new StudentViewHolder(itemView);
    }

    public StudentsAdapter (List<SpinnerItem> students, StudentsCallback listener) {
        this.students = students;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return students != null ? students.size() : 0;
    }
}
