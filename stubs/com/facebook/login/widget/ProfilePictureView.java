// Stands in for the Facebook SDK's profile picture view: instead of the picture fetched from
// Facebook it shows a plain colour made from the profile id (none without an id).
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfilePictureView extends ImageView {

    private String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
        setImageDrawable(profileId == null ? null : new ColorDrawable(0xFF000000 | profileId.hashCode()));
    }
}
