package com.velbetec.speechtrainer.sp_new_client.model;

import com.velbetec.speechtrainer.unit.Unit;
import com.velbetec.speechtrainer.unit.UnitEntry;

/**
 * A unit made of lessons ({@link Unit#lessonCount} of them).
 */
public class LessonUnit extends UnitEntry {

    public LessonUnit(Unit unit) {
        // LessonUtils and the tile clicks read the unit through the inherited unit field.
        super(unit);
    }
}
