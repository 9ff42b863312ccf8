/*
 * Collects a new student's names, emails, nickname and nickname switch in a dialog, and inserts
 * them as one row of the students table through the parent StudentsFragment's database.
 * onCreateDialog inflates the form and binds its views through onViewCreated. Once the dialog is
 * shown, it wires the two save buttons to saveStudent and the cancel button to dismissal.
 * saveStudent validates the input and inserts the row, then refreshes the fragment's adapter and
 * empty state. It then either closes the dialog or clears the form for the next entry.
 */
package app.grades;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.melsalix.studentsperformance.R;

public class AddStudentDialog extends DialogFragment {
    public TextView firstNameView;
    public TextView lastNameView;
    public TextView emailView;
    public TextView nicknameView;
    public TextView parentEmailView;
    public Switch useNicknameSwitch;
    /**
     * Set in onViewCreated from getParentFragment. saveStudent reads its database and adapter from
     * this field, so the dialog has to be shown from StudentsFragment's child fragment manager.
     */
    public StudentsFragment studentsFragment;
    /**
     * Kept on the instance because saveStudent is static and needs it to dismiss the dialog and to
     * find the buttons' root view for messages.
     */
    public AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("New student info");
        // Null listeners here only create the buttons. The real listeners are attached in onShow,
        // because a button listener set through the builder dismisses the dialog on every click,
        // which would close it even when validation fails.
        builder.setPositiveButton("Save", null);
        builder.setNeutralButton("Save and next", null);
        builder.setNegativeButton("Cancel", null);

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_new_student, null);
        // bind the input views; there is no saved state to pass
        onViewCreated(contentView, null);

        builder.setView(contentView);

        dialog = builder.create();

        // getButton returns null until the dialog is shown, so the button listeners can only be
        // attached from this callback.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button mSaveNextButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                Button mCancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                mSaveNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Save and next: closeDialog false keeps the dialog open and clears the
                        // form after a successful insert.
                        saveStudent(AddStudentDialog.this, view, false);
                    }
                });

                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Save: closeDialog true dismisses the dialog after a successful insert
                        // and leaves it open on any error.
                        saveStudent(AddStudentDialog.this, view, true);
                    }
                });

                mCancelButton.setOnClickListener((View view) -> {
                    dialogInterface.dismiss();
                });
            }
        });

        // Create the AlertDialog object and return it
        return dialog;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // The parent is a StudentsFragment only because StudentsFragment.onClick shows this dialog
        // through its child fragment manager; from any other parent this cast throws.
        studentsFragment = (StudentsFragment) getParentFragment();
        firstNameView = root.findViewById(R.id.dialog_new_student_firstName);
        lastNameView = root.findViewById(R.id.dialog_new_student_lastName);
        nicknameView = root.findViewById(R.id.fragment_student_input_nickname);
        emailView = root.findViewById(R.id.fragment_student_input_email);
        parentEmailView = root.findViewById(R.id.fragment_student_input_parent_email);
        useNicknameSwitch = root.findViewById(R.id.fragment_student_switch_usenickname);
    }


    /**
     * Validation runs in order: first a checked nickname switch with an empty nickname, then an
     * empty first or last name. Each failure shows a snackbar on v and stops before any database
     * work. After the insert, the resulting id selects the outcome: a positive row id means saved,
     * -1 is a reported failure, and -2 is a UNIQUE conflict on (last_name, first_name), shown as a
     * duplicate.
     */
    public static void saveStudent (AddStudentDialog that, View v, boolean closeDialog) {
        if (that.useNicknameSwitch.isChecked() && TextUtils.isEmpty(that.nicknameView.getText().toString())) {
            SnackbarUtils.showMessage(v,"Nickname set to use but empty");
        } else {
            if (TextUtils.isEmpty(that.firstNameView.getText()) || TextUtils.isEmpty(that.lastNameView.getText())) {
                SnackbarUtils.showMessage(v, "Last or first name is empty");
                return;
            } else {
                StudentsFragment studentsFragment = that.studentsFragment;
                String first_name = that.firstNameView.getText().toString().trim();
                String last_name = that.lastNameView.getText().toString().trim();
                String email_student = that.emailView.getText().toString().trim();
                String email_parent = that.parentEmailView.getText().toString().trim();
                String nickname = that.nicknameView.getText().toString().trim();
                // Stored as 1 or 0 to match the INTEGER usenick column, which defaults to 0.
                int usenick = that.useNicknameSwitch.isChecked() ? 1 : 0;
                AlertDialog dialog = that.dialog;
                SQLiteDatabase db = studentsFragment.database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("first_name", first_name);
                values.put("last_name", last_name);
                values.put("email_student", email_student);
                values.put("email_parent", email_parent);
                values.put("nickname", nickname);
                values.put("usenick", usenick);
                long id = 0L;
                try {
                    // The students table's UNIQUE(last_name, first_name) constraint raises an
                    // exception here when the same name pair is already stored.
                    id = db.insertOrThrow("students", null, values);
                } catch (Exception e) {
                    // -2 marks a duplicate student
                    if (e.getMessage().contains("UNIQUE")) {
                        id = -2L;
                    }
                }
                if (id > 0L) {
                    // Reloads the whole list from the database rather than appending, so the grid
                    // keeps the last_name order that getSpinnerOptions produces.
                    studentsFragment.adapter.setStudents(studentsFragment.database.getSpinnerOptions("students"));

                    studentsFragment.updateEmptyState();
                    if (closeDialog) {
                        dialog.dismiss();
                        // After dismiss the dialog's views are gone, so the message is shown on
                        // the fragment's view instead.
                        SnackbarUtils.showMessage(studentsFragment.getView(), "Student saved");
                    } else {
                        SnackbarUtils.showMessage(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getRootView(), "Student saved");
                    }
                } else if (id == -1L){
                    SnackbarUtils.showMessage(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getRootView(), "Error saving student");
                    return;
                } else if (id == -2L) {
                    // The message lists the names in last-then-first order, the same order as the
                    // list titles.
                    SnackbarUtils.showMessage(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getRootView(), last_name + " " + first_name + " already in the list");
                    return;
                }
            }
            // Runs for "Save and next" once past the checks above: empty names and a shown save
            // error return first, so the typed input stays for the user to fix.
            if (!closeDialog) {
                that.firstNameView.setText("");
                that.lastNameView.setText("");
                that.parentEmailView.setText("");
                that.emailView.setText("");
                that.nicknameView.setText("");
                that.useNicknameSwitch.setChecked(false);
                that.firstNameView.requestFocus();
            }
        }
    }
}
