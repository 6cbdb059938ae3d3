/*
 * Reads a unit folder's exercise.xml, a file every unit must have.
 */
package com.velbetec.speechtrainer.unit.builders;

/**
 * The unit's exercise.
 */
public class ExerciseBuilder extends ElementBuilder {

    @Override
    protected String getFileName() {
        return "exercise.xml";
    }
}
