package app.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melsalix.studentsperformance.R;

import java.util.Arrays;

public class ActionsFragment extends Fragment {

    public SchoolDatabase repository;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Resizes the window for the soft keyboard instead of letting the keyboard cover the list.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView btnHelp = view.findViewById(R.id.fragment_actions_btn_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpTextDialog dialog = new HelpTextDialog("actionButtons");
                dialog.show(getChildFragmentManager(), "Popup help");
            }
        });

        //
        // Set up our list with action items.
        //
        RecyclerView actionsListView;
        actionsListView = view.findViewById(R.id.fragment_actions_list);
        actionsListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Needs repository, which is set in onCreate(Bundle). If it is still null, this throws
        // NullPointerException. Titles come from the action_titles array and the custom entries
        // from the database.
        actionsListView.setAdapter(new ActionsAdapter(repository, Arrays.asList(getResources().getStringArray(R.array.action_titles)),
                repository.getCustomActionList()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = SchoolDatabase.getInstance(requireContext());
        // Make sure that the hosting fragment implements the callback interface.
        try {
            DialogClickListener listener = (DialogClickListener)getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message that names the interface the host must implement.
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }
}
