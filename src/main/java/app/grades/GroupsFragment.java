/*
 * Lists the groups, lets the user create a group for the current year from the title field, and
 * adds chosen students to a group. GroupsAdapter calls back into this fragment as its
 * GroupsListener and reads dbHelper and adapterPosition from it, so onCreate must set dbHelper
 * before onViewCreated builds the list. The host activity must implement DialogClickListener,
 * which receives requests for student details.
 */
package app.grades;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.List;

import net.melsalix.studentsperformance.R;

public class GroupsFragment extends Fragment implements GroupsListener {

    public SchoolDatabase dbHelper;
    public GroupsAdapter groupsAdapter;
    public DialogClickListener callback;
    public int adapterPosition;
    public RecyclerView recyclerView;

    public GroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void showStudents(int id, String title) {
        GroupStudentsDialog groupStudentsDialog = new GroupStudentsDialog(title, dbHelper.getStudents(id));
        groupStudentsDialog.show(getChildFragmentManager(), "Students in group");
    }

    @Override
    public void showStudentInfo(int id, AlertDialog dialog) {
        // The dialog is closed before the student id is handed to the activity.
        dialog.dismiss();

        callback.showStudentInfo(id);
    }

    @Override
    public void addStudentsToGroup(int id, List<Integer> students) {
        // Each pair is inserted with CONFLICT_IGNORE, so a row that breaks a table constraint,
        // such as a pair already held under a unique key, is skipped instead of raising an error.
        for (int studentId : students) {
            Log.d("studentId", String.valueOf(studentId));
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_id", id);
            values.put("student_id", studentId);
            writableDatabase.insertWithOnConflict("group_student", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }

        // the first row of the union counts the group's students, the second one its sessions
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        // query() places this text where the table name goes. The builder supplies the first
        // SELECT's own WHERE and GROUP BY plus the start of the second SELECT. The selection,
        // bound id and GROUP BY passed below are appended after it, so they apply to the sessions
        // SELECT, and ORDER BY sorts the combined rows. The 'none' columns give both SELECTs the
        // same seven columns, as UNION ALL requires.
        builder.append("groups LEFT JOIN group_student ON group_student.group_id = groups._id WHERE groups._id = ");
        builder.append(id);
        builder.append(" GROUP BY groups._id");
        builder.append(" UNION ALL SELECT groups._id, groups.group_year, groups.title, groups.note, groups.is_active,");
        builder.append("  'none' as students,  COUNT (sessions._id) as sessions");
        builder.append(" FROM groups LEFT JOIN sessions ON sessions.group_id = groups._id");

        Cursor cursor = readableDatabase.query(builder.toString(),
                new String[]{"groups._id", "groups.group_year", "groups.title", "groups.note", "groups.is_active",
                        "COUNT (group_student.student_id) as students ", "'none' as sessions "}, "groups._id = ? ",
                new String[]{String.valueOf(id)}, "groups._id", null, "is_active DESC, title ASC");

        SessionData group = null;

        if (cursor.moveToFirst()) {
            do {
                // Even rows create the group and carry the student count, stored via
                // setStudentCount. Odd rows add the session count via setSessionCount.
                if (cursor.getPosition() % 2 == 0) {
                    group = new SessionData(cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("note")),
                            cursor.getInt(cursor.getColumnIndex("is_active")),
                            cursor.getString(cursor.getColumnIndex("group_year")));
                    group.setStudentCount(cursor.getInt(cursor.getColumnIndex("students")));
                } else if (group != null) {
                    group.setSessionCount(cursor.getInt(cursor.getColumnIndex("sessions")));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The new student count is sent as the payload, which GroupsAdapter's payload bind shows
        // on the card at adapterPosition without a full rebind.
        groupsAdapter.notifyItemRangeChanged(adapterPosition, 1, group.studentCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = SchoolDatabase.getInstance(requireContext());

        try {
            // A host activity that is not a DialogClickListener fails here, at creation, with a
            // descriptive message.
            callback = (DialogClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_groups, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final TextInputEditText groupTitle = view.findViewById(R.id.fragment_groups_input_new_group_title);
        Button saveButton = view.findViewById(R.id.fragment_groups_btn_save_new_group);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank trimmed title is saved. The new group's year is the current
                // calendar year as text.
                if (TextUtils.isEmpty(groupTitle.getText().toString().trim())) {
                    SnackbarUtils.showMessage(view, "group name is empty");
                } else {
                    String title = groupTitle.getText().toString().trim();
                    String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("group_year", year);

                    long dbResult;
                    try {
                        // insertOrThrow returns the new row id. A failure whose message mentions
                        // UNIQUE is taken as a duplicate name (-2), and any other failure becomes
                        // 0.
                        dbResult = writableDatabase.insertOrThrow("groups", null, values);
                    } catch (Exception e) {
                        if (e.getMessage().contains("UNIQUE")) {
                            dbResult = -2;
                        } else {
                            dbResult = 0;
                        }
                    }

                    // On success, the adapter's own list object is cleared and refilled from the
                    // database, so the adapter keeps the same reference and notifyDataSetChanged
                    // redraws every card.
                    if (dbResult > 0) {
                        List<SessionData> groups = dbHelper.getGroups();
                        groupsAdapter.groups.clear();
                        groupsAdapter.groups.addAll(groups);
                        groupsAdapter.notifyDataSetChanged();
                        groupTitle.setText("");
                        SnackbarUtils.showMessage(view, "New group saved");
                        List<SessionData> reloadedGroups = dbHelper.getGroups();
                        groupsAdapter.groups.clear();
                        groupsAdapter.groups.addAll(reloadedGroups);
                        groupsAdapter.notifyDataSetChanged();
                    } else if (dbResult == -1) {
                        SnackbarUtils.showMessage(GroupsFragment.this.getView(), "Error saving new group");
                    } else if (dbResult == -2) {
                        SnackbarUtils.showMessage(GroupsFragment.this.getView(), "Group name already exists");
                    }
                }
            }
        });

        recyclerView = view.findViewById(R.id.fragment_groups_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passing this as listener is required, because GroupsAdapter casts it to GroupsFragment
        // for navigation and for the add-student dialog.
        groupsAdapter = new GroupsAdapter(dbHelper.getGroups(), this);
        recyclerView.setAdapter(groupsAdapter);
    }
}
