/*
 * Shows a short Snackbar with the given message, anchored to the given view.
 */
package app.grades;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {
    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
