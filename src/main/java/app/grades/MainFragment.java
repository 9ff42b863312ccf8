/*
 * Drives the main screen: a group spinner, a session spinner, six grade buttons and a grid of
 * students. Picking a group saves its id to the activity's preferences, loads that group's
 * students and the session options, and picks a session; picking a session saves that id and
 * reloads attendance and grades into the StudentAdapter. Tapping rows fills the adapter's
 * selection, and a grade button then writes one student_grades row per selected student for the
 * saved group and session. The saved preference ids are the shared state every write reads, so a
 * group and a session must be chosen before grades or attendance are stored.
 */
package app.grades;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.melsalix.studentsperformance.R;

public class MainFragment extends Fragment implements
        SwipeListener,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * Marks both the placeholder spinner position and the default for a missing preference id; a
     * saved id of zero or below counts as nothing chosen.
     */
    private static final int NONE = 0;

    public SchoolDatabase database;

    /**
     * Indexed in step with actionButtons and the action_colors array: slot i supplies the grade
     * text that button i writes.
     */
    public List<ActionSlot> actionSlots;
    public List<MaterialButton> actionButtons;

    public Spinner groupSpinner,
                       sessionSpinner;
    public Button newSessionButton;

    public SpinnerAdapter groupAdapter,
                               sessionAdapter;

    public RecyclerView studentList;
    public StudentAdapter studentAdapter;

    public TextView emptyListTitle,
                         emptyStudentsTitle;

    public DialogClickListener dialogListener;
    public SharedPreferences preferences;

    @Override
    public void onClick(View view) {
        // Grades are written only when the saved group id and session id are both above zero;
        // otherwise the tap is ignored.
        if (preferences.getInt(getResources().getString(R.string.preference_selected_group), NONE) > NONE
                && preferences.getInt(getResources().getString(R.string.preference_selected_session), NONE) > NONE) {
            for (Button button : actionButtons) {
                // The clicked view is matched by id to find the button's index, and that index
                // picks both the grade slot and the strip color.
                if (button.getId() == view.getId()) {
                    if (studentAdapter.selectedPositions != null && !studentAdapter.selectedPositions.isEmpty()) {
                        // An explicit Iterator lets each saved position be dropped with remove()
                        // inside the loop without a ConcurrentModificationException.
                        Iterator<Integer> selectedPositions = studentAdapter.selectedPositions.iterator();
                        while (selectedPositions.hasNext()) {
                            Integer pos = selectedPositions.next();
                            int sessionId = preferences.getInt(getString(R.string.preference_selected_session), NONE);
                            int groupId = preferences.getInt(getString(R.string.preference_selected_group), NONE);
                            int studentId = studentAdapter.getStudentId(pos);
                            String grade = actionSlots.get(actionButtons.indexOf(button)).grade;
                            String color = getResources().getStringArray(R.array.action_colors)[actionButtons.indexOf(button)];
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("group_id", groupId);
                            values.put("session_id", sessionId);
                            values.put("student_id", studentId);
                            values.put("grade", grade);
                            values.put("color", color);
                            // Each selected student gets its own row carrying group, session,
                            // grade text and color, so one tap with three rows selected inserts
                            // three rows.
                            long result = writableDatabase.insertOrThrow("student_grades", null, values);
                            if (result > NONE) {
                                StudentAdapter.StudentViewHolder holder = (StudentAdapter.StudentViewHolder) studentList.findViewHolderForAdapterPosition(pos);
                                // елемент може бути поза екраном
                                if (holder != null) {
                                    // Clears the black selection mark. An offscreen row gets the
                                    // right mark when it is next bound, because its position
                                    // leaves selectedPositions on the next line.
                                    holder.selectIndicator.setBackgroundColor(Color.parseColor("#00000000"));
                                }
                                selectedPositions.remove();
                            } else {
                                // On a failed insert the loop stops here. This position and any
                                // later ones stay selected, and the reload below is skipped.
                                SnackbarUtils.showMessage(getView(), "Error saving grade");
                                return;
                            }
                        }
                        SnackbarUtils.showMessage(getView(), "Grades saved");

                        // Grades and attendance are read back into the adapter so the new strips
                        // appear, and refreshList then rebinds the rows.
                        database.loadGrades(
                                preferences.getInt(getString(R.string.preference_selected_session), NONE),
                                preferences.getInt(getString(R.string.preference_selected_group), NONE),
                                studentAdapter);
                        database.loadAttendance(
                                preferences.getInt(getString(R.string.preference_selected_session), NONE),
                                studentAdapter);
                        refreshList();
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {
        // Both spinners report here, and the view id tells which one changed.
        if (parent.getId() == R.id.main_fragment_select_group) {
            // Position 0 is the placeholder entry, so only a real group is saved and loaded.
            if (position > NONE) {

                SpinnerItem selected = (SpinnerItem) parent.getItemAtPosition(position);
                savePreference(
                        getResources().getString(R.string.preference_selected_group),
                        selected.id);

                // вже зараз, загрузимо всіх студентів обраної групи
                List<Student> students = database.getStudents(selected.id);
                // The adapter's own list is cleared and refilled rather than replaced, because the
                // adapter keeps that list object.
                studentAdapter.students.clear();
                studentAdapter.students.addAll(students);
                studentAdapter.notifyDataSetChanged();

                if (studentAdapter.getItemCount() > 0) {
                    // якщо кількість студенів більша за 0
                    // відобразимо список студентів, помітимо кнопку нової сесії як активну
                    studentList.setVisibility(View.VISIBLE);
                    studentList.setAdapter(studentAdapter);
                    emptyStudentsTitle.setVisibility(View.GONE);
                    // заповнимо спінер сесіями
                    List<SpinnerItem> sessions = database.getSpinnerOptions("sessions");
                    sessionAdapter.items.clear();
                    sessionAdapter.items.addAll(sessions);
                    sessionAdapter.notifyDataSetChanged();
                    sessionSpinner.setVisibility(View.VISIBLE);
                    newSessionButton.setVisibility(View.VISIBLE);

                    if (sessionAdapter != null) {
                        // і за замовчуванням виберемо першу, або другу в списоку
                        SpinnerItem item;
                        // бо нульова позиція - то в списку сесій - заглушка
                        if (sessionAdapter.getCount() > 1) {
                            item = (SpinnerItem) sessionAdapter.getItem(1);
                            sessionSpinner.setSelection(1);
                        } else {
                            item = (SpinnerItem) sessionAdapter.getItem(0);
                            // в іншому випадку сесій ще немає
                        }
                        // This must be saved before reloadSessionData, which reads the session id
                        // back from preferences.
                        savePreference(
                                getString(R.string.preference_selected_session),
                                item.id);
                        reloadSessionData();
                        refreshList();
                    }
                    // The new session button is enabled only on this branch, once a group with at
                    // least one student is shown.
                    newSessionButton.setEnabled(true);
                } else {
                    // списко студентів пустий, зробимо неактивною кнопку нової сесії
                    // і приховаємо і спінер і саму кнопку, по сутті, скинувши інтерфейс
                    studentList.setVisibility(View.GONE);
                    emptyStudentsTitle.setVisibility(View.VISIBLE);
                    emptyStudentsTitle.setText("List is empty. Use the menu to add students.");
                    newSessionButton.setEnabled(false);
                    sessionSpinner.setVisibility(View.GONE);
                    newSessionButton.setVisibility(View.GONE);
                }
            } else {
                // NONE - тобто в списку групи вибрана заготовка, що нічого не вибрана,
                // в цьому випадку список студентів приховуємо
                studentList.setVisibility(View.GONE);
                emptyStudentsTitle.setVisibility(View.VISIBLE);
            }
        } else if (parent.getId() == R.id.main_fragment_select_session) {
            // Whatever item is picked is saved, including the placeholder at position 0, and that
            // session's attendance and grades are then reloaded.
            SpinnerItem selected = (SpinnerItem) parent.getItemAtPosition(position);
            savePreference(
                    getResources().getString(R.string.preference_selected_session),
                    selected.id);
            reloadSessionData();
            refreshList();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens instead of panning the
        // content.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageView helpButton = view.findViewById(R.id.fragment_main_btn_help);
        helpButton.setOnClickListener(v -> {
            HelpTextDialog dialog = new HelpTextDialog("mainScreen");
            dialog.show(getChildFragmentManager(), "Popup help");
        });

        emptyListTitle = view.findViewById(R.id.main_fragment_title_main_list_empty);
        emptyListTitle.setVisibility(View.GONE);
        emptyStudentsTitle = view.findViewById(R.id.main_fragment_title_main_student_list_empty);

        emptyStudentsTitle.setVisibility(View.GONE);

        // Custom actions buttons
        // на основі даних з їх таблиці бази, підставимо імена в елементи
        actionSlots = database.getCustomActions();
        // The six buttons are listed in a fixed order. That index is used with actionSlots and
        // action_colors, so both must hold at least six entries.
        actionButtons = new ArrayList<>();
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_a));
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_b));
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_c));
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_d));
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_e));
        actionButtons.add(view.findViewById(R.id.main_fragment_action_btn_f));

        for (MaterialButton theButton : actionButtons) {

            // Встановимо колоьри згідно ресурсу кольорів
            theButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                            Color.parseColor(getResources().getStringArray(R.array.action_colors)[actionButtons.indexOf(theButton)])
                    )
            );

            // спочатку неактивні
            theButton.setEnabled(false);
            // All six buttons share the fragment's onClick, which tells them apart by view id.
            theButton.setOnClickListener(this);

            // Only a slot with a non-empty name enables its button, and the button shows the
            // slot's grade text rather than its name.
            if (!TextUtils.isEmpty(actionSlots.get(actionButtons.indexOf(theButton)).name)) {
                // якщо кнопка має ім"я, тоді активуємо її, інакше - залишаємо неактивною
                theButton.setEnabled(true);
                theButton.setText(actionSlots.get(actionButtons.indexOf(theButton)).grade);
            }
        }

        // session spinner and button
        newSessionButton = view.findViewById(R.id.main_fragment_btn_new_session);
        // Starts disabled; the group branch of onItemSelected enables it once students are listed.
        newSessionButton.setEnabled(false);

        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A session is created only while the list shows at least one student.
                if (studentList.getAdapter() != null
                        && studentList.getAdapter().getItemCount() > 0) {
                    int groupId = preferences.getInt(getString(R.string.preference_selected_group), NONE);
                    // Today's date as yyyy-MM-dd in Locale.US, so the digits and separators do not
                    // depend on the device locale.
                    String sessionDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("group_id", groupId);
                    values.put("session_date", sessionDate);
                    long sessionId;
                    try {
                        sessionId = writableDatabase.insertOrThrow("sessions", null, values);
                    } catch (Exception e) {
                        // A failure whose message mentions a UNIQUE constraint maps to -2 and any
                        // other failure maps to 0. Neither value reaches the success branch below.
                        if (e.getMessage().contains("UNIQUE")) {
                            sessionId = -2L;
                        } else {
                            sessionId = 0L;
                        }
                    }
                    // зараз запишемо його у preferences
                    if (sessionId > NONE) {
                        // Оновимо спінер сесій
                        List<SpinnerItem> sessions = database.getSpinnerOptions("sessions");
                        // The spinner is refilled so the new session is listed before it is looked
                        // up and selected.
                        sessionAdapter.items.clear();
                        sessionAdapter.items.addAll(sessions);
                        sessionAdapter.notifyDataSetChanged();
                        savePreference(getString(R.string.preference_selected_session), (int) sessionId);

                        // Finds the spinner position whose item id equals the new row id and
                        // selects it. The id saved just above is what reloadSessionData reads.
                        for (int i = 0; i < sessionAdapter.getCount(); i++) {
                            if (((SpinnerItem) sessionAdapter.getItem(i)).id == sessionId) {
                                sessionSpinner.setSelection(i);
                            }
                        }

                        SnackbarUtils.showMessage(getView(),"New session saved");
                        // і тепер потрібно оновити список
                        reloadSessionData();

                        refreshList();
                    } else if (sessionId == -1) {
                        SnackbarUtils.showMessage(getView(), "Error adding session");
                    } else if (sessionId == -2) {
                        SnackbarUtils.showMessage(getView(), "Session already exists");
                    }
                } else {
                    SnackbarUtils.showMessage(getView(), "No students in the list");
                }
                Log.d("main items count", String.valueOf(studentList.getAdapter().getItemCount()));
            }
        });

        studentList = view.findViewById(R.id.main_list);
        // Four students per row.
        studentList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // озвучувач свайпів
        SwipeCallback swipeCallback = new SwipeCallback(this);
        // helper
        ItemTouchHelper swipeHelper = new ItemTouchHelper(swipeCallback);

        // стикуємо лист і хелпер
        swipeHelper.attachToRecyclerView(studentList);

        // спінери
        groupSpinner = view.findViewById(R.id.main_fragment_select_group);
        groupSpinner.setOnItemSelectedListener(this);
        // ініціалізуємо адаптер
        groupAdapter = new SpinnerAdapter(getContext(), database.getSpinnerOptions("groups"));
        // і ініціалізуємо спінер
        groupSpinner.setAdapter(groupAdapter);

        sessionSpinner = view.findViewById(R.id.main_fragment_select_session);
        sessionSpinner.setOnItemSelectedListener(this);
        // Starts empty and is filled when a group with students is chosen.
        sessionAdapter = new SpinnerAdapter(requireContext(), new ArrayList<>());
        sessionSpinner.setAdapter(sessionAdapter);

        // Created with an empty list that onItemSelected later fills in place. onItemSelected also
        // relies on sessionAdapter and newSessionButton, which are set up above.
        studentAdapter = new StudentAdapter(
                new ArrayList<>(),
                dialogListener,
                preferences);
        studentList.setAdapter(studentAdapter);

        // A count of one or less means only the placeholder exists, so there is no group to pick.
        if (groupAdapter.getCount() <= 1) {
            emptyStudentsTitle.setText("Use the menu to add groups and students.");
        } else if (groupAdapter.getCount() == 2) {
            // With exactly one real group, it is selected directly.
            groupSpinner.setSelection(1);
        } else {
            // With several groups, the one whose id matches the saved preference is selected. If
            // none matches, the spinner stays on the placeholder and the student list stays
            // hidden.
            for (int i = 0; i < groupAdapter.getCount(); i++) {
                if (((SpinnerItem) groupAdapter.getItem(i)).id ==
                        preferences.getInt(getString(R.string.preference_selected_group), NONE)) {
                    groupSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Reads the saved session and group ids on each call, so callers save new ids first and follow
     * this with refreshList to show the loaded data.
     */
    public final void reloadSessionData() {
        // завантажимо відвідуваність і оцінки для обраної сесії
        database.loadAttendance(
                preferences.getInt(getString(R.string.preference_selected_session), NONE),
                studentAdapter);
        database.loadGrades(
                preferences.getInt(getString(R.string.preference_selected_session), NONE),
                preferences.getInt(getString(R.string.preference_selected_group), NONE),
                studentAdapter);
    }


    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getInt right after this sees the new value.
     */
    public final void savePreference(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = SchoolDatabase.getInstance(getContext());

        try {
            // The host activity must implement DialogClickListener; otherwise the cast fails at
            // creation with this clearer message.
            dialogListener = (DialogClickListener) getActivity();
        } catch (ClassCastException cce) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
        // Activity-scoped private preferences hold the selected group and session ids read
        // throughout this class.
        preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
    }

    public final void refreshList() {
          // Setting the same adapter again makes RecyclerView drop its current rows and bind every
          // visible one afresh, which shows changes made directly to the student data.
          RecyclerView.Adapter adapter = studentList.getAdapter();
        studentList.setAdapter(adapter);
    }

    @Override
    public boolean onContextItemSelected(MenuItem theItem) {
        Log.d("context position", String.valueOf(studentAdapter.selectedPosition));

        // Ids -4 and -5 are the Info and Remove last grade items built in
        // StudentViewHolder.onCreateContextMenu. selectedPosition was set by the long press that
        // opened the menu.
        switch (theItem.getItemId()) {

            case -4:
                dialogListener.showStudentInfo(studentAdapter.getStudentId(studentAdapter.selectedPosition));
                break;
            case -5: {
                int studentId = studentAdapter.getStudentId(studentAdapter.selectedPosition);
                int sessionId = preferences.getInt(getString(R.string.preference_selected_session), NONE);
                int groupId = preferences.getInt(getString(R.string.preference_selected_group), NONE);
                // Deletes only the newest grade row, the one with the largest _id, for this
                // student in the current session and group.
                database.getWritableDatabase().delete("student_grades",
                        "_id = (SELECT MAX(_id) FROM student_grades WHERE student_id = ? AND session_id = ? AND group_id = ? )",
                        new String[]{String.valueOf(studentId), String.valueOf(sessionId), String.valueOf(groupId)});
                // The last in-memory grade is dropped to match. The menu enables this item only
                // when the list is non-empty, so size() - 1 is at least 0.
                studentAdapter.getStudent(studentAdapter.selectedPosition).grades.remove(
                        studentAdapter.getStudent(studentAdapter.selectedPosition).grades.size() - 1);
                refreshList();
                break;
            }
        }

        super.onContextItemSelected(theItem);
        return false;
    }

    /**
     * Stores attendance for the row at pos in the saved session. result follows setAttendance,
     * where 1 shows the absent icon and 2 shows the present icon.
     */
    public final void saveAttendance(int pos, int result) {
        // перевіримо, що сесію обрано
        if (preferences.getInt(getString(R.string.preference_selected_session), NONE) > NONE) {

            int sessionId = preferences.getInt(getString(R.string.preference_selected_session), NONE);
            int studentId = studentAdapter.students.get(pos).id;
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("session_id", sessionId);
            values.put("student_id", studentId);
            values.put("is_present", result);
            // CONFLICT_REPLACE replaces a row that breaks a uniqueness constraint instead of
            // failing, so with such a constraint, marking the same student again overwrites the
            // earlier mark.
            long attendanceResult = writableDatabase.insertWithOnConflict(
                    "attendance", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Log.d("attendance result", String.valueOf(attendanceResult));

            // делегуємо встановлення потрібного знака у вьюшку
            StudentAdapter.StudentViewHolder holder =
                    (StudentAdapter.StudentViewHolder) studentList.findViewHolderForAdapterPosition(pos);

            // Only an on-screen row has a holder, so offscreen rows are not updated here.
            if (holder != null) {
                holder.setAttendance(result);
            }
        }
    }
}
