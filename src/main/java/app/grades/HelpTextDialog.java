/*
 * Shows a help alert whose title and message are picked by a topic key passed to the constructor.
 * Close only dismisses it. Each topic's text is fixed in code, and the dialog builds nothing
 * beyond the builder's title, message and button.
 */
package app.grades;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class HelpTextDialog extends DialogFragment {

    public String title;
    public String message;

    /**
     * Only the keys actionButtons and mainScreen fill in the texts. TextUtils.equals accepts null,
     * so any other key, including null, leaves both title and message null.
     */
    public HelpTextDialog(String topic) {
        if (TextUtils.equals(topic, "actionButtons")) {
            title = "Action/grade buttons";
            message = "'title' - a brief description\n\n" +
                    "'grade' - appears on the buttons on the main screen as well as in group data table.";
        } else if (TextUtils.equals(topic, "mainScreen")) {
            title = "Main screen";
            message = "Group and session must be selected to record performance.\n\n" +
                    "Take attendance:\n" +
                    "Swipe student's name left if absent or swipe right if present.\n\n" +
                    "Record performance:\n" +
                    "Mark one or a group of students then use grade buttons.\n\n" +
                    "Long tap on student's name for more options.";
        }
    }

    /**
     * With this constructor, title and message stay null.
     */
    public HelpTextDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener makes Close simply dismiss the dialog.
        builder.setPositiveButton("Close", null);
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
