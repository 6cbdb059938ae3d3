/*
 * Starts the launcher screen under Robolectric and checks its title. It then opens the default
 * route and checks that the package manager resolves the started intent to that same screen, so
 * the screen must declare the route's action.
 */
package com.velbetec.speechtrainer.sp_new_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity;

import navigation.routing.core.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAndAnswersTheMainRoute() {
        assertTrue(TrainerApplication.getInstance() instanceof SpTrainerApplication);
        SpMainUiActivity main = Robolectric.buildActivity(SpMainUiActivity.class).setup().get();
        assertEquals("Speech Trainer", main.getTitle().toString());

        Router.getInstance().openDefault(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Resolution goes through the package manager as on a device; no screen declaring the
        // action would leave screen null and fail the next line.
        ResolveInfo screen = main.getPackageManager().resolveActivity(opened, 0);
        assertEquals(SpMainUiActivity.class.getName(), screen.activityInfo.name);
    }
}
