/*
 * Checks the students screen: the add dialog's checks and its three buttons, the sorted list that
 * refreshes after every save, and the way to a student's info page. Each test starts on a new
 * database through openAddStudent and reads back what was saved as one string from students().
 */
package app.grades;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import net.melsalix.studentsperformance.R;

public class StudentsTest extends UiTest {

    /**
     * Starts anew, closes the first-launch dialog and opens the Students screen and its add
     * dialog, which it returns; the cast is to the androidx AlertDialog.
     */
    public AlertDialog openAddStudent() {
        start();
        dialog().dismiss();
        menu(R.id.top_menu_students);
        click(find(R.id.fragment_students_btn_add_student));
        return (AlertDialog) dialog();
    }

    /**
     * Fills all four fields at once, so each call overwrites whatever an earlier call or a reset
     * left.
     */
    public void type(Dialog dialog, String last, String first, String nickname, boolean useNickname) {
        ((TextView) dialog.findViewById(R.id.dialog_new_student_lastName)).setText(last);
        ((TextView) dialog.findViewById(R.id.dialog_new_student_firstName)).setText(first);
        ((TextView) dialog.findViewById(R.id.fragment_student_input_nickname)).setText(nickname);
        ((Switch) dialog.findViewById(R.id.fragment_student_switch_usenickname)).setChecked(useNickname);
    }

    public String students() {
        // Joins every row as "last first nickname usenick", with ", " between rows; with no rows
        // the aggregate gives null, and an empty nickname leaves two spaces, as in "Brown Bob  0".
        return query("SELECT group_concat(last_name || ' ' || first_name || ' ' || nickname || ' ' || usenick, ', ') FROM students");
    }

    @Test
    public void addStudentDialogSavesAndChecksItsFields() {
        AlertDialog dialog = openAddStudent();
        type(dialog, "Smith", "Ann", "", true);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A switched-on nickname with no text is refused.
        assertTrue(shown("Nickname set to use but empty"));
        type(dialog, "", "Ann", "", false);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown("Last or first name is empty"));
        // Neither refused try stored a row.
        assertNull(students());

        type(dialog, "Smith", "Ann", "Annie", true);
        // The neutral button saves and keeps the dialog open, clearing the fields and the switch
        // for the next student.
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.dialog_new_student_lastName)).getText().toString());
        assertFalse(((Switch) dialog.findViewById(R.id.fragment_student_switch_usenickname)).isChecked());
        type(dialog, "Smith", "Ann", "", false);
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // A repeated last and first name is refused, even though this try has no nickname and the
        // saved one has.
        assertTrue(shown("Smith Ann already in the list"));

        type(dialog, "Brown", "Bob", "", false);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button saves and closes.
        assertFalse(dialog.isShowing());
        assertTrue(shown("Student saved"));
        assertEquals("Smith Ann Annie 1, Brown Bob  0", students());

        click(find(R.id.fragment_students_btn_add_student));
        AlertDialog cancelled = (AlertDialog) dialog();
        type(cancelled, "Green", "Cid", "", false);
        // The negative button closes without saving, so the table still holds the same two rows.
        click(cancelled.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(cancelled.isShowing());
        assertEquals("Smith Ann Annie 1, Brown Bob  0", students());
    }

    @Test
    public void studentsListIsSortedAndRefreshedAfterEachSave() {
        AlertDialog dialog = openAddStudent();
        // Before any save the hint is shown in place of the list.
        assertTrue(shown("List is empty. Add students with the button above."));
        RecyclerView list = find(R.id.fragment_students_list);
        assertEquals(View.GONE, list.getVisibility());
        type(dialog, "Smith", "Ann", "", false);
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        type(dialog, "Brown", "Bob", "", false);
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(View.GONE, find(R.id.fragment_students_list_empty).getVisibility());
        // This screen's list has two columns, where the home grid has four.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        // Brown comes first although Smith was saved first, so the list is sorted; it was also
        // reloaded while the dialog stayed open.
        assertEquals("Brown Bob", ((TextView) item(list, 0)).getText().toString());
        assertEquals("Smith Ann", ((TextView) item(list, 1)).getText().toString());
    }

    @Test
    public void tappingAStudentOpensInfoAndBackReturns() {
        AlertDialog dialog = openAddStudent();
        type(dialog, "Smith", "Ann", "Annie", false);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The info page shows the nickname even with usenick off.
        click(item(find(R.id.fragment_students_list), 0));
        assertTrue(screen() instanceof StudentInfoFragment);
        assertTrue(shown("Smith Ann"));
        assertTrue(shown("Annie"));
        back();
        assertTrue(screen() instanceof StudentsFragment);
    }
}
