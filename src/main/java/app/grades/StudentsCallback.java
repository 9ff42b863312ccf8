/*
 * Empty marker type that StudentsFragment implements and StudentsAdapter takes as its listener.
 */
package app.grades;

public interface StudentsCallback {
}
