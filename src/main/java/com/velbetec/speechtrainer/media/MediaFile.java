package com.velbetec.speechtrainer.media;

import android.net.Uri;

/**
 * A media file, either inside the app's files or outside them.
 */
public class MediaFile {

    public final boolean isExternal;
    public final Uri externalUri;
    public final Uri internalUri;

    public MediaFile(boolean isExternal, Uri externalUri, Uri internalUri) {
        this.isExternal = isExternal;
        this.externalUri = externalUri;
        this.internalUri = internalUri;
    }
}
