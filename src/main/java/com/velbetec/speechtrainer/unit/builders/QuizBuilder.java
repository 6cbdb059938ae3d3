/*
 * Reads quiz.xml from a unit folder, a file every unit must have.
 */
package com.velbetec.speechtrainer.unit.builders;

/**
 * The unit's quiz.
 */
public class QuizBuilder extends ElementBuilder {

    @Override
    protected String getFileName() {
        return "quiz.xml";
    }
}
