package com.velbetec.speechtrainer.unit;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A unit's quiz ({@code quiz.xml}): questions, each with its options and the index of the right
 * one.
 */
@Root(name = "quiz", strict = false)
public class Quiz {

    /**
     * Inline: question elements sit directly under quiz, with no wrapping list element.
     */
    @ElementList(inline = true, entry = "question")
    public List<Question> questions;

    @Root(strict = false)
    public static class Question {

        @Element
        public String text;

        @ElementList(inline = true, entry = "option")
        public List<String> options;

        /**
         * Read from the question's answer attribute; it is required, so a question without it
         * fails to bind.
         */
        @Attribute
        public int answer;
    }
}
