package com.velbetec.speechtrainer.unit;

/**
 * A unit of the catalog as the menus show it.
 */
public class Unit extends LearningUnit {

    public String name;

    /** http URL of the unit's picture on the content server. */
    public String imageUrl;

    public int lessonCount;

    /** Path of the unit's media file inside its folder, or null when it has none. */
    String mediaPath;

    /** Whether the unit's content is in its folder (see {@link UnitManager}). */
    public boolean isDownloaded() {
        // list() is null for a missing or unreadable folder, so that and an empty folder both mean
        // not downloaded.
        String[] files = UnitManager.getInstance().getUnitFolder(id).list();
        return files != null && files.length > 0;
    }
}
