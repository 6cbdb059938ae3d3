package com.velbetec.speechtrainer.unit;

import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.unit.builders.Category;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Units on disk, over the one catalog of {@link UnitRepository}.
 * <p>
 * Storage layout: a downloaded unit lives in {@code <files dir>/units/<unit id>/}, which holds
 * the unit's content files at its top level ({@code exercise.xml}, {@code vocabulary_list.xml},
 * {@code quiz.xml}, {@code vocabulary.xml}, see the element builders) and its media file when the
 * catalog names one. A zip archive of those files unpacks there as is. A unit counts as
 * downloaded when its folder holds any file.
 */
public class UnitManager {

    private static final String TAG = "SP_ST UnitManager";
    /**
     * Created once for the process; it holds the prepared-folder map for every unit.
     */
    private static final UnitManager instance = new UnitManager();

    /** Folder each prepared unit's builders read from, by unit id. */
    private final Map<Long, File> prepared = new HashMap<>();

    public static UnitManager getInstance() {
        return instance;
    }

    public Category getCategory(Long id) {
        // A null id gives null without a catalog lookup.
        return id == null ? null : UnitRepository.getInstance().getCategory(id);
    }

    /** The category's units in catalog order (the catalog's own list: copy it before changing). */
    public List<LearningUnit> getUnits(Category category) {
        // Writes through this view throw, while later changes to category.units still show through
        // it.
        return Collections.<LearningUnit>unmodifiableList(category.units);
    }

    /** The folder of a unit's downloaded content. */
    public File getUnitFolder(long unitId) {
        // Example: unit 42 maps to <files dir>/units/42; the folder need not exist.
        return new File(new File(TrainerApplication.getInstance().getFilesDir(), "units"), String.valueOf(unitId));
    }

    /**
     * Makes a unit's content ready for its builders: they read it from {@code folder}, or from the
     * unit's download folder when that is null.
     *
     * @return false when the content is not on disk
     */
    public synchronized boolean prepareUnit(long unitId, String userId, File folder) {
        File source = folder != null ? folder : getUnitFolder(unitId);
        // Recorded even when the folder is empty, so builders read from it whatever this returns.
        prepared.put(unitId, source);
        // list() is null for a missing folder, which counts as no content.
        String[] files = source.list();
        boolean ready = files != null && files.length > 0;
        Log.info(TAG, "Unit %d prepared for user %s from %s: %s", unitId, userId, source,
                ready ? "content found" : "no content");
        return ready;
    }

    /** The folder the unit was last prepared from; its download folder when never prepared. */
    public synchronized File getPreparedFolder(long unitId) {
        File folder = prepared.get(unitId);
        return folder != null ? folder : getUnitFolder(unitId);
    }

    /** Removes the unit's downloaded content. */
    public void deleteUnit(UnitMetadata unit) {
        // Only the download folder goes; a folder given to prepareUnit is left as it is.
        File folder = getUnitFolder(unit.id);
        boolean deleted = delete(folder);
        Log.info(TAG, "Unit %d deleted: %b", unit.id, deleted);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(File file) {
        // Children go first because File.delete removes only empty folders; listFiles is null for
        // a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A path that is already gone also counts as deleted, so a missing folder gives true.
        return file.delete() || !file.exists();
    }
}
