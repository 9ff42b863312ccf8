/*
 * Callback the host activity implements to show one student's details by id.
 */
package app.grades;

public interface DialogClickListener {
    public void showStudentInfo(final int id);
}
