/*
 * Drives the groups screen end to end: creating groups, the per-group counts and buttons, the
 * add-students and group-students dialogs, and the group data table whose scroll views follow each
 * other. Helpers wrap navigation, direct database inserts and hand-driven touch and frame steps.
 * Each test therefore sets up rows directly and then reopens the groups menu so the list reads
 * them again.
 */
package app.grades;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import net.melsalix.studentsperformance.R;

public class GroupsTest extends UiTest {

    /**
     * Every test begins here. The getting-started dialog from the first start is dismissed so it
     * does not cover the screen.
     */
    public void openGroups() {
        start();
        dialog().dismiss();
        menu(R.id.top_menu_groups);
    }

    public void newGroup(String title) {
        ((TextView) find(R.id.fragment_groups_input_new_group_title)).setText(title);
        click(find(R.id.fragment_groups_btn_save_new_group));
    }

    public View group(int position) {
        return item(find(R.id.fragment_groups_list), position);
    }

    public String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the new student row id, which later inserts use in group_student and grade rows.
     */
    public long student(String first, String last) {
        return insert("students", "first_name", first, "last_name", last);
    }

    /** Only the card at this position shows the selected colour. */
    public void assertSelectedCard(RecyclerView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // A card whose background is not a ColorDrawable counts as not selected, and only
            // attached children are checked.
            boolean selected = card.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) card.getBackground()).getColor() == activity.getColor(R.color.dialog_selected_student);
            assertEquals(list.getChildAdapterPosition(card) == position, selected);
        }
    }

    /** Flings the view with a quick drag, touches it again and returns how far it still moves. */
    public int movedAfterTouch(View view, int dx, int dy) {
        // Starts at the centre. With dx 0 and dy 100, five moves 10 ms apart step 20 px each and
        // end 100 px down after 50 ms, which makes a quick drag.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx / 5f, y + i * dy / 5f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Two frames let the fling begin before the offset is sampled.
        frames(2);
        int before = view.getScrollX() + view.getScrollY();
        t = SystemClock.uptimeMillis();
        // A second press at the same spot with no movement. The 30 frames of about 16 ms that
        // follow give a running fling close to half a second to move the view further.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(30);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Horizontal and vertical offsets are summed, so one helper serves both axes; a result of
        // 0 means the press stopped the fling.
        return view.getScrollX() + view.getScrollY() - before;
    }

    /** Runs the main thread frame by frame: a fling re-posts itself, so idle() would not end. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // The sleep moves the test clock on by one frame before exactly one queued main-thread
            // task runs.
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void newGroupIsSavedWithThisYear() {
        openGroups();
        // An empty title is refused with a message and nothing is saved.
        newGroup("");
        assertTrue(shown("group name is empty"));
        // The padding spaces are trimmed: the row is stored and shown as 7A, and the input field
        // is cleared.
        newGroup(" 7A ");
        assertTrue(shown("New group saved"));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.fragment_groups_input_new_group_title));
        // The group year is the current calendar year at the time of saving.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), query("SELECT group_year FROM groups WHERE title = '7A'"));
        assertEquals("7A", text(group(0), R.id.fragment_groups_listItem_title));
        // A duplicate title is refused, which leaves a single row.
        newGroup("7A");
        assertTrue(shown("Group name already exists"));
        assertEquals("1", query("SELECT COUNT(*) FROM groups"));
    }

    @Test
    public void groupsListShowsCountsAndEnablesButtons() {
        openGroups();
        // 7B is saved before 7A, yet 7A is row 0, so the list sorts by title.
        newGroup("7B");
        newGroup("7A");
        long a = Long.parseLong(query("SELECT _id FROM groups WHERE title = '7A'"));
        long b = Long.parseLong(query("SELECT _id FROM groups WHERE title = '7B'"));
        insert("group_student", "group_id", a, "student_id", student("Ann", "Smith"));
        insert("group_student", "group_id", a, "student_id", student("Bob", "Brown"));
        // Only 7A gets a session; 7B gets a student but no session.
        insert("sessions", "group_id", a, "session_date", "2026-12-01");
        insert("group_student", "group_id", b, "student_id", student("Cid", "Green"));
        // Reopening the screen reloads the list after the direct inserts.
        menu(R.id.top_menu_groups);
        View first = group(0), second = group(1);
        assertEquals("7A", text(first, R.id.fragment_groups_listItem_title));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(first, R.id.fragment_groups_listItem_year));
        assertEquals("2", text(first, R.id.fragment_groups_listItem_countedStudents));
        assertEquals("1", text(first, R.id.fragment_groups_listItem_countedSessions));
        // The data button needs at least one session and the students button needs at least one
        // student, so 7B has students enabled but data disabled.
        assertTrue(first.findViewById(R.id.fragment_groups_listItem_btn_data).isEnabled());
        assertTrue(first.findViewById(R.id.fragment_groups_listItem_btn_students).isEnabled());
        assertEquals("1", text(second, R.id.fragment_groups_listItem_countedStudents));
        assertEquals("0", text(second, R.id.fragment_groups_listItem_countedSessions));
        assertFalse(second.findViewById(R.id.fragment_groups_listItem_btn_data).isEnabled());
        assertTrue(second.findViewById(R.id.fragment_groups_listItem_btn_students).isEnabled());

        // A new group with no students has its students button disabled.
        newGroup("7C");
        View third = group(2);
        assertEquals("0", text(third, R.id.fragment_groups_listItem_countedStudents));
        assertFalse(third.findViewById(R.id.fragment_groups_listItem_btn_students).isEnabled());

        // Saving a group that sorts first rebinds reused rows: 7A keeps its Data button.
        newGroup("1A");
        // After 1A and 0Z are added, 7A sorts to row 2 and keeps its enabled data button, while 0Z
        // at row 0 has it disabled.
        newGroup("0Z");
        assertEquals("7A", text(group(2), R.id.fragment_groups_listItem_title));
        assertTrue(group(2).findViewById(R.id.fragment_groups_listItem_btn_data).isEnabled());
        assertFalse(group(0).findViewById(R.id.fragment_groups_listItem_btn_data).isEnabled());
        // The data button opens the group data fragment under the tag Show group data.
        click(group(2).findViewById(R.id.fragment_groups_listItem_btn_data));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Show group data"));
    }

    @Test
    public void addStudentsToAGroup() {
        openGroups();
        newGroup("7A");
        long smith = student("Ann", "Smith");
        student("Bob", "Brown");
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_addStudent));
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(shown("Add students to 7A"));
        // Save with nothing tapped keeps the dialog open and shows a message.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown("No students selected"));
        RecyclerView list = dialog.findViewById(R.id.dialog_addStudentToGroup_studentList);
        // Cards read last name first and Brown sorts before Smith, so Smith is card 1.
        assertEquals("Brown Bob", text(item(list, 0), R.id.student_list_item_name));
        CardView smithCard = (CardView) item(list, 1);
        click(smithCard);
        assertEquals(activity.getColor(R.color.dialog_selected_student), ((ColorDrawable) smithCard.getBackground()).getColor());
        // Tapping card 0 twice selects Bob and then unselects him, so only Smith's id reaches the
        // group.
        click(item(list, 0));
        click(item(list, 0));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertEquals(String.valueOf(smith), query("SELECT group_concat(student_id) FROM group_student"));
        // The row now counts one student and its students button is enabled.
        assertEquals("1", text(group(0), R.id.fragment_groups_listItem_countedStudents));
        assertTrue(group(0).findViewById(R.id.fragment_groups_listItem_btn_students).isEnabled());

        // After Bob is added as well, no student is left outside the group. The next dialog
        // therefore shows the empty message with Save disabled.
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_addStudent));
        click(item(((AlertDialog) dialog()).findViewById(R.id.dialog_addStudentToGroup_studentList), 0));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_addStudent));
        assertTrue(shown("No students to show"));
        assertFalse(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // a card scrolled away and reused for another student shows that student's own choice
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Forty more students make the list longer than the dialog, so its cards get recycled.
        for (int i = 0; i < 40; i++) {
            student("Kid" + i, "Zed" + i);
        }
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_addStudent));
        list = ((AlertDialog) dialog()).findViewById(R.id.dialog_addStudentToGroup_studentList);
        // Card 0 is selected, then the list goes to position 39 and back. Each time only position
        // 0 may show the selected colour.
        click(item(list, 0));
        item(list, 39);
        assertSelectedCard(list, 0);
        item(list, 0);
        assertSelectedCard(list, 0);
        // After rotation the recreated dialog must still be showing.
        rotate();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void groupStudentsDialogListsStudentsAndOpensInfo() {
        openGroups();
        newGroup("7A");
        long a = Long.parseLong(query("SELECT _id FROM groups"));
        insert("group_student", "group_id", a, "student_id", student("Ann", "Smith"));
        insert("group_student", "group_id", a, "student_id", student("Bob", "Brown"));
        menu(R.id.top_menu_groups);
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_students));
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(shown("Students in 7A"));
        RecyclerView list = dialog.findViewById(R.id.dialog_addStudentToGroup_studentList);
        // This dialog puts the first name first, unlike the add dialog, and still lists Brown
        // before Smith.
        assertEquals("Bob Brown", text(item(list, 0), R.id.student_list_item_name));
        // Tapping Smith closes the dialog and opens the info screen, which shows the last name
        // first.
        click(item(list, 1));
        assertFalse(dialog.isShowing());
        assertTrue(screen() instanceof StudentInfoFragment);
        assertTrue(shown("Smith Ann"));
        back();
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_students));
        rotate();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void groupDataShowsTheTableAndScrollsTogether() {
        // Background loading waits on a paused executor until runAll, so the load runs at a known
        // point; idle then delivers its result on the main thread.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        openGroups();
        newGroup("7A");
        long a = Long.parseLong(query("SELECT _id FROM groups"));
        long smith = student("Ann", "Smith");
        insert("group_student", "group_id", a, "student_id", smith);
        // Forty-one students and nine sessions make the table taller and wider than the screen, so
        // the scroll offsets below are not clamped.
        for (int i = 0; i < 40; i++) {
            insert("group_student", "group_id", a, "student_id", student("Kid" + i, "Zed" + i));
        }
        long first = insert("sessions", "group_id", a, "session_date", "2026-12-01");
        // Days 2 to 9 only, because the concatenation gives a two-digit day only for single-digit
        // numbers.
        for (int day = 2; day <= 9; day++) {
            insert("sessions", "group_id", a, "session_date", "2026-12-0" + day);
        }
        // Two grades for Smith in the first session, plus an attendance row, fill the first cell.
        insert("student_grades", "group_id", a, "session_id", first, "student_id", smith, "grade", "5", "color", "#4CAF50");
        insert("student_grades", "group_id", a, "session_id", first, "student_id", smith, "grade", "L", "color", "#2196F3");
        insert("attendance", "session_id", first, "student_id", smith, "is_present", 2);
        menu(R.id.top_menu_groups);
        click(group(0).findViewById(R.id.fragment_groups_listItem_btn_data));
        executor.runAll();
        idle();
        assertTrue(screen() instanceof GroupDataFragment);
        assertTrue(shown("7A"));
        // The first session's header shows the day, the short month name and a two-digit year.
        assertTrue(shown("01 Dec '26"));
        assertTrue(shown("Smith Ann"));
        TableLayout data = find(R.id.fragment_groupData_table_data);
        // Smith sorts before every Zed, so row 0, cell 0 is Smith in the first session. The cell
        // holds an attendance icon, then the grades in insert order, each in its stored colour,
        // with a separator text view between them.
        LinearLayout cell = (LinearLayout) ((TableRow) data.getChildAt(0)).getChildAt(0);
        assertNotNull(((ImageView) cell.getChildAt(0)).getDrawable());
        assertEquals("5", ((TextView) cell.getChildAt(1)).getText().toString());
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) cell.getChildAt(1)).getCurrentTextColor());
        assertEquals(" - ", ((TextView) cell.getChildAt(2)).getText().toString());
        assertEquals(Color.parseColor("#2196F3"), ((TextView) cell.getChildAt(3)).getCurrentTextColor());

        ScrollView grades = find(R.id.fragment_groupData_sv_data);
        // Scrolling the grades down 300 px moves the names column to the same offset, and
        // scrolling them across 50 px moves the date headers.
        grades.scrollTo(0, 300);
        assertEquals(300, find(R.id.fragment_groupData_sv_rows).getScrollY());
        View gradesAcross = find(R.id.fragment_groupData_hsv_data);
        gradesAcross.scrollTo(50, 0);
        assertEquals(50, find(R.id.fragment_groupData_hsv_headers).getScrollX());
        // a touch stops a fling
        assertEquals(0, movedAfterTouch(grades, 0, 100));
        assertEquals(0, movedAfterTouch(find(R.id.fragment_groupData_hsv_headers), -100, 0));

        // Back leaves the table and returns to the groups list.
        back();
        assertTrue(screen() instanceof GroupsFragment);
    }
}
