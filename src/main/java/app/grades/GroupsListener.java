/*
 * Callbacks from group rows and their dialogs. AddStudentsToGroupDialog calls addStudentsToGroup
 * with its group id and the tapped student ids.
 */
package app.grades;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Implemented by GroupsFragment for the buttons of each group and the dialogs they open.
 */
public interface GroupsListener {
    public void showStudents(int id, String title);

    public void showStudentInfo(int id, AlertDialog dialog);

    public void addStudentsToGroup(int id, List<Integer> students);
}
