/*
 * Owns the app's SQLite schema and the queries over groups, students, sessions, grades, attendance
 * and custom actions. One shared instance comes from getInstance. onCreate builds nine tables the
 * first time the file is created and seeds the action colours from app resources. The methods that
 * return lists open cursors, copy rows into model objects such as Student, SessionData,
 * SpinnerItem and ActionSlot, and close each cursor before returning. loadGrades and
 * loadAttendance instead write into the Student objects already held by a StudentAdapter. Students
 * join groups through group_student, and grades and attendance are keyed by student_id together
 * with group_id or session_id.
 */
package app.grades;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import net.melsalix.studentsperformance.MainActivity;
import net.melsalix.studentsperformance.R;

public class SchoolDatabase extends SQLiteOpenHelper {

    /**
     * Shared instance; once created it is static and lives for the rest of the process.
     */
    public static SchoolDatabase instance;


    public SchoolDatabase(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Synchronized so that two threads cannot both see null and build two helpers. The context
     * from the first call is the one kept, and contexts passed on later calls are ignored. The
     * file name and schema version 1 are fixed here.
     */
    public static synchronized SchoolDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SchoolDatabase(context, "schoolgestures.db", null, 1);
        }
        return instance;
    }

    /*
    These methods don't return the loaded data. They access the adapter's "students" list
    and update it in place.
     */
    public void loadGrades (int session_id, int group_id, StudentAdapter adapter){
        SQLiteDatabase db = getReadableDatabase();
        //fetch grades from database for each student
        List<Grade> grades;
        // Each student gets a fresh list, so a student with no matching rows ends up with an empty
        // list rather than the previous student's grades. Only the color column is read, and
        // ordering by _id keeps grades in insertion order. The adapter is not notified here.
        for (Student student : adapter.students) {
            grades = new ArrayList<>();
            String[] projection = {"color"};
            String selection = "group_id = ? AND session_id = ? AND student_id = ? ";
            // The three ids are bound to the three placeholders in order: group, session, student.
            String[] selectionArgs = {String.valueOf(group_id), String.valueOf(session_id), String.valueOf(student.id)};
            String sortOrder = "_id ASC";
            Cursor cursor = db.query(
                    "student_grades",   // The table to query
                    projection,             // The array of columns to return
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (cursor.moveToFirst()) {
                do {
                    grades.add(new Grade(cursor.getString(cursor.getColumnIndex("color"))));
                } while (cursor.moveToNext());
            }
            student.grades = grades;
            cursor.close();
        }
    }

    /**
     * Sets each adapter student's attendance for one session to the is_present value of its
     * attendance row. UNIQUE(student_id, session_id) allows at most one such row, so only the
     * first row is read. notifyDataSetChanged runs once per student, inside the loop.
     */
    public void loadAttendance (int session_id, StudentAdapter adapter){
        SQLiteDatabase db = getReadableDatabase();
        //fetch attendance from database for each student
        for (Student student : adapter.students) {
            String[] projection = {"is_present"};
            String selection = "session_id = ? AND student_id = ? ";
            String[] selectionArgs = {String.valueOf(session_id), String.valueOf(student.id)};
            Cursor cursor = db.query(
                    "attendance",   // The table to query
                    projection,             // The array of columns to return
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
            if (cursor.moveToFirst()) {
                student.attendance = cursor.getInt(cursor.getColumnIndex("is_present"));
            } else{
                // -1 marks a session with no attendance row, the same value the is_present column
                // uses as its default.
                student.attendance = -1;
            }
            adapter.notifyDataSetChanged();
            cursor.close();
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. Edits to these
     * statements therefore reach only fresh installs while the version stays 1.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " +
                "groups (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT UNIQUE, " +
                "note TEXT DEFAULT '', " +
                "group_year TEXT DEFAULT '', " +
                "semester TEXT DEFAULT '', " +
                "is_active INTEGER DEFAULT 1)");

        // UNIQUE(last_name, first_name) is the constraint that AddStudentDialog.saveStudent
        // reports as a duplicate student.
        database.execSQL("CREATE TABLE " +
                "students (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "first_name TEXT, " +
                "last_name TEXT, " +
                "email_student TEXT, " +
                "email_parent TEXT, " +
                "nickname TEXT, " +
                "is_active INTEGER DEFAULT 1, " +
                "usenick INTEGER DEFAULT 0, " +
                "sort INTEGER DEFAULT 0, " +
                "UNIQUE(last_name, first_name))");

        database.execSQL("CREATE TABLE " +
                "student_notes (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "note_date TEXT, " +
                "notes_message TEXT, " +
                "group_id INTEGER, " +
                "session_id INTEGER, " +
                "student_id INTEGER, " +
                "is_active INTEGER DEFAULT 1 )");


        // UNIQUE(session_date, group_id) allows at most one session per date in each group.
        database.execSQL("CREATE TABLE " +
                "sessions (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "session_date TEXT, " +
                "group_id INTEGER, " +
                "is_active INTEGER DEFAULT 1, "+
                "UNIQUE(session_date, group_id))");

        database.execSQL("CREATE TABLE " +
                "student_grades (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "student_id INTEGER, " +
                "group_id INTEGER, " +
                "session_id INTEGER, " +
                "color_id INTEGER DEFAULT 0, " +
                "color TEXT, " +
                "grade TEXT)" );

        database.execSQL("CREATE TABLE " +
                "customactions (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "description TEXT, " +
                "color TEXT, " +
                "actiontype TEXT, " +
                "grade TEXT" +
                ")");

        // is_present defaults to -1, the same value the loaders use when no attendance row exists.
        database.execSQL("CREATE TABLE " +
                "attendance (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "session_id INTEGER, " +
                "student_id INTEGER, " +
                "is_present INTEGER DEFAULT -1, " +
                "UNIQUE(student_id, session_id)" +
                ")");

        // Many-to-many link between groups and students: a student can be in several groups, but
        // only once in each.
        database.execSQL("CREATE TABLE " +
                "group_student (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "group_id INTEGER, " +
                "student_id INTEGER, " +
                "UNIQUE(group_id, student_id)" +
                ")");

        // action color options are stored in a table instead of hard coded colours
        database.execSQL("CREATE TABLE " +
                "action_colors (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "colors_hex TEXT, " +
                "UNIQUE(colors_hex)" +
                ")");

        //Update database with values
        String[] colorLabelValues = MainActivity.instance.getResources().getStringArray(R.array.action_colors);
        // Requires MainActivity.instance to be set before the database is first created, because
        // the colour list is read through it rather than through the helper's context.
        ContentValues values = new ContentValues();
        // One ContentValues is reused for customactions, and put replaces its color key on each
        // pass. Each colour yields a customactions row with only color set, so description and
        // grade start null until updateCustomAction fills them. action_colors uses insert, which
        // does not throw, so a repeated colour is rejected by UNIQUE(colors_hex) without stopping
        // the loop.
        for (String colorValue:colorLabelValues) {
            values.put("color", colorValue);
            database.insert("customactions", null, values);
            ContentValues colorValues = new ContentValues();
            colorValues.put("colors_hex", colorValue);
            database.insert("action_colors", null, colorValues);
        }
    }

    /**
     * Builds a group's grid: its sessions in _id order, its students with active ones first and
     * then by last name, and each student's grades and attendance per session. It runs one grade
     * query and one attendance query for every student and session pair. For example, 20 students
     * and 10 sessions cost 2 + 2·20·10 = 402 queries.
     */
    public SessionData getGroupDetails (int groupId){
        SessionData group = new SessionData(groupId);
        List<GradeItem> sessions = new ArrayList<>();
        List<Student> students = new ArrayList<>();
        GradeItem gradeItem;
        //Data for grades storage
        List<Grade> grades;
        // integer value where index will be session id and value of the simple array item will be attendace integer
        SparseIntArray attendance;


        SQLiteDatabase db = getReadableDatabase();
        //fetching list of the sessions for the group
        String[] projection = {"_id", "session_date"};
        String selection = "group_id = ? ";
        String[] selectionArgs = {String.valueOf(groupId)};
        String sortOrder = "_id ASC ";

        // Sessions are ordered by _id, so the sessions list follows creation order, and both
        // per-student loops below walk it in that order.
        Cursor cursor = db.query(
                "sessions",   // The table to query
                projection,             // The array of columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                gradeItem = new GradeItem(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("session_date")));
                sessions.add(gradeItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        group.sessions = sessions;


        //Fetching list of students in the group
        projection = new String[]{"_id", "first_name", "last_name"};
        // Membership comes from group_student: the subquery keeps only students that have a link
        // row for this group.
        selection = "_id IN (SELECT student_id  FROM group_student WHERE group_id = ? )";
        selectionArgs = new String[] {String.valueOf(groupId)};
        Cursor studentCursor = db.query(
                "students",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                "is_active DESC, last_name ASC"
        );
        if (studentCursor.moveToFirst()) {
            do {
                students.add(new Student(
                                studentCursor.getInt(studentCursor.getColumnIndex("_id")),
                                studentCursor.getString(studentCursor.getColumnIndex("first_name")),
                                studentCursor.getString(studentCursor.getColumnIndex("last_name")))
                );
            } while (studentCursor.moveToNext());
        }
        studentCursor.close();
        for (Student student : students) {
            /*create session- grade associated array
            * for each student - this way each student object can store the list of grades from the sessions
            * that is constructed from list of sessions list at the top of the method call*/
            SparseArray<List<Grade>> gradesBySession = new SparseArray<>();
            // Session ids arrive in ascending order, which suits SparseArray.append, since append
            // is cheapest when each key is larger than the last.
            for (GradeItem session : sessions) {
                Cursor gradeCursor;
                grades = new ArrayList<>();
                projection = new String[] {"color", "grade"};
                selection = "group_id = ? AND student_id = ? AND session_id = ? ";
                selectionArgs = new String[] {String.valueOf(groupId), String.valueOf(student.id), String.valueOf(session.id)};
                gradeCursor = db.query(
                        "student_grades",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
                if(gradeCursor.moveToFirst()){
                    do{
                        grades.add(new Grade(
                                gradeCursor.getString(gradeCursor.getColumnIndex("color")),
                                gradeCursor.getString(gradeCursor.getColumnIndex("grade")))
                        );
                    }while (gradeCursor.moveToNext());
                        /*init each session for the student and save grades associated array to student
                        only if there are grades*/
                    gradesBySession.append(session.id, grades);

                }
                gradeCursor.close();
            }
            // Replaces any earlier map on the student. Sessions without grades have no key, so get
            // returns null for them rather than an empty list.
            student.gradesBySession = gradesBySession;
        }

        group.students = students;
        for (Student student : students) {
            attendance = new SparseIntArray();

            // Unlike gradesBySession, every session gets an entry here, set to -1 when no
            // attendance row exists, so a lookup by any of the group's session ids finds a value.
            for (GradeItem session : sessions) {
                Cursor attendanceCursor;
                projection = new String[]{ "is_present"};
                selection = "session_id = ? AND student_id = ?";
                selectionArgs = new String[]{String.valueOf(session.id), String.valueOf(student.id)};
                attendanceCursor = db.query(
                        "attendance",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
                if (attendanceCursor.moveToFirst()){
                    attendance.append(session.id, attendanceCursor.getInt(attendanceCursor.getColumnIndex("is_present")) );
                } else {
                    attendance.append(session.id, -1 );

                }
                attendanceCursor.close();
            }

            student.attendanceBySession = attendance;
        }
        return group;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the number of rows changed: 1 when a row with this _id exists and 0 otherwise, since
     * _id is the primary key. The color column is left alone, so a slot keeps the colour seeded in
     * onCreate.
     */
    public int updateCustomAction (int id, String actionDescription, String grade) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("description", actionDescription);
        values.put("grade", grade);
        String where = "_id = ? ";
        String[] whereArgs = {String.valueOf(id)};
        return db.update(
                "customactions",
                values,
                where,
                whereArgs);
    }


    /**
     * Lists every custom action slot in _id order, which is the order onCreate seeded the colours
     * in. Columns are looked up by name, so the projection order does not have to match the
     * argument order used by the ActionSlot constructor below.
     */
    public List<ActionSlot> getCustomActions () {
        List<ActionSlot> customActions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {"_id", "description", "grade", "color"};
        Cursor cursor = db.query(
                "customactions",   // The table to query
                projection,             // The array of columns to return
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "_id ASC"               // The sort order
        );
        if (cursor.moveToFirst()) {
            do {
                customActions.add(new ActionSlot(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("color")),
                        cursor.getString(cursor.getColumnIndex("grade"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return customActions;
    }

    /**
     * A group_id of 0 means no filter, so every student is returned; any other value keeps only
     * members of that group through group_student. Rows are sorted active first (is_active 1
     * before 0), then by last name.
     */
    public List<Student> getStudents (int group_id) {
        List<Student> students = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {
                "_id",
                "first_name",
                "last_name",
                "email_student",
                "email_parent",
                "nickname",
                "usenick",
                "is_active"
        };
        String selection = null;
        String[] selectionArgs = null;
        if (group_id != 0) {
            selection = "_id IN (SELECT student_id  FROM group_student WHERE group_id = ? )";
            selectionArgs = new String[] {String.valueOf(group_id)};
        }

        Cursor cursor = db.query(
                "students",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                "is_active DESC, last_name ASC"
        );
        if (cursor.moveToFirst()) {
            do {
                students.add(new Student(
                                cursor.getInt(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("first_name")),
                                cursor.getString(cursor.getColumnIndex("last_name")),
                                cursor.getString(cursor.getColumnIndex("nickname")),
                                cursor.getInt(cursor.getColumnIndex("usenick")))
                );
            } while (cursor.moveToNext());
        }
        cursor.close();
        return students;
    }

    /**
     * Runs the same query, in the same order, as getCustomActions and builds the same kind of
     * list.
     */
    public List<ActionSlot> getCustomActionList () {
        List<ActionSlot> actions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projection =  {"_id", "description", "grade", "color"};
        String sortOrder = "_id ASC";
        Cursor cursor = db.query(
                "customactions",   // The table to query
                projection,             // The array of columns to return
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                actions.add(new ActionSlot(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("color")),
                        cursor.getString(cursor.getColumnIndex("grade"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return actions;
    }

    /**
     * Returns the complement of a group's membership. title is built in SQL as last name, a space,
     * then first name, so last_name B with first_name A gives "B A".
     */
    public List<SpinnerItem> getStudentsNotInGroup (int group_id) {
        List<SpinnerItem> options = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projection =  {"_id", "last_name || ' ' || first_name AS title"};
        String selection = "_id NOT IN (SELECT student_id  FROM group_student WHERE group_id = ? )";
        String[] selectionArgs = {String.valueOf(group_id)};
        String sortOrder = "is_active DESC, last_name ASC";
        Cursor cursor = db.query(
                "students",   // The table to query
                projection,             // The array of columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                options.add(new SpinnerItem(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("title"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return options;
    }

    /**
     * option picks the table, filter and sort order. Every option except "students" starts with a
     * placeholder item of id 0 labelled "select", and "groupsAll" adds a second id-0 item, "Show
     * all", after it. Id 0 therefore marks entries that are not database rows.
     */
    public List<SpinnerItem> getSpinnerOptions(String option) {
        SQLiteDatabase db = getReadableDatabase();
        List<SpinnerItem> options = new ArrayList<>();
        String table = "";
        String[] projection = null;
        String selection = "";
        String[] selectionArgs = null;
        String sortOrder = "";

        if (!option.equals("students")) {
            options.add(new SpinnerItem(0, "select"));
        }
        switch (option) {
            case "groups":
                table = "groups";
                // title AS title keeps the column name that the shared read loop below looks up.
                projection =  new String[] {"_id", "title AS title"};
                selection = "is_active = ?";
                selectionArgs = new String[]{"1"};
                sortOrder = "is_active DESC, title ASC ";
                break;
            case "groupsAll":
                table = "groups";
                projection =  new String[] {"_id", "title AS title"};
                options.add(new SpinnerItem(0, "Show all"));
                selection = "is_active = ?";
                selectionArgs = new String[]{"1"};
                sortOrder = "is_active DESC, title ASC ";
                break;
            case "sessions":
                selection = "is_active = ? AND group_id = ? ";
                SharedPreferences preferences = MainActivity.instance.getPreferences(Context.MODE_PRIVATE);
                // The group filter is the group id stored in the activity's preferences, or 0 when
                // none has been stored.
                selectionArgs = new String[]{"1", String.valueOf(preferences.getInt(MainActivity.instance.getString(R.string.preference_selected_group), 0))};
                table = "sessions";
                // strftime reformats the stored session_date as day - month - year for display.
                // Sessions are listed newest first by _id.
                projection =  new String[] {"_id", "strftime('%d - %m - %Y',session_date) AS title"};
                sortOrder = "_id DESC ";
                break;
            case "students":
                table = "students";
                // Same last-then-first title as getStudentsNotInGroup, ordered by last name only
                // and with no is_active filter.
                projection =  new String[] {"_id", "last_name || ' ' || first_name AS title"};
                sortOrder = "last_name ASC ";
        }

        Cursor cursor = db.query(
                table,   // The table to query
                projection,             // The array of columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        if (cursor.moveToFirst()) {
            do {
                options.add(new SpinnerItem(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("title"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * Returns each group with its student count and session count. Two SELECTs joined by UNION ALL
     * do the counting: the first counts group_student links, the second counts sessions, and each
     * fills the other count column with 'none'.
     */
    public List<SessionData> getGroups () {
        List<SessionData> groups = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String[] projectionGroups =  {
                "groups._id",
                "groups.group_year",
                "groups.title",
                "groups.note",
                "groups.is_active",
                "COUNT (group_student.student_id) as students ",
                "'none' as sessions "};
        // db.query puts this string right after FROM and then appends the groupBy argument and
        // ORDER BY. As a result, the final GROUP BY groups._id applies to the second SELECT, and
        // the ORDER BY sorts the combined rows.
        String queryGroups = "groups " +
                "LEFT JOIN group_student ON group_student.group_id = groups._id " +
                "GROUP BY groups._id " +
                "UNION ALL " +
                "SELECT groups._id, groups.group_year, groups.title, groups.note, groups.is_active, " +
                " 'none' as students, " +
                " COUNT (sessions._id) as sessions FROM groups " +
                "LEFT JOIN sessions ON sessions.group_id = groups._id";
        String sortOrderGroups = "is_active DESC, title ASC";
        Cursor cursor = db.query(
                queryGroups,   // The table(s) to query
                projectionGroups,             // The array of columns to return
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                "groups._id",           // Group by
                null,            // don't filter by row groups
                sortOrderGroups               // The sort order
        );

        SessionData group = null;

        // rows come in pairs per group: even rows hold the student count, odd rows the session count
        if (cursor.moveToFirst()) {
            do {
                // An even position starts a new group and takes its student count.
                if ((cursor.getPosition() % 2) == 0) {
                    group = new SessionData(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("note")),
                            cursor.getInt(cursor.getColumnIndex("is_active")),
                            cursor.getString(cursor.getColumnIndex("group_year")));
                    group.studentCount = cursor.getInt(cursor.getColumnIndex("students"));

                } else {
                    if (group != null) {
                        // An odd position is the session-count row of the group created on the row
                        // before; the group is added to the list only here.
                        group.sessionCount = cursor.getInt(cursor.getColumnIndex("sessions"));
                    }
                    groups.add(group);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }
}
