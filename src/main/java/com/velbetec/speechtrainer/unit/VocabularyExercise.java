package com.velbetec.speechtrainer.unit;

/**
 * An exercise over a unit's vocabulary list.
 */
public class VocabularyExercise {

    public final String metadata;
    public final String vocabularyList;

    /**
     * Both texts are stored as given; neither is parsed here.
     */
    public VocabularyExercise(String metadata, String vocabularyList) {
        this.metadata = metadata;
        this.vocabularyList = vocabularyList;
    }
}
