/*
 * Data holder whose fields are all public and set directly by the code that reads it. Only id and
 * names come through the constructors, so grade and attendance fields stay null or zero until they
 * are filled.
 */
package app.grades;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.List;

/**
 * One student. grades and attendance belong to the session chosen on the main screen;
 * gradesBySession and attendanceBySession are keyed by session id for the group data table.
 */
public class Student {

    public int id;
    public String firstName;
    public String lastName;
    public String alternativeName;
    /**
     * 1 shows alternativeName (the nickname) instead of the first name.
     */
    public int nameDisplayMode;
    public int attendance;
    public List<Grade> grades;
    public SparseArray<List<Grade>> gradesBySession;
    public SparseIntArray attendanceBySession;

    /**
     * Leaves alternativeName null and nameDisplayMode 0, so the first name is shown.
     */
    public Student(int id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Student(int id, String firstName, String lastName, String nickname, int usenick) {
        this(id, firstName, lastName);
        this.alternativeName = nickname;
        this.nameDisplayMode = usenick;
    }

    /**
     * Returns the per-session map, not the grades list of the chosen session.
     */
    public SparseArray<List<Grade>> getGrades() {
        return gradesBySession;
    }

    public SparseIntArray getAttendance() {
        return attendanceBySession;
    }
}
