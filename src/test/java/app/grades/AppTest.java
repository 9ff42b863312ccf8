/*
 * Checks the first start: the toolbar, the ad banner and the home screen are in place, the action
 * colours are seeded in order, and the getting-started dialog shows only once. A second test then
 * walks the top menu through each screen and the back stack.
 */
package app.grades;

import static org.junit.Assert.*;

import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import com.google.android.gms.ads.AdView;

import net.melsalix.studentsperformance.R;

public class AppTest extends UiTest {

    @Test
    public void startShowsHomeAndGettingStartedOnlyOnFirstLaunch() {
        start();
        assertTrue(find(R.id.toolbar) instanceof Toolbar);
        assertTrue(find(R.id.adView) instanceof AdView);
        assertTrue(screen() instanceof MainFragment);
        // The six colours are seeded in this order, and ActionSlot relies on row n holding the nth
        // colour.
        assertEquals("#4CAF50,#2196F3,#FFC107,#FF5722,#9C27B0,#795548", query("SELECT group_concat(colors_hex) FROM action_colors"));
        Dialog first = dialog();
        assertTrue(first.isShowing());
        assertTrue(shown("To start using the app create groups and add students, set up action buttons"));
        first.dismiss();

        // After a relaunch the latest dialog is still the first one, so no second dialog was
        // shown.
        relaunch();
        assertSame(first, dialog());
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void menuOpensEachScreenAndBackReturns() {
        start();
        dialog().dismiss();
        menu(R.id.top_menu_students);
        assertTrue(screen() instanceof StudentsFragment);
        back();
        assertTrue(screen() instanceof MainFragment);

        menu(R.id.top_menu_groups);
        assertTrue(screen() instanceof GroupsFragment);
        back();
        assertTrue(screen() instanceof MainFragment);

        menu(R.id.top_menu_user_actions);
        assertTrue(screen() instanceof ActionsFragment);
        // About opened from Actions goes on top of it, so back returns to Actions before it
        // returns home.
        menu(R.id.top_menu_about);
        assertTrue(screen() instanceof AboutFragment);
        assertTrue(shown("Grade book"));
        back();
        assertTrue(screen() instanceof ActionsFragment);
        back();
        assertTrue(screen() instanceof MainFragment);

        menu(R.id.top_menu_students);
        menu(R.id.top_menu_home);
        assertTrue(screen() instanceof MainFragment);
    }
}
