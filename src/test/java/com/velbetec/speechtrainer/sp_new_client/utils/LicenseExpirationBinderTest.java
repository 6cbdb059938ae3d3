/*
 * Connects the license manager to a status text and a renew button. The test writes an expiry time
 * into shared preferences and calls refresh, then checks the text shown and whether each view is
 * visible.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.settings.TrainerPreference;
import com.velbetec.speechtrainer.user.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenseExpirationBinderTest {

    private final Context app = TrainerApplication.getInstance();

    /**
     * Stores an absolute time of now plus the offset. commit writes synchronously, so the next
     * refresh reads the new value.
     */
    private void setExpiry(long millisFromNow) {
        app.getSharedPreferences(TrainerPreference.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(UserDataManager.LICENSE_EXPIRATION_KEY, System.currentTimeMillis() + millisFromNow).commit();
    }

    @Test
    public void showsExpiryOrDaysLeftBelowFourDaysAndRenews() {
        TextView status = new TextView(app);
        Button renew = new Button(app);
        int[] renewals = {0};
        LicenseExpirationBinder binder = new LicenseExpirationBinder(
                TrainerApplication.getLicenseManager(), status, renew, v -> renewals[0]++);

        // Before any expiry is written, refresh shows the expired message and makes the renew
        // button visible.
        binder.refresh();
        assertEquals(View.VISIBLE, renew.getVisibility());
        assertEquals("Your licence has expired", status.getText().toString());
        renew.performClick();
        assertEquals(1, renewals[0]);

        long hour = TimeUnit.HOURS.toMillis(1);
        // 73 hours is expected to show "3 days". The extra hour keeps the remaining time above
        // three full days even if some milliseconds pass before refresh.
        setExpiry(3 * 24 * hour + hour);
        binder.refresh();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Your licence expires in 3 days", status.getText().toString());

        // With four days or more left, both the status text and the renew button are hidden.
        setExpiry(4 * 24 * hour + hour);
        binder.refresh();
        assertEquals(View.INVISIBLE, status.getVisibility());
        assertEquals(View.INVISIBLE, renew.getVisibility());
    }
}
