package com.velbetec.speechtrainer.unit;

import com.velbetec.speechtrainer.media.MediaFile;

/**
 * The media shown with a unit.
 */
public class UnitMedia {

    public final MediaFile file;

    /**
     * Wraps the given media file as is; null is not checked.
     */
    public UnitMedia(MediaFile file) {
        this.file = file;
    }
}
