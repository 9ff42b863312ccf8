/*
 * Callback through which background loading hands finished SessionData back for display.
 */
package app.grades;

/**
 * Receives the group data that LoadSessionTask loads in the background.
 */
public interface DataCallback {
    public void showGroupData(SessionData groupData);
}
