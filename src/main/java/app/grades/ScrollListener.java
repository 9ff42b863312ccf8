package app.grades;

/**
 * Has no methods. The synced scroll views cast it to ScrollChangeListener.
 */
public interface ScrollListener {
}
