/*
 * Carries one unit's metadata together with its vocabulary exercise, exercise, quiz and
 * vocabulary. All are final fields set once in the constructor, and the class reads nothing by
 * itself.
 */
package com.velbetec.speechtrainer.sp_new_client.units;

import com.velbetec.speechtrainer.unit.Exercise;
import com.velbetec.speechtrainer.unit.Quiz;
import com.velbetec.speechtrainer.unit.UnitMetadata;
import com.velbetec.speechtrainer.unit.Vocabulary;
import com.velbetec.speechtrainer.unit.VocabularyExercise;

/**
 * A unit with all its parts; {@link #vocabularyExercise} is null when the unit has no
 * vocabulary list.
 */
public class CombinedUnit {

    public final UnitMetadata unit;
    public final VocabularyExercise vocabularyExercise;
    public final Exercise exercise;
    public final Quiz quiz;
    public final Vocabulary vocabulary;

    /**
     * Arguments follow the field order; nothing is checked, so any null is stored as given.
     */
    public CombinedUnit(UnitMetadata unit, VocabularyExercise vocabularyExercise, Exercise exercise,
                        Quiz quiz, Vocabulary vocabulary) {
        this.unit = unit;
        this.vocabularyExercise = vocabularyExercise;
        this.exercise = exercise;
        this.quiz = quiz;
        this.vocabulary = vocabulary;
    }
}
