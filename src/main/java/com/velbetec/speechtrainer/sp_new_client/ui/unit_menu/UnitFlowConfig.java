package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.content.Intent;
import android.os.Bundle;

import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;

/**
 * What the screen flow's settings ({@link SpUiActivityBase#getFlowSettings()}) mean for a unit
 * menu.
 */
class UnitFlowConfig {
    private final boolean stayOnMenu;
    private final boolean animationEnabled;

    UnitFlowConfig(Bundle flowSettings) {
        // Missing keys default to true, matching the stayOnMenu default that getFlowSettings sets.
        stayOnMenu = flowSettings.getBoolean(SpUiActivityBase.FLOW_STAY_ON_MENU, true);
        animationEnabled = flowSettings.getBoolean(SpUiActivityBase.FLOW_ANIMATION, true);
    }

    /**
     * Flags for the intents the menu opens: none when the menu stays beneath the lesson, else the
     * opened screen starts a task of its own in place of the menu's.
     */
    int stayOnUnitMenuScreenFlag() {
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, so both
        // are set.
        return stayOnMenu ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    }

    boolean isAnimationEnabled() {
        return animationEnabled;
    }
}
