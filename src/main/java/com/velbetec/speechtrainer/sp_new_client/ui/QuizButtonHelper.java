package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.unit.Unit;

import navigation.routing.core.Router;

/**
 * The quiz button of a unit menu: it opens the quiz intro and is enabled once the unit's lessons
 * are completed.
 */
public class QuizButtonHelper {
    public static final String ROUTE_QUIZ_INTRO = "quizIntro";

    private final Unit unit;
    private final Button button;

    public QuizButtonHelper(Unit unit, Button button) {
        this.unit = unit;
        this.button = button;
        // The listener opens the route from the view's context, so the button must sit in an
        // Activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().route(ROUTE_QUIZ_INTRO).open((Activity) view.getContext());
            }
        });
    }

    /**
     * Progress is read on each call. The constructor does not set the enabled state, so call
     * update.
     */
    public boolean isQuizEnabled() {
        return TrainerApplication.getProgressTracker().isUnitCompleted(unit);
    }

    /** Enables the button when the unit is completed; re-read after progress changes. */
    public void update() {
        button.setEnabled(isQuizEnabled());
    }
}
