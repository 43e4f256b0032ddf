/*
 * A manual Robolectric entry point that starts the app as the launcher would and prints its main
 * menu to standard output instead of asserting on it. launch asks the package manager for the
 * package's launch intent, loads the activity class that intent names and builds it with the
 * intent through setup. start then prints the title and the activity and application class names,
 * every Button found by walking the view tree depth-first, and each options-menu title.
 */
package au.com.rentatra.octadial4free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does, under Robolectric, and prints its main menu:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The launcher's part: the manifest's MAIN / LAUNCHER activity, started in the app. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, post-create, resume and visible, so the
        // decor view and options menu exist when start reads them.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        System.out.println(main.getTitle() + " (" + main.getClass().getSimpleName() + " in "
                + main.getApplication().getClass().getSimpleName() + ")");
        printButtons(main.getWindow().getDecorView());
        Menu menu = shadowOf(main).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
    }

    private static void printButtons(View view) {
        // Only Buttons print a line; other leaf views and the ViewGroups themselves are only
        // walked through.
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
