/*
 * Value holder for one grade. The one-argument constructor leaves value null, so a grade may carry
 * only a colour.
 */
package app.grades;

/**
 * One stored grade: the colour of the action button that gave it, and its text.
 */
public class Grade {

    public String color;
    public String value;

    public Grade(String color) {
        this.color = color;
    }

    public Grade(String color, String value) {
        this.color = color;
        this.value = value;
    }

    public String getColor() {
        return color;
    }
}
