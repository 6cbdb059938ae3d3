package com.velbetec.speechtrainer.sp_new_client.logic.lessons;

import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;

public final class LessonUtils {

    private LessonUtils() {
    }

    /** Index of the unit's last lesson (lessons count from 0). */
    public static int getLastLessonIndex(LessonUnit lessonUnit) {
        // A unit with 3 lessons gives 2; a unit with 0 lessons gives -1.
        return lessonUnit.unit.lessonCount - 1;
    }
}
