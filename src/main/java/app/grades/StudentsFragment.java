/*
 * onCreate obtains the shared SchoolDatabase and casts the activity to DialogClickListener.
 * onViewCreated builds the grid from getSpinnerOptions("students"). After each reload, whether
 * from a spinner selection or from AddStudentDialog, updateEmptyState switches between the empty
 * message and the list.
 */
package app.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melsalix.studentsperformance.R;

/**
 * Shows every student in a two-column grid, with a button that opens AddStudentDialog.
 * onViewCreated relies on database already being set by onCreate(Bundle).
 */
public class StudentsFragment extends Fragment implements StudentsCallback, View.OnClickListener, AdapterView.OnItemSelectedListener {
    public SchoolDatabase database;
    public TextView emptyView;
    public Button addStudentButton;
    public RecyclerView recyclerView;
    public StudentsAdapter adapter;
    /**
     * The activity, cast in onCreate. StudentsAdapter calls showStudentInfo on it when a student
     * is tapped.
     */
    public DialogClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_students, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adjust-resize makes the window shrink for the soft keyboard instead of panning.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        emptyView = view.findViewById(R.id.fragment_students_list_empty);
        addStudentButton = view.findViewById(R.id.fragment_students_btn_add_student);
        addStudentButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.fragment_students_list);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));

        // Needs database from onCreate, and must run before updateEmptyState, which reads adapter.
        adapter = new StudentsAdapter(database.getSpinnerOptions("students"), this);

        recyclerView.setAdapter(adapter);

        updateEmptyState();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reloads the whole student list, whichever item was chosen.
        adapter.setStudents(database.getSpinnerOptions("students"));

        updateEmptyState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = SchoolDatabase.getInstance(getContext());

        try {
            listener = (DialogClickListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message that names the interface the host activity has to implement.
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    /**
     * Requires onViewCreated to have run, because adapter, emptyView and recyclerView are all set
     * there. AddStudentDialog calls it again after each successful insert.
     */
    public final void updateEmptyState() {
        if (adapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.fragment_students_btn_add_student:
                AddStudentDialog addStudentDialog = new AddStudentDialog();
                // Showing the dialog through the child fragment manager makes this fragment its
                // parent, which AddStudentDialog reads with getParentFragment.
                addStudentDialog.show(getChildFragmentManager(), "Add student");
                break;
        }
    }

}
