/*
 * Sets the content server URL, then checks that UnitRepository and UnitManager return the same
 * units and categories. It covers image URLs built from the server URL, unit order within a
 * category, unit types, null for unknown ids, and media entries that point into the unit's folder.
 */
package com.velbetec.speechtrainer.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.logic.lessons.LessonUtils;
import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;
import com.velbetec.speechtrainer.unit.builders.Category;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitRepositoryTest {

    @Test
    public void catalogServesMenusAndProfilesFromOneSource() {
        // Set before the unit is read, so the image URL is expected as server URL + "/images/" +
        // id + ".png".
        TrainerApplication.getSettings().setContentServerUrl("http://127.0.0.1:4321");
        UnitRepository repository = UnitRepository.getInstance();
        Unit unit = repository.getUnit(202);
        assertEquals("http://127.0.0.1:4321/images/202.png", unit.imageUrl);
        Category category = repository.getCategory(2);
        // assertSame shows that both entry points return the same Category and Unit objects, not
        // copies.
        assertSame(category, UnitManager.getInstance().getCategory(2L));
        assertSame(unit, UnitManager.getInstance().getUnits(category).get(1));
        // The category's indexOf agrees with the unit's position in UnitManager's list for that
        // category.
        assertEquals(1, category.indexOf(unit));
        assertEquals("ListenV1", UnitManager.getInstance().getUnits(repository.getCategory(3)).get(0).type);
        // An unknown category id gives null.
        assertNull(UnitManager.getInstance().getCategory(99L));

        UnitEntry media = repository.getUnitEntry(202);
        assertTrue(media instanceof UnitEntry.MediaEntry);
        // Unit 202's media entry also acts as a LessonUnit, and its last lesson index is 6.
        assertEquals(6, LessonUtils.getLastLessonIndex((LessonUnit) media));
        // The media's internal URI is a file path inside the unit's own folder, pointing to
        // intro.mp4.
        File file = new File(((UnitEntry.MediaEntry) media).getMedia().file.internalUri.getPath());
        assertEquals(new File(UnitManager.getInstance().getUnitFolder(202), "intro.mp4"), file);
        assertFalse(repository.getUnitEntry(201) instanceof UnitEntry.MediaEntry);
        // An unknown unit id gives null and does not throw.
        assertNull(repository.getUnitEntry(999));
    }
}
