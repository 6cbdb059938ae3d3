package com.velbetec.speechtrainer.unit.builders;

import com.velbetec.speechtrainer.unit.UnitMetadata;

/**
 * A builder of units made of an exercise and an optional vocabulary list.
 */
public abstract class ExerciseUnitBuilder extends UnitBuilder {

    /** builder for the vocabulary list */
    protected VocabularyListBuilder vocabularyListBuilder = null;

    /** builder for the exercise */
    protected ExerciseBuilder exerciseBuilder = null;

    /**
     * Both builders stay null until a subclass assigns them.
     */
    protected ExerciseUnitBuilder(UnitMetadata unit) {
        super(unit);
    }
}
