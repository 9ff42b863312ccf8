/*
 * Checks the home screen end to end. Each test seeds a fresh database through UiTest's insert and
 * db helpers. It then drives the screen with taps, swipes, long presses and menu clicks, and
 * checks both the views and the rows the screen wrote. startWithGroup gives most tests the same
 * class 7A with two students, and the ids it keeps let later queries pick out each student's rows.
 * In the seeded grid Bob Brown sits at position 0 and Ann Smith at 1, so student(0) and student(1)
 * stand for them throughout.
 */
package app.grades;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.melsalix.studentsperformance.R;

public class MainScreenTest extends UiTest {

    /**
     * Row ids from the last startWithGroup call; they only match rows in the database that call
     * created.
     */
    long groupId, brownId, smithId;

    /** A group 7A with Bob Brown (shown as his nickname) and Ann Smith, and the home screen. */
    public void startWithGroup(String... sessionDates) {
        start();
        // Closes the dialog that a first launch shows, so it does not sit over the home screen.
        dialog().dismiss();
        groupId = insert("groups", "title", "7A", "group_year", "2026");
        smithId = insert("students", "first_name", "Ann", "last_name", "Smith", "nickname", "Annie");
        // usenick 1 makes the grid show Brown as "Bobby"; Smith's is not set, so she appears as
        // "Ann".
        brownId = insert("students", "first_name", "Bob", "last_name", "Brown", "nickname", "Bobby", "usenick", 1);
        insert("group_student", "group_id", groupId, "student_id", smithId);
        insert("group_student", "group_id", groupId, "student_id", brownId);
        for (String date : sessionDates) {
            insert("sessions", "group_id", groupId, "session_date", date);
        }
        // The home screen was drawn before these rows existed, so it is opened again to load them.
        menu(R.id.top_menu_home);
    }

    public RecyclerView grid() {
        return find(R.id.main_list);
    }

    public StudentAdapter.StudentViewHolder student(int position) {
        return (StudentAdapter.StudentViewHolder) grid().findViewHolderForAdapterPosition(position);
    }

    /** Drags a student sideways by dx and lets go; the drawn frames stand in for the screen. */
    public void swipe(int position, int dx) {
        RecyclerView list = grid();
        View view = student(position).itemView;
        // Touches start at the item's centre, in the list's coordinates.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dx/10 each, 10 ms apart; for dx = -150 the finger goes 15 px left per step
        // and ends 150 px left of centre.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx / 10f, y, 0));
            list.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs the work the release posted, such as storing attendance and redrawing the item.
        idle();
    }

    public ListView contextMenu(int position) {
        // The long press opens a dialog whose list holds the item's menu; the tests below use
        // entry 0 to open the student's info and entry 1 to remove the last grade.
        student(position).itemView.performLongClick();
        idle();
        return ((AlertDialog) dialog()).getListView();
    }

    public String count(String table) {
        // The table name is pasted into the SQL, so only the fixed names used here belong in it;
        // the count comes back as text, e.g. "2".
        return query("SELECT COUNT(*) FROM " + table);
    }

    @Test
    public void choosingAGroupFillsTheGridAndSelectsTheNewestSession() {
        start();
        // On a first start with no groups only the hint is shown; startWithGroup then starts over
        // on a new database.
        assertTrue(shown("Use the menu to add groups and students."));
        startWithGroup("2026-11-01", "2026-12-01");
        // 7B gets no students, so it later tests the empty state.
        insert("groups", "title", "7B");
        menu(R.id.top_menu_home);
        Spinner groups = find(R.id.main_fragment_select_group);
        Spinner sessions = find(R.id.main_fragment_select_session);

        // Index 0 is not a group here: 7A is at 1 and 7B at 2.
        groups.setSelection(1);
        idle();
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals("Bobby", student(0).nameView.getText().toString());
        assertEquals("Ann", student(1).nameView.getText().toString());
        // The later of the two seeded dates, 2026-12-01, is chosen and shown as day - month -
        // year.
        assertEquals("01 - 12 - 2026", ((SpinnerItem) sessions.getSelectedItem()).title);
        // the chosen group is chosen again when Home opens
        menu(R.id.top_menu_students);
        menu(R.id.top_menu_home);
        assertEquals("7A", ((SpinnerItem) ((Spinner) find(R.id.main_fragment_select_group)).getSelectedItem()).title);
        assertEquals("Bobby", student(0).nameView.getText().toString());
        // Home was made anew, so the spinners are looked up again rather than reused.
        groups = find(R.id.main_fragment_select_group);
        sessions = find(R.id.main_fragment_select_session);

        groups.setSelection(2);
        idle();
        assertTrue(shown("List is empty. Use the menu to add students."));
        assertEquals(View.GONE, sessions.getVisibility());
        assertEquals(View.GONE, find(R.id.main_fragment_btn_new_session).getVisibility());
    }

    @Test
    public void newSessionIsSavedOncePerDay() {
        startWithGroup();
        click(find(R.id.main_fragment_btn_new_session));
        // Same yyyy-MM-dd form as the seeded dates; Locale.US keeps the digits ASCII whatever the
        // device language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String id = query("SELECT _id FROM sessions WHERE group_id = ? AND session_date = ?", String.valueOf(groupId), today);
        assertNotNull(id);
        Spinner sessions = find(R.id.main_fragment_select_session);
        // The spinner item carries the new row's id, so the fresh session is the selected one.
        assertEquals(Integer.parseInt(id), ((SpinnerItem) sessions.getSelectedItem()).id);
        assertTrue(shown("New session saved"));

        click(find(R.id.main_fragment_btn_new_session));
        assertTrue(shown("Session already exists"));
        // The second tap added no row for the same day.
        assertEquals("1", count("sessions"));
    }

