package com.velbetec.speechtrainer.sp_new_client.login;

import android.content.Context;

import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.facebook.FacebookHelper;

/**
 * Tells how the user is signed in: a Facebook session comes first, then an LMS login, else guest.
 */
public class LoginTypeResolver {

    private final boolean ignoreFacebook;

    /** With ignoreFacebook a Facebook session is not looked at; the state is app-wide. */
    public LoginTypeResolver(Context context, boolean ignoreFacebook) {
        this.ignoreFacebook = ignoreFacebook;
    }

    public LoginType resolve() {
        // Checked before the LMS account, so a user with both is reported as FACEBOOK unless
        // ignoreFacebook is set.
        if (!ignoreFacebook && FacebookHelper.getSessionUser() != null) {
            return LoginType.FACEBOOK;
        }
        // The account is read each time resolve runs, so the result follows later logins and
        // logouts.
        return SpTrainerApplication.getAccount().isLoggedIn() ? LoginType.EMAIL : LoginType.GUEST;
    }
}
