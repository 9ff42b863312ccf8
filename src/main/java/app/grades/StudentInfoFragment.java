/*
 * Inflates a detail layout, then in onViewCreated scans the students read from the database for
 * the id passed in as an argument and fills the name fields.
 */
package app.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.melsalix.studentsperformance.R;

/**
 * Shows the last and first name and the nickname of the student whose id is the "studentId"
 * argument.
 */
public class StudentInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must be set before the fragment is shown; a missing key reads as 0.
        int studentId = getArguments().getInt("studentId");
        for (Student student : SchoolDatabase.getInstance(requireContext()).getStudents(0)) {
            // A linear scan: with no match, the text views keep their layout text. Names are
            // joined last name first, so Ann Smith shows as Smith Ann.
            if (student.id == studentId) {
                ((TextView) view.findViewById(R.id.fragment_student_info_name)).setText(student.lastName + " " + student.firstName);
                ((TextView) view.findViewById(R.id.fragment_student_info_nickname)).setText(student.alternativeName);
            }
        }
    }
}
