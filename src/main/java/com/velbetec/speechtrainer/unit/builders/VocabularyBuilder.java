/*
 * Reads vocabulary.xml from the unit folder; a missing file makes read throw.
 */
package com.velbetec.speechtrainer.unit.builders;

/**
 * The unit's vocabulary.
 */
public class VocabularyBuilder extends ElementBuilder {

    @Override
    protected String getFileName() {
        return "vocabulary.xml";
    }
}
