/*
 * Pairs an id with a display title for spinners and selection lists.
 */
package app.grades;

public class SpinnerItem {

    public int id;
    public String title;

    public SpinnerItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
