/*
 * Builds a plain alert dialog with a fixed getting-started message and a Close button that only
 * dismisses it.
 */
package app.grades;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class GettingStartedDialog extends DialogFragment{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("");
        builder.setMessage("To start using the app create groups and add students, set up action buttons");
        builder.setPositiveButton("Close", null);
        return builder.create();
    }

    /**
     * Left empty because onCreateDialog builds all the content through the builder, so there is no
     * separate view to set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
