// Stands in for the Facebook SDK's signed-in profile: the current Facebook session's user. There
// is no session unless a caller (a test) sets one.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        // Only kept in memory here, unlike the SDK, which also stores the profile and announces
        // the change.
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
