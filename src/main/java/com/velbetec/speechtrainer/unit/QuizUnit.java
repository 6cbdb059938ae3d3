package com.velbetec.speechtrainer.unit;

/**
 * A unit as a quiz: its quiz and its vocabulary exercise.
 */
public class QuizUnit {

    public final UnitMetadata unit;
    public final Quiz quiz;
    public final VocabularyExercise vocabularyExercise;

    /**
     * Keeps the given parts as they are; none is checked for null.
     */
    public QuizUnit(UnitMetadata unit, Quiz quiz, VocabularyExercise vocabularyExercise) {
        this.unit = unit;
        this.quiz = quiz;
        this.vocabularyExercise = vocabularyExercise;
    }
}
