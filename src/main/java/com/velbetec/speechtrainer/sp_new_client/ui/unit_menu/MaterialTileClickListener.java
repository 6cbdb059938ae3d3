package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.os.Bundle;
import android.view.View;

import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;

import navigation.routing.core.Router;

/**
 * Opens the lesson of a unit menu tile (tile n is lesson n) with the unit and the lesson in the
 * intent.
 */
class MaterialTileClickListener implements View.OnClickListener {
    static final String ROUTE_LESSON = "lesson";
    static final String KEY_LESSON_INDEX = "com.velbetec.speechtrainer.sp.KEY_LESSON_INDEX";

    final SpUiActivityBase activity;
    final int lesson;
    final LessonUnit lessonUnit;

    MaterialTileClickListener(SpUiActivityBase activity, int lesson, LessonUnit lessonUnit) {
        this.activity = activity;
        this.lesson = lesson;
        this.lessonUnit = lessonUnit;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // The unit goes under the base's KEY_UNIT_ID, which getUnitId on the opened screen reads,
        // with -1 as the default.
        extras.putLong(SpUiActivityBase.KEY_UNIT_ID, lessonUnit.unit.id);
        // The lesson index counts from 0, up to LessonUtils.getLastLessonIndex.
        extras.putInt(KEY_LESSON_INDEX, lesson);
        Router.getInstance().route(ROUTE_LESSON).putExtras(extras).open(activity);
    }
}
