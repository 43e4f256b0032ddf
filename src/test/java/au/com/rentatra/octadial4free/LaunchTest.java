/*
 * Checks that the launcher path opens the main menu inside MyOctadialApp, with its six buttons
 * labelled in order and the Settings, Top games and Mission options-menu items present. main comes
 * already launched from the base class, and buttons and words are parallel arrays matched by
 * index.
 */
package au.com.rentatra.octadial4free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Button;

import org.junit.Test;

public class LaunchTest extends OctadialTestBase {

    @Test
    public void theLauncherOpensTheMainMenu() {
        assertEquals(MyOctadialApp.class, main.getApplication().getClass());
        int[] buttons = {R.id.newGameButton, R.id.resumeGameButton, R.id.saveGameButton, R.id.mission,
                R.id.aboutButton, R.id.exitButton};
        String[] words = {"New game", "Resume", "Save", "Mission", "About", "Exit"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], ((Button) main.findViewById(buttons[i])).getText().toString());
        }
        Menu menu = shadowOf(main).getOptionsMenu();
        assertEquals("Settings", menu.findItem(R.id.settings).getTitle().toString());
        assertEquals("Top games", menu.findItem(R.id.topgames).getTitle().toString());
        assertEquals("Mission", menu.findItem(R.id.mission).getTitle().toString());
    }
}
