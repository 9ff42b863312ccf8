/*
 * Plain pair that names one session by its id and its date string.
 */
package app.grades;

/**
 * One session of a group: its id and its date as yyyy-MM-dd.
 */
public class GradeItem {

    public int id;
    public String date;

    public GradeItem(int id, String date) {
        this.id = id;
        this.date = date;
    }
}
