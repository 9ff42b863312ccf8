/*
 * Base for the screen tests: runs the real MainActivity under Robolectric and drives it through
 * menu clicks, taps and back presses. It then reads back what the views show and what
 * SchoolDatabase holds. Every action here ends with idle(), so work posted to the main looper has
 * run before a test looks; click also moves the clock. Tests call start() first, and the other
 * helpers use the activity and database it sets up.
 */
package app.grades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import net.melsalix.studentsperformance.MainActivity;
import net.melsalix.studentsperformance.R;

/**
 * Drives the real MainActivity as a user does, and reads back what the screen shows and what
 * the database holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTest {

    /**
     * The current activity; start, relaunch and rotate replace it, so read it again after those.
     */
    public MainActivity activity;
    public ActivityController<MainActivity> controller;

    /** Starts the app on a new database, as a first launch. */
    public void start() {
        // Closing and dropping the shared instance makes the next getInstance open the database
        // afresh rather than reuse the last test's.
        if (SchoolDatabase.instance != null) {
            SchoolDatabase.instance.close();
        }
        SchoolDatabase.instance = null;
        relaunch();
        clearMessages();
    }

    /**
     * Material's Snackbar manager is static, so a message of an earlier test can still be current
     * and hold back this test's first one: show one here and let it time out.
     */
    public void clearMessages() {
        Snackbar flush = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_SHORT);
        flush.show();
        // Three seconds is longer than LENGTH_SHORT, so the earlier message and this one both time
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        flush.dismiss();
    }

    public void relaunch() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Turns the screen: the activity is made anew from its saved state. */
    public void rotate() {
        // The old activity is destroyed; fragments and dialogs come back from its saved state.
        controller.recreate();
        activity = controller.get();
        idle();
    }

    public void idle() {
        // Runs the tasks that are due now without moving the clock, so timed work such as a
        // message timing out waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void menu(int itemId) {
        // Clicks the options menu item as if the user chose it.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    public void back() {
        activity.onBackPressed();
        idle();
    }

    public Fragment screen() {
        // The fragment now in the container, e.g. StudentInfoFragment after opening a student.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Lets an earlier message time out first: a Snackbar queued behind a shown one is held only
     * weakly, so a garbage collection could drop it before it shows.
     */
    public void click(View view) {
        // Moves the clock 3 seconds, longer than a short message lasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.performClick();
        idle();
    }

    public <T extends View> T find(int id) {
        // The type comes from the caller; a wrong one fails with ClassCastException where the
        // result is used.
        return activity.findViewById(id);
    }

    public Dialog dialog() {
        // The most recently created dialog, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The item view at this position of a list, scrolled into view. */
    public View item(RecyclerView list, int position) {
        // Scrolling then idling lays out the row; a position that still has no holder fails with
        // NullPointerException.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a visible TextView in the activity or an open dialog shows this text. */
    public boolean shown(String text) {
        if (shownIn(activity.getWindow().getDecorView(), text)) {
            return true;
        }
        // Dialogs are searched too, but only those still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shownIn(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shownIn(View view, String text) {
        // A hidden or gone view hides all its children, so the whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only a match of the whole text counts, so "Smith" does not match "Smith Ann".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SchoolDatabase db() {
        return SchoolDatabase.getInstance(activity);
    }

    public long insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments come as column, value pairs, and every value is stored as its string, so 1
        // becomes "1"; an odd count fails with an index error.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        // Throws on a constraint failure; it returns the new row id, which the tests keep for
        // later queries.
        return db().getWritableDatabase().insertOrThrow(table, null, values);
    }

    /** The first column of the first row, or null. */
    public String query(String sql, String... args) {
        try (Cursor cursor = db().getReadableDatabase().rawQuery(sql, args)) {
            // Values come back as text, e.g. "2" for a count; the try block closes the cursor.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
