package com.velbetec.speechtrainer.unit;

/**
 * What identifies a unit: its id and its catalog entry.
 */
public class UnitMetadata {

    public long id;

    /** The unit's catalog entry as read (JSON text). */
    String metadata;

    /**
     * Set from the catalog JSON in UnitRepository.load; null until then.
     */
    public String getMetadata() {
        return metadata;
    }
}
