package app.grades;

import java.util.List;

public class SessionData {

    public int id;
    public String name;
    public List<Student> students;
    public List<GradeItem> sessions;
    public String year;
    public int studentCount;
    public int sessionCount;

    /**
     * Stores only id, name and year. note and isActive are not kept, and students, sessions and
     * the two counts keep their defaults.
     */
    public SessionData(int id, String name, String note, int isActive, String year) {
        this.id = id;
        this.name = name;
        this.year = year;
    }

    public SessionData(int id) {
        this.id = id;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
