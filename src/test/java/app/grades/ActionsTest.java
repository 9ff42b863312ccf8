/*
 * UI tests for the custom actions screen. A slot is filled and saved, then its table row and the
 * main screen's matching button are checked, and the slot is disabled again. A second test opens
 * the help.
 */
package app.grades;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import net.melsalix.studentsperformance.R;

public class ActionsTest extends UiTest {

    /**
     * slot(n) holds row id n + 1, so slot(2) edits customactions row 3.
     */
    public View slot(int position) {
        return item(find(R.id.fragment_actions_list), position);
    }

    public void fill(View slot, String description, String grade) {
        ((TextView) slot.findViewById(R.id.actions_item_description)).setText(description);
        ((TextView) slot.findViewById(R.id.actions_item_grade)).setText(grade);
    }

    /**
     * Goes home first, because the action buttons are on the main screen.
     */
    public Button homeButton(int id) {
        menu(R.id.top_menu_home);
        return find(id);
    }

    @Test
    public void actionSlotsAreSetUpAndDisabled() {
        start();
        // The first start shows a getting-started dialog that would otherwise cover the screen.
        dialog().dismiss();
        menu(R.id.top_menu_user_actions);
        RecyclerView list = find(R.id.fragment_actions_list);
        // Six slots, one for each seeded colour.
        assertEquals(6, list.getAdapter().getItemCount());
        View third = slot(2);
        assertEquals("Amber button", ((TextView) third.findViewById(R.id.actions_item_title)).getText().toString());
        assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) third.findViewById(R.id.actions_item_color).getBackground()).getColor());

        // An empty grade is refused and nothing is written, so the row's description stays null.
        fill(third, "Good answer", "");
        click(third.findViewById(R.id.actions_item_btn_accept));
        assertTrue(shown("description or grade is empty"));
        assertNull(query("SELECT description FROM customactions WHERE _id = 3"));
        fill(third, "Good answer", "5");
        click(third.findViewById(R.id.actions_item_btn_accept));
        assertTrue(shown("Saved"));
        assertEquals("Good answer 5", query("SELECT description || ' ' || grade FROM customactions WHERE _id = 3"));

        // Button c is the third button and matches row 3. Button a stays disabled because row 1
        // has no description.
        Button button = homeButton(R.id.main_fragment_action_btn_c);
        assertTrue(button.isEnabled());
        assertEquals("5", button.getText().toString());
        assertFalse(((Button) find(R.id.main_fragment_action_btn_a)).isEnabled());

        menu(R.id.top_menu_user_actions);
        assertEquals("Good answer", ((TextView) slot(2).findViewById(R.id.actions_item_description)).getText().toString());
        // Disabling clears the grade in the list and turns the home button off again.
        click(slot(2).findViewById(R.id.actions_item_btn_disable));
        assertTrue(shown("Saved"));
        assertEquals("", ((TextView) slot(2).findViewById(R.id.actions_item_grade)).getText().toString());
        assertFalse(homeButton(R.id.main_fragment_action_btn_c).isEnabled());
    }

    @Test
    public void helpIconOpensTheActionButtonsHelp() {
        start();
        menu(R.id.top_menu_user_actions);
        click(find(R.id.fragment_actions_btn_help));
        assertTrue(shown("Action/grade buttons"));
    }
}
