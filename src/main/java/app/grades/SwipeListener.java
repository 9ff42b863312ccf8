package app.grades;

/**
 * Has no methods. SwipeTouchListener casts it back to MainFragment.
 */
public interface SwipeListener {
}
