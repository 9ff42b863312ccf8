/*
 * Holds one customactions row in public fields: the main screen and the actions list read name and
 * grade, and the row id also serves as the colour position.
 */
package app.grades;

/**
 * One customactions row. An empty name (description) leaves its button on the main screen
 * disabled; grade is the button's label.
 */
public class ActionSlot {

    public int id;
    public String name;
    public String grade;

    /**
     * The color is not kept: SchoolDatabase.onCreate seeds one row per entry of
     * R.array.action_colors in array order, so row id n holds colour n.
     */
    public ActionSlot(int id, String description, String color, String grade) {
        this.id = id;
        this.name = description;
        this.grade = grade;
    }

    public String getDescription() {
        return name;
    }

    /**
     * 1-based index into R.array.action_colors.
     */
    public int getColorIndex() {
        // Position 2 in the actions list is row id 3, which takes the third seeded colour.
        return id;
    }
}
