/*
 * Inflates the about screen's layout and adds no logic of its own; the view is created unattached
 * and the fragment manager adds it to the container.
 */
package app.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import net.melsalix.studentsperformance.R;

/**
 * The app's name and what it does.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
