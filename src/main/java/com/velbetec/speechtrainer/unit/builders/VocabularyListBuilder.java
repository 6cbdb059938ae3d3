package com.velbetec.speechtrainer.unit.builders;

/**
 * The unit's vocabulary list; a unit may have none.
 */
public class VocabularyListBuilder extends ElementBuilder {

    @Override
    protected String getFileName() {
        return "vocabulary_list.xml";
    }

    @Override
    protected boolean isRequired() {
        // A missing vocabulary_list.xml then reads as empty text instead of failing.
        return false;
    }
}
