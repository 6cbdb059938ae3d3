package com.velbetec.speechtrainer.sp_new_client.facebook;

import android.widget.ImageView;

import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;

/**
 * The Facebook session's user, when one is signed in with Facebook.
 */
public final class FacebookHelper {

    private FacebookHelper() {
    }

    /**
     * Wraps the Profile it is given. The profile must not be null, and getSessionUser ensures
     * that.
     */
    public static final class SessionUser {
        private final Profile profile;

        SessionUser(Profile profile) {
            this.profile = profile;
        }

        public String getName() {
            return profile.getName();
        }

        public String getProfileId() {
            return profile.getId();
        }
    }

    /** The signed-in Facebook user; null without a Facebook session. */
    public static SessionUser getSessionUser() {
        // The current profile is the signed-in Facebook user; no profile means there is no
        // Facebook session.
        Profile profile = Profile.getCurrentProfile();
        return profile == null ? null : new SessionUser(profile);
    }

    /** Shows the session user's picture in a {@link ProfilePictureView}; nothing without a session. */
    public static void loadProfilePicture(ImageView view) {
        SessionUser user = getSessionUser();
        // Any other ImageView is left unchanged, with or without a session.
        if (user != null && view instanceof ProfilePictureView) {
            ((ProfilePictureView) view).setProfileId(user.getProfileId());
        }
    }
}
