/*
 * Shows the delete confirmation for unit 101 three times in one test: once declined with the
 * negative button, once dismissed with Back and a null callback, and once confirmed with the
 * positive button. The unit counts as downloaded once its folder holds quiz.xml. The callback
 * records both of its arguments, so the test can check that it runs only on confirmation and with
 * what values.
 */
package com.velbetec.speechtrainer.sp_new_client.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity;
import com.velbetec.speechtrainer.unit.Unit;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnitDeletionDialogTest {

    @Test
    public void cancellingKeepsTheUnitAndConfirmingDeletesIt() throws Exception {
        // The main activity is started only to host the dialogs.
        Activity activity = Robolectric.buildActivity(SpMainUiActivity.class).setup().get();
        Unit unit = UnitRepository.getInstance().getUnit(101);
        File folder = UnitManager.getInstance().getUnitFolder(unit.id);
        assertFalse(unit.isDownloaded());
        // mkdirs returning true also shows that the folder did not exist before.
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "quiz.xml").toPath(), "<quiz/>".getBytes());
        // Writing quiz.xml into the folder is enough to flip isDownloaded from false to true.
        assertTrue(unit.isDownloaded());
        List<Object> calls = new ArrayList<>();

        // The callback is a Kotlin function type, so a Java lambda has to return
        // kotlin.Unit.INSTANCE.
        new UnitDeletionDialog().showDeleteConfirmation(unit, activity, (deleted, error) -> {
            calls.add(deleted);
            calls.add(error);
            return kotlin.Unit.INSTANCE;
        });
        ThreeButtonDialog dialog = (ThreeButtonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.delete_unit_confirmation_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.dialog_negative_button)).getText().toString());
        dialog.findViewById(R.id.dialog_negative_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(unit.isDownloaded());
        // Choosing "Keep" closes the dialog without deleting anything and without calling the
        // callback.
        assertTrue(calls.isEmpty());

        // A null callback is accepted here, and pressing Back dismisses the dialog while the unit
        // stays downloaded.
        new UnitDeletionDialog().showDeleteConfirmation(unit, activity, null);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(unit.isDownloaded());

        new UnitDeletionDialog().showDeleteConfirmation(unit, activity, (deleted, error) -> {
            calls.add(deleted);
            calls.add(error);
            return kotlin.Unit.INSTANCE;
        });
        ThreeButtonDialog second = (ThreeButtonDialog) ShadowDialog.getLatestDialog();
        // Each call builds and shows a new dialog instead of reusing the earlier one.
        assertNotSame(dialog, second);
        second.findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(second.isShowing());
        assertFalse(unit.isDownloaded());
        // Confirming removes the whole unit folder, not just quiz.xml, and reports true with a
        // null error.
        assertFalse(folder.exists());
        assertEquals(2, calls.size());
        assertEquals(true, calls.get(0));
        assertNull(calls.get(1));
    }
}
