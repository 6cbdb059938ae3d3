package com.velbetec.speechtrainer.unit;

/**
 * A unit of a course; {@link #type} names its template (e.g. "SpeakV3").
 */
public class LearningUnit extends UnitMetadata {

    /**
     * Set from the catalog entry's "type" field in UnitRepository.load.
     */
    public String type;
}
