package app.grades;

import java.util.List;

public class SessionData {

    public int id;
    public String name;
    public List<Student> students;
    public List<GradeItem> sessions;
    public String notes;
    public int order;
    public int selected;

    /**
     * Stores only id, name and notes. iconPath and selected are not kept, so selected stays 0, and
     * students, grades and order keep their defaults.
     */
    public SessionData(int id, String name, String iconPath, int selected, String notes) {
        this.id = id;
        this.name = name;
        this.notes = notes;
    }

    public SessionData(int id) {
        this.id = id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
