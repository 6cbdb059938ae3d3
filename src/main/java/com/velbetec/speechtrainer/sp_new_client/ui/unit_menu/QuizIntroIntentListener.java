/*
 * Router hook that, when an intent is prepared for the "quizIntro" hash, puts the quiz icon text
 * into the client intent as the title extra; any other hash leaves both intents untouched.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.content.Intent;

import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;

import navigation.routing.core.Router;

class QuizIntroIntentListener implements Router.IntentListener {
    final SpUiActivityBase activity;

    QuizIntroIntentListener(SpUiActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepareIntent(String action, String hash, String location, Intent server_request_intent, Intent client_request_intent) {
        // With the constant first, a null hash simply fails the match instead of throwing.
        if ("quizIntro".equals(hash)) {
            client_request_intent.putExtra("com.velbetec.speechtrainer.sp.KEY_TITLE", activity.getText(R.string.icon_quiz));
        }
    }
}
