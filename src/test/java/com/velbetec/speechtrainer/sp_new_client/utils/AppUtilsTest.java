/*
 * Checks three AppUtils helpers against the running app: drawable lookup by name, reading back the
 * app's log, and the email pattern.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final TrainerApplication app = TrainerApplication.getInstance();
    private final AppUtils utils = new AppUtils(app);

    @Test
    public void getResourceIdFindsDrawablesByName() {
        assertEquals(R.drawable.translation_dialog_flags_en, utils.getResourceId("translation_dialog_flags_en"));
        // An unknown name gives 0, as Resources.getIdentifier does, but an empty name gives -1, so
        // callers can tell the two cases apart.
        assertEquals(0, utils.getResourceId("no_such_drawable"));
        assertEquals(-1, utils.getResourceId(""));
    }

    @Test
    public void readLogcatReturnsTheLinesTheAppLogged() {
        Log.info("Shop", "opened %d units", 3);
        Log.error("Shop", "failed");
        String log = utils.readLogcat(app);
        // The %d argument is formatted into the message, and each line is the priority letter and
        // tag followed by the message. The log is passed as the failure message, so a failing run
        // prints it.
        assertTrue(log, log.contains("I/Shop: opened 3 units\nE/Shop: failed\n"));
    }

    @Test
    public void isValidEmailFollowsItsPattern() {
        assertTrue(utils.isValidEmail("jane.doe+news@mail.example.com"));
        // The pattern rejects a domain with no dot, the long "museum" ending, and a local part
        // that starts with a dot.
        assertFalse(utils.isValidEmail("jane@example"));
        assertFalse(utils.isValidEmail("jane@example.museum"));
        assertFalse(utils.isValidEmail(".jane@example.com"));
    }
}
