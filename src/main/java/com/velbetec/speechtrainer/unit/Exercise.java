package com.velbetec.speechtrainer.unit;

/**
 * A unit's exercise: its content as read and the unit's metadata.
 */
public class Exercise {

    public final String content;
    /**
     * Both fields are final and are set once in the constructor.
     */
    public final String metadata;

    public Exercise(String content, String metadata) {
        this.content = content;
        this.metadata = metadata;
    }
}