    @Test
    public void actionButtonGradesTheMarkedStudents() {
        startWithGroup();
        // Action slot 1 gives the grade "5"; Home is opened again so button A picks it up.
        db().updateCustomAction(1, "Good answer", "5");
        menu(R.id.top_menu_home);
        // no session yet: nothing is stored
        click(student(0).itemView);
        click(find(R.id.main_fragment_action_btn_a));
        assertEquals("0", count("student_grades"));

        click(find(R.id.main_fragment_btn_new_session));
        // the list is shown anew and still shows the mark
        assertEquals(Color.BLACK, ((ColorDrawable) student(0).selectIndicator.getBackground()).getColor());
        // Each tap toggles the mark, so three taps leave Smith marked, as the two grades saved
        // below show.
        click(student(1).itemView);
        click(student(1).itemView);
        click(student(1).itemView);
        assertEquals("5", ((android.widget.Button) find(R.id.main_fragment_action_btn_a)).getText().toString());
        click(find(R.id.main_fragment_action_btn_a));
        assertTrue(shown("Grades saved"));
        assertEquals("2", count("student_grades"));
        assertEquals("5", query("SELECT grade FROM student_grades WHERE student_id = ?", String.valueOf(smithId)));
        // Brown's row gets the action's color as well as its grade; the value is compared as
        // stored.
        assertEquals("#4CAF50", query("SELECT color FROM student_grades WHERE student_id = ?", String.valueOf(brownId)));
        assertEquals(1, student(0).gradeContainer.getChildCount());
        assertEquals(1, student(1).gradeContainer.getChildCount());

        // the marks are cleared: a second press stores nothing more
        click(find(R.id.main_fragment_action_btn_a));
        assertEquals("2", count("student_grades"));

        // One tap marks Brown, and two taps mark then unmark Smith, so only Brown gets a third
        // grade: 3 rows, 2 views for him and still 1 for her.
        click(student(0).itemView);
        click(student(1).itemView);
        click(student(1).itemView);
        click(find(R.id.main_fragment_action_btn_a));
        assertEquals("3", count("student_grades"));
        assertEquals(2, student(0).gradeContainer.getChildCount());
        assertEquals(1, student(1).gradeContainer.getChildCount());
    }

    @Test
    public void swipingTakesAttendance() {
        startWithGroup();
        // Position 0 is Brown; a 150 px left swipe with no session only shows a message.
        swipe(0, -150);
        assertTrue(shown("No session selected"));
        assertEquals("0", count("attendance"));

        click(find(R.id.main_fragment_btn_new_session));
        swipe(0, -150);
        // A left swipe stores is_present 1 and shows the attendance icon.
        assertEquals("1", query("SELECT is_present FROM attendance WHERE student_id = ?", String.valueOf(brownId)));
        assertEquals(View.VISIBLE, student(0).attendanceIcon.getVisibility());
        // A right swipe stores 2 in the same row rather than adding one, so the count stays 1.
        swipe(0, 150);
        assertEquals("2", query("SELECT is_present FROM attendance WHERE student_id = ?", String.valueOf(brownId)));
        assertEquals("1", count("attendance"));
        // 50 px is too short to count, so nothing is stored for Smith.
        swipe(1, 50);
        assertEquals("1", count("attendance"));
    }

    @Test
    public void longPressMenuOpensInfoAndRemovesTheLastGrade() {
        // With one session date a session is selected from the start, so grades are stored.
        startWithGroup("2026-12-01");
        db().updateCustomAction(1, "Good answer", "5");
        db().updateCustomAction(2, "Late", "L");
        menu(R.id.top_menu_home);
        // With no grade for Smith yet, entry 1 is disabled.
        assertFalse(((MenuItem) contextMenu(1).getAdapter().getItem(1)).isEnabled());
        dialog().dismiss();

        // Each press clears the marks, so Smith is tapped again before B; she ends with "5" then
        // "L".
        click(student(1).itemView);
        click(find(R.id.main_fragment_action_btn_a));
        click(student(1).itemView);
        click(find(R.id.main_fragment_action_btn_b));
        ListView menu = contextMenu(1);
        assertTrue(((MenuItem) menu.getAdapter().getItem(1)).isEnabled());
        // Removes the newest grade, "L", leaving only "5".
        menu.performItemClick(null, 1, 0);
        idle();
        assertEquals("5", query("SELECT group_concat(grade) FROM student_grades WHERE student_id = ?", String.valueOf(smithId)));
        assertEquals(1, student(1).gradeContainer.getChildCount());

        contextMenu(1).performItemClick(null, 0, 0);
        idle();
        // Entry 0 opens Smith's info page, with her last name first and her nickname.
        assertTrue(screen() instanceof StudentInfoFragment);
        assertTrue(shown("Smith Ann"));
        assertTrue(shown("Annie"));
    }

    @Test
    public void helpIconOpensTheMainScreenHelp() {
        start();
        click(find(R.id.fragment_main_btn_help));
        assertTrue(shown("Main screen"));
        // The help dialog is still showing after the activity is made anew.
        rotate();
        assertTrue(dialog().isShowing());
    }
}
