package com.velbetec.speechtrainer.unit;

import android.net.Uri;

import com.velbetec.speechtrainer.media.MediaFile;
import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;

import java.io.File;

/**
 * A unit as an item of a menu.
 */
public class UnitEntry {

    public final Unit unit;

    public UnitEntry(Unit unit) {
        this.unit = unit;
    }

    /**
     * A lesson unit that comes with a media file in its folder.
     */
    public static class MediaEntry extends LessonUnit {

        public MediaEntry(Unit unit) {
            super(unit);
        }

        public UnitMedia getMedia() {
            // mediaPath is resolved against the unit's download folder, not against a folder given
            // to prepareUnit.
            File file = new File(UnitManager.getInstance().getUnitFolder(unit.id), unit.mediaPath);
            // The media is built from the file's URI only; the file need not exist yet.
            return new UnitMedia(new MediaFile(false, null, Uri.fromFile(file)));
        }
    }
}
